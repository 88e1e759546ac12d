/*
 * Carries the fields SiderSimpleMail reads to build and send one message; each setter returns
 * this, so calls chain, as in new MailInfo().setAssunto(...).setTextoEmail(...).
 */
package br.com.lanroren.sider.util.mail;

/**
 * Dados de um e-mail a enviar; os setters devolvem o proprio objeto para encadear.
 */
public class MailInfo {

	/**
	 * Defaults to plain UTF-8 text, so send works without setContentType; setting it to null makes
	 * send fail when it reads the MIME type.
	 */
	private MailContentType contentType = MailContentType.TEXTO_SIMPLES;
	private String fromAddress;
	/**
	 * Read through InternetAddress.parse in send, so it may hold several comma-separated
	 * recipients.
	 */
	private String toAddress;
	/** Servidor SMTP, "host" ou "host:porta" (porta 25 se omitida). */
	private String smtpServer;
	private String assunto;
	private String textoEmail;

	public MailContentType getContentType() {
		return contentType;
	}

	public MailInfo setContentType(MailContentType contentType) {
		this.contentType = contentType;
		return this;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public MailInfo setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
		return this;
	}

	public String getToAddress() {
		return toAddress;
	}

	public MailInfo setToAddress(String toAddress) {
		this.toAddress = toAddress;
		return this;
	}

	public String getSmtpServer() {
		return smtpServer;
	}

	public MailInfo setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
		return this;
	}

	public String getAssunto() {
		return assunto;
	}

	public MailInfo setAssunto(String assunto) {
		this.assunto = assunto;
		return this;
	}

	public String getTextoEmail() {
		return textoEmail;
	}

	public MailInfo setTextoEmail(String textoEmail) {
		this.textoEmail = textoEmail;
		return this;
	}
}
