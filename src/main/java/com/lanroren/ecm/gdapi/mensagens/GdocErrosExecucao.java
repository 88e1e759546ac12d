/*
 * Catalogue of execution errors. Each constant pairs a dotted lookup key, always under the
 * "gdoc.execucao." prefix, with a default message text.
 */
package com.lanroren.ecm.gdapi.mensagens;

/**
 * Erros de execução do GDoc: cada constante tem a sua chave e a sua mensagem.
 */
public enum GdocErrosExecucao {

	ARQUIVO_SEM_EXTENSAO("gdoc.execucao.arquivo.sem.extensao", "O nome do arquivo não possui extensão."),
	ASSINAR_ARQUIVO("gdoc.execucao.assinar.arquivo", "Erro ao assinar o arquivo."),
	COMPRIMIR_ARQUIVO("gdoc.execucao.comprimir.arquivo", "Erro ao comprimir o arquivo."),
	CONECTAR_OPENOFFICE("gdoc.execucao.conectar.openoffice", "Não foi possível conectar ao servidor do OpenOffice."),
	CONVERTER_ARQUIVO("gdoc.execucao.converter.arquivo", "Erro ao converter o arquivo para PDF."),
	CONVERTER_BYTES_ARQUIVO("gdoc.execucao.converter.bytes.arquivo", "Erro ao converter o conteúdo do arquivo em bytes."),
	/**
	 * This and NENHUMA_ASSINATURA_APOS_ASSINAR are checks made after signing: one for a reserved
	 * signature space that is still empty, the other for a PDF with no signature at all.
	 */
	ESPACO_VAZIO_APOS_ASSINAR("gdoc.execucao.espaco.vazio.apos.assinar", "O espaço reservado para a assinatura continua vazio após assinar."),
	LER_BYTES_ARQUIVO("gdoc.execucao.ler.bytes.arquivo", "Erro ao ler os bytes do arquivo."),
	NENHUMA_ASSINATURA_APOS_ASSINAR("gdoc.execucao.nenhuma.assinatura.apos.assinar", "Nenhuma assinatura foi encontrada no PDF após assinar."),
	PDF_NAO_PREPARADO_ASSINATURA("gdoc.execucao.pdf.nao.preparado.assinatura", "O PDF não foi preparado para assinatura."),
	PREPARAR_PDF_ASSINATURA("gdoc.execucao.preparar.pdf.assinatura", "Erro ao preparar o PDF para assinatura."),
	RECUPERAR_NUMERO_PAGINAS("gdoc.execucao.recuperar.numero.paginas", "Erro ao recuperar o número de páginas do PDF."),
	VERIFICAR_ASSINATURAS("gdoc.execucao.verificar.assinaturas", "Erro ao verificar as assinaturas do PDF.");

	/**
	 * Assigned only in the constructor and never changed after that. Keys must stay distinct
	 * across constants so that a key resolves to one error.
	 */
	private String chave;

	private String mensagem;

	private GdocErrosExecucao(String chave, String mensagem) {
		this.chave = chave;
		this.mensagem = mensagem;
	}

	public String getChave() {
		return chave;
	}

	/**
	 * Default text for the error; the key is the stable identifier, and the text can change
	 * freely.
	 */
	public String getMensagem() {
		return mensagem;
	}
}
