/*
 * Maps each mail content kind to the MIME type string that SiderSimpleMail passes to setContent.
 */
package br.com.lanroren.sider.util.mail;

/**
 * Tipo do conteudo do e-mail.
 */
public enum MailContentType {

	TEXTO_SIMPLES("text/plain; charset=UTF-8");

	private final String mimeType;

	private MailContentType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getMimeType() {
		return mimeType;
	}
}
