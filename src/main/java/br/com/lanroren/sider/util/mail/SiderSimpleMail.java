/*
 * Sends one message built from a MailInfo over plain SMTP: it splits the server into host and
 * port, opens a session with only those two properties, and hands the message to Transport.
 */
package br.com.lanroren.sider.util.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Envia um e-mail pelo servidor SMTP indicado no MailInfo, sem autenticacao.
 */
public class SiderSimpleMail {

	public static void send(MailInfo info) throws MessagingException {
		String servidor = info.getSmtpServer();
		String porta = "25";
		// A colon counts as a separator only after the first character: "smtp:2525" gives host
		// "smtp" and port "2525", while ":2525" or a bare name keeps port 25.
		int i = servidor.lastIndexOf(':');
		if (i > 0) {
			porta = servidor.substring(i + 1);
			servidor = servidor.substring(0, i);
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", servidor);
		props.put("mail.smtp.port", porta);
		Session session = Session.getInstance(props);

		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(info.getFromAddress()));
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(info.getToAddress()));
		msg.setSubject(info.getAssunto(), "UTF-8");
		msg.setSentDate(new Date());
		msg.setContent(info.getTextoEmail(), info.getContentType().getMimeType());
		Transport.send(msg);
	}
}
