/*
 * Catalogue of business-rule violations. Each constant pairs a dotted key, always under the
 * "gdoc.negocio." prefix, with a default message.
 */
package com.lanroren.ecm.gdapi.mensagens;

/**
 * Erros de regra de negócio do GDoc: cada constante tem a sua chave e a sua mensagem.
 */
public enum GdocErrosNegocio {

	ASSOCIAR_PDF_JA_EXISTENTE("gdoc.negocio.associar.pdf.ja.existente", "O arquivo do documento já possui um PDF associado."),
	FORMATO_NAO_CONVERSIVEL("gdoc.negocio.formato.nao.conversivel", "O formato do arquivo não é conversível para PDF."),
	FORMATO_NAO_PDF_PROTOCOLAR("gdoc.negocio.formato.nao.pdf.protocolar", "Somente documentos em PDF podem ser protocolados."),
	FORMATO_NAO_PDF_RECUPERARHASH("gdoc.negocio.formato.nao.pdf.recuperarhash", "Somente de documentos em PDF se obtém o hash para assinatura."),
	PASTA_JA_EXISTE("gdoc.negocio.pasta.ja.existe", "Já existe uma pasta com este nome."),
	PDF_AINDA_CONVERTENDO("gdoc.negocio.pdf.ainda.convertendo", "O PDF do documento ainda está em conversão.");

	/**
	 * Assigned only in the constructor. It is the stable identifier of the rule violation, so
	 * changing it breaks any lookup made by key.
	 */
	private String chave;

	private String mensagem;

	private GdocErrosNegocio(String chave, String mensagem) {
		this.chave = chave;
		this.mensagem = mensagem;
	}

	public String getChave() {
		return chave;
	}

	public String getMensagem() {
		return mensagem;
	}
}
