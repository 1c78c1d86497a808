/* Stand-in written for this project from its callers (BaseWs), replacing the ksoap2 library. */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Sends a SOAP 1.1 envelope to url by HTTP POST and reads the reply back into it.
 */
public class HttpTransportSE {

	private final String url;
	private final int timeout;

	/**
	 * @param timeout connect and read timeout in milliseconds
	 */
	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Posts the envelope with the given SOAPAction and parses the reply into it. A SOAP fault, or an
	 * HTTP status other than 200 without a SOAP reply, throws IOException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		ByteArrayOutputStream requestBytes = new ByteArrayOutputStream();
		XmlSerializer writer = new KXmlSerializer();
		writer.setOutput(requestBytes, "UTF-8");
		envelope.write(writer);
		writer.flush();
		byte[] request = requestBytes.toByteArray();

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			byte[] reply = in == null ? new byte[0] : readAll(in);

			if (status == HttpURLConnection.HTTP_OK) {
				parse(reply, envelope);
				return;
			}
			// A fault comes with status 500: parse throws it as IOException with its faultstring.
			try {
				parse(reply, envelope);
			} catch (XmlPullParserException e) {
				// no SOAP reply
			}
			throw new IOException("HTTP request failed, HTTP status: " + status);
		} finally {
			connection.disconnect();
		}
	}

	private static void parse(byte[] reply, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		XmlPullParser parser = new KXmlParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new ByteArrayInputStream(reply), null);
		envelope.parse(parser);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
