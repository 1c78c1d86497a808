/* Stand-in written for this project from its callers (BaseWs), replacing the ksoap2 library. */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a SoapObject (bodyOut) as the Body and reads the reply's result.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * true for .NET services: the parameters are written in the method's namespace
	 * (&lt;method xmlns="ns"&gt;&lt;key&gt;...), otherwise they are unqualified.
	 */
	public boolean dotNet;

	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * The text of the first child of the reply's response element (the XxxResult of XxxResponse),
	 * or null when there is none.
	 */
	public Object getResponse() {
		return response;
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		String childNamespace;
		if (dotNet) {
			writer.setPrefix("", request.namespace);
			childNamespace = request.namespace;
		} else {
			writer.setPrefix("n0", request.namespace);
			childNamespace = "";
		}
		writer.startTag(request.namespace, request.name);
		for (int i = 0; i < request.keys.size(); i++) {
			Object value = request.values.get(i);
			writer.startTag(childNamespace, request.keys.get(i));
			if (value != null) {
				writer.text(String.valueOf(value));
			}
			writer.endTag(childNamespace, request.keys.get(i));
		}
		writer.endTag(request.namespace, request.name);
	}

	@Override
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		response = null;
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			response = parser.nextText();
		}
	}
}
