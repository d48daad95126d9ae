/*
 * Builds and sends an SMTP email with commons-email from values held in fields. Callers set
 * recipient, sender, host and an optional authenticator through the constructors, and subject,
 * message, from and parts through setters, then call sendEmail. The subclass hook setEmail sees
 * the message after the headers and session are set up, and before the attachments are added and
 * the mail is sent. Hosts whose name contains "gmail" or "yahoo" get port and SSL socket settings
 * written into the mail session properties.
 */
package altavia.speech.gui.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import altavia.stats.ByteArrayDataSource;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.MultiPartEmail;

public abstract class MailSender {

	private static final Log LOG=LogFactory.getLog(MailSender.class);
	/**
	 * Exposes the inherited protected recipient list so sendEmail can log who the mail went to.
	 */
	private static final class PublicEmail extends MultiPartEmail {
		public List<InternetAddress> getToList(){
			return this.toList;
		}
	}
	public static final long serialVersionUID = 1L;

	private String recipient;

	private String sender;

	private String subject;

	private final String host;

	private final Authenticator authenticator;

	private List<Part> parts;

	private String message;

	private String from;

	public String getSender() {
		return sender;
	}

	/**
	 * @param sender
	 *            the sender to set
	 */
	public void setSender(String sender) {
		this.sender = sender;
	}

	public MailSender(String recipient, String sender,String host) {
		this(recipient,sender, host, null);
	}

	public MailSender(String recipient, String sender,String host,Authenticator authenticator) {
		this.setRecipient(recipient);
		this.sender = sender;
		this.host= host;
		this.authenticator=authenticator;
	}

	public boolean verifyAddress(String address) {
		boolean res = false;
		String[] dnsList = address.split("\\@");
		if (dnsList.length == 2) {
			dnsList = dnsList[1].split("\\.");
			if (dnsList.length >= 2) {
				res = true;
				for (String dns : dnsList) {
					if ("".equals(dns)) {
						res = false;
						break;
					}
				}
			}
		}
		return res;
	}

	/**
	 * Returns true whenever send completes; a failure comes out as an exception rather than false.
	 * The order of steps matters: recipient, subject, body, From and host come first, then the
	 * session properties, then setEmail, then the attachments, then send.
	 */
	public boolean sendEmail() throws Exception {
		boolean ret=false;
		// Create the email message
		PublicEmail email = new PublicEmail();
		
		email.addTo(getRecipient());
		
		
		if (subject!=null) {
			email.setSubject(subject);
		}
		
		if (message != null) {
			email.setMsg(message);
		}

		
		// With from set, sender stays the From address and from becomes its display name and the
		// Reply-To. An unparsable from leaves Reply-To unset and is only logged.
		if (from == null) {
			email.setFrom(sender);
		} else {
			email.setFrom(sender, from);
			List<InternetAddress> to = new ArrayList<InternetAddress>();
			try {
				to.add(new InternetAddress(from));
				email.setReplyTo(to);
			} catch (AddressException e) {
				LOG.info("unable to set reply for mail",e);
			}
		}
		email.setHostName(host);
		email.setAuthenticator(authenticator);
		
		// set up the smtp properties for known providers

		String smtpHost= email.getHostName();
		boolean sslOnConnect = email.isSSL();
		// TLS is forced on for every host, so in the matched-host branch below the socket factory
		// class and the STARTTLS flag are both written.
		email.setTLS(true);

		if (smtpHost.contains("gmail")||smtpHost.contains("yahoo")) {
			Properties props = email.getMailSession().getProperties();
			
			// Both matching branches end on port 465, and the same value is written as the SMTP
			// port and as the socket factory port.
			Integer port=25;			
			if (smtpHost.contains("gmail")) {
				port=465;
				props.put("mail.smtp.auth", "true");

			
			}else if (smtpHost.contains("yahoo")) {				
				sslOnConnect = true;
				email.setSSL(true);
				port=465;
				props.put("mail.debug", "true");
				props.put("mail.smtp.socketFactory.class",
						"javax.net.ssl.SSLSocketFactory");
				props.put("mail.smtp.socketFactory.fallback", "false");
				props.put("mail.smtp.starttls.enable","true");			
				props.setProperty("mail.transport.protocol", "smtp");
				props.setProperty("mail.smtp.auth","true");
			}
			email.setSmtpPort(port);		
			props.put("mail.debug", "true");
			props.put("mail.smtp.port", port.toString());
			props.put("mail.smtp.socketFactory.port", port.toString());
			if (sslOnConnect||email.isTLS()) {
				props.put("mail.smtp.socketFactory.class",
					"javax.net.ssl.SSLSocketFactory");	
			}
			props.put("mail.smtp.socketFactory.fallback", "false");			
			if(email.isTLS()){
				props.put("mail.smtp.starttls.enable","true");
			}
		}

		// The subclass hook runs on the configured message before the attachments, and may add
		// content of its own.
		setEmail(email);
		
		if (parts != null) {
			// Each part is rendered into memory through its own multipart encoding and attached
			// with its name as both the file name and the description.
			for (Part part : parts) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				part.send(baos);
				email.attach(new ByteArrayDataSource(baos.toByteArray()), part
						.getName(), part.getName());
			}
		}

		String messageId=email.send();
		ret=true;
		LOG.info("mail sent to "+email.getToList()+" "+messageId);
		return ret;
	}

	protected abstract void setEmail(MultiPartEmail email) throws EmailException, IOException;

	public void setRecipient(String dest) {
		this.recipient = dest;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setParts(List<Part> parts) {
		this.parts = parts;
	}

	public List<Part> getParts() {
		return parts;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setFrom(String from) {
		this.from = from;
	}

}
