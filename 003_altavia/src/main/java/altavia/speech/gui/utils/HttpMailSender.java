/*
 * Sends an email by posting a multipart HTTP form to a fixed URL instead of speaking SMTP.
 * sendEmail appends recipient, name, subject and message fields to the caller's part list, then
 * adds a properties.txt field that holds the JVM system properties, and posts the whole list. The
 * recipient field is included only if setRecipient was called before sending.
 */
package altavia.speech.gui.utils;

import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpMailSender {
	private final static Log LOG = LogFactory.getLog(HttpMailSender.class);
	private final String url;
	private String recipient;

	public HttpMailSender(String url) {
		this.url=url;
	}
	
	/**
	 * The caller's list is changed in place, so it must be modifiable, and a reused list keeps the
	 * added fields. A 200 status counts as success; otherwise success needs a response body
	 * exactly equal to "true", and any other body is logged and false is returned. HttpException
	 * is rethrown wrapped in IOException.
	 */
	public boolean sendEmail(String from,String subject,String message,List<Part> parts) throws IOException{
		HttpClient httpclient = new HttpClient();

		PostMethod httpPost = new PostMethod(url);


		if (recipient!=null) {
			parts.add(new StringPart("recipient", recipient, "UTF-8"));
		}
		
		if (from != null) {
			parts.add(new StringPart("name", from, "UTF-8"));
		}
		
		if (subject != null) {
			parts.add(new StringPart("subject", subject, "UTF-8"));
		}
		
		if (message != null) {
			parts.add(new StringPart("message", message, "UTF-8"));
		}
		
		addParts(parts);

		httpPost.setRequestEntity(new MultipartRequestEntity(parts
				.toArray(new Part[parts.size()]), httpPost.getParams()));

		String response;
		try {
			int statusCode = httpclient.executeMethod(httpPost);
			boolean success;
			if (statusCode==HttpStatus.SC_OK) {
				success=true;
			}else{
				response = httpPost.getResponseBodyAsString();
				success = Boolean.TRUE.toString().equals(response);
				if (!success) {
					LOG.info(response);
				}
			}
			return success;
		} catch (HttpException e) {
			throw new IOException(e);
		}
	}

	

	
	/**
	 * Names are copied into a TreeSet so the lines come out sorted, one name:value per line.
	 */
	private void addParts(List<Part> parts) {
		StringBuilder sb = new StringBuilder();

	    Properties properties = System.getProperties();
	    Set<String> names = new TreeSet<String>();
		for (Object key : properties.keySet() ) {
			names.add(key.toString());
		}
		for (String name : names) {
			sb.append(name);
			sb.append(':');
			sb.append(properties.get(name));
			sb.append('\n');
		}
	    
	    parts.add(new StringPart("properties.txt", sb.toString(), "UTF-8"));
	}

	public void setRecipient(String dest) {
		this.recipient=dest;
	}

	
	
	public boolean verifyAddress(String address){
		boolean res =false;
		String[] dnsList = address.split("\\@");
		if (dnsList.length==2) {
			dnsList = dnsList[1].split("\\.");
			if (dnsList.length>=2) {
				res=true;
				for (String dns : dnsList) {
					if ("".equals(dns)) {
						res=false;
						break;
					}
				}
			}
		}
		return res;
	}
}
