/* Stand-in written for this project from its callers (BaseWs), replacing the ksoap2 library. */
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A SOAP envelope: writes the Envelope, Header (headerOut) and Body frame, and reads a reply's
 * Body. Subclasses write and read what is inside the Body.
 */
public class SoapEnvelope {

	/** SOAP 1.1 */
	public static final int VER11 = 110;

	/** SOAP 1.1 envelope namespace */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** What goes into the request's Body. */
	public Object bodyOut;

	/** The request's header elements, written into soap:Header in order. */
	public Element[] headerOut;

	protected final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * Writes the whole request envelope.
	 */
	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("soap", ENV);
		writer.startTag(ENV, "Envelope");
		if (headerOut != null && headerOut.length > 0) {
			writer.startTag(ENV, "Header");
			for (Element element : headerOut) {
				element.write(writer);
			}
			writer.endTag(ENV, "Header");
		}
		writer.startTag(ENV, "Body");
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	/**
	 * Reads a reply envelope up to the Body's first element and hands that element to parseBody.
	 * A soap:Fault throws IOException with its faultstring.
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if (ENV.equals(parser.getNamespace()) && "Header".equals(parser.getName())) {
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		if (parser.nextTag() != XmlPullParser.START_TAG) {
			return; // empty Body
		}
		if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
			throw new IOException("SOAP fault: " + readFaultString(parser));
		}
		parseBody(parser);
	}

	/** Writes the content of the Body; the plain envelope writes nothing. */
	protected void writeBody(XmlSerializer writer) throws IOException {
	}

	/** Reads the Body's first element, the parser being on its start tag. */
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		skip(parser);
	}

	private static String readFaultString(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String faultString = null;
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if ("faultstring".equals(parser.getName())) {
				faultString = parser.nextText();
			} else {
				skip(parser);
			}
		}
		return faultString;
	}

	/** Skips the element whose start tag the parser is on, up to and including its end tag. */
	protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
	}
}
