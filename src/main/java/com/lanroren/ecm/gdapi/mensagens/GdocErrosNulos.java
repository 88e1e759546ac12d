/*
 * Catalogue of "not informed or not found" errors. Each constant pairs a dotted key under
 * "gdoc.nulo." with a default message. ArquivamentoException takes one of these constants and uses
 * its key as the exception message.
 */
package com.lanroren.ecm.gdapi.mensagens;

/**
 * Erros de valor não informado ou não encontrado no GDoc: cada constante tem a sua chave e a sua
 * mensagem.
 */
public enum GdocErrosNulos {

	ARQUIVO_IDARMAZENAMENTO("gdoc.nulo.arquivo.idarmazenamento", "Nenhum arquivo encontrado para o id de armazenamento informado."),
	ARQUIVO_SALVAR_PDF("gdoc.nulo.arquivo.salvar.pdf", "O conteúdo do PDF a salvar não foi informado."),
	DOC_CONTEUDO("gdoc.nulo.doc.conteudo", "O documento do conteúdo informado não foi encontrado."),
	DOC_IDARMAZENAMENTO("gdoc.nulo.doc.idarmazenamento", "Nenhum documento encontrado para o id de armazenamento informado."),
	METADADO_IDARMAZENAMENTO("gdoc.nulo.metadado.idarmazenamento", "Nenhum metadado encontrado para o id de armazenamento informado."),
	MODELO_CDMODELO("gdoc.nulo.modelo.cdmodelo", "O modelo de documento informado não foi encontrado."),
	MODELO_CDMODELO_MESCLADOR("gdoc.nulo.modelo.cdmodelo.mesclador", "O modelo de documento a mesclar não foi encontrado."),
	PASTA_CONTEUDO("gdoc.nulo.pasta.conteudo", "A pasta de destino do documento não foi encontrada."),
	PASTA_IDPASTA("gdoc.nulo.pasta.idpasta", "Nenhuma pasta encontrada para o id informado."),
	PASTA_SUPERIOR("gdoc.nulo.pasta.superior", "A pasta superior informada não foi encontrada."),
	/**
	 * The message names the configuration parameter that holds the temporary folder, so renaming
	 * that parameter means editing this text.
	 */
	PASTA_TEMPORARIA("gdoc.nulo.pasta.temporaria", "A pasta temporária do GDoc (parâmetro prmEcmGDocCdPastaTemp) não foi encontrada."),
	RECUPERAR_ULTIMA_VERSAO_PUBLICADA("gdoc.nulo.recuperar.ultima.versao.publicada", "Erro ao recuperar a última versão publicada do documento."),
	VERSAODOC_GENERICO("gdoc.nulo.versaodoc.generico", "O documento não possui versão."),
	VERSAODOC_NMVERSAO("gdoc.nulo.versaodoc.nmversao", "A versão informada do modelo de documento não foi encontrada.");

	private String chave;

	private String mensagem;

	private GdocErrosNulos(String chave, String mensagem) {
		this.chave = chave;
		this.mensagem = mensagem;
	}

	/**
	 * ArquivamentoException uses this value as its message, so renaming a key changes what callers
	 * read from that exception.
	 */
	public String getChave() {
		return chave;
	}

	public String getMensagem() {
		return mensagem;
	}
}
