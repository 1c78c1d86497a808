/*
 * Performs the SOAP call for every service class. A subclass fills a Params list; getWsData turns
 * it into a request named after the method, wraps it in a SOAP 1.1 envelope with an auth header,
 * posts it to the given endpoint and returns the reply as a string. IO, XML parse and null-pointer
 * failures surface as WSException.
 */
package com.rennozo.smarticecap.ws.impl;

import com.rennozo.smarticecap.util.CommonUtils;
import com.rennozo.smarticecap.ws.WSException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class BaseWs {

	/**
	 * String.valueOf turns a null response into the text "null", so callers always get a string,
	 * never null.
	 */
	protected String getWsData(Params params, String methodName, String url)
			throws WSException {
		Object response = getEnvelopeResponse(methodName, params, url);
		return String.valueOf(response);
	}

	private Object getEnvelopeResponse(String methodName, Params params,
			String url) throws WSException {
		final String NAMESPACE = "http://api.service.example/iceSlice/20150206/";
		SoapObject request = new SoapObject(NAMESPACE, methodName);
		// Properties are added in list order. A null Params sends a request with no properties.
		if (params != null) {
			for (Param param : params.params()) {
				request.addProperty(param.getKey(), param.getValues());
			}
		}
		try {
			SoapSerializationEnvelope envelope = createEnvelope(request);
			// The timeout is 15000 ms. The SOAP action is the namespace with the method name
			// appended directly, with no separator, the same pair that names the request.
			HttpTransportSE ht = new HttpTransportSE(url, 15000);
			ht.call(NAMESPACE + methodName, envelope);

			return envelope.getResponse();
		} catch (IOException e) {
			CommonUtils.writeLog("SmartIce", "BaseWs--->IOException e" + e.toString());
			throw new WSException(e);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			CommonUtils.writeLog("SmartIce", "BaseWs--->XmlPullParserException e" + e.toString());
			throw new WSException(e);
		}catch (NullPointerException e) {
			CommonUtils.writeLog("SmartIce", "BaseWs--->NullPointerException e" + e.toString());
			throw new WSException(e);
		}
	}

	/**
	 * 构造带用户名和密码的SOAP认证头
	 */
	private Element[] getElementHeader() {
		final String NAMESPACE = "http://api.service.example/iceSlice/20150206/";
		final String USERNAME = "YOUR_HEADER_USERNAME";
		final String PASSWORD = "YOUR_HEADER_PASSWORD";
		Element[] header = new Element[1];
		header[0] = new Element().createElement(NAMESPACE, "MySoapHeader");
		Element user = new Element().createElement(NAMESPACE, "UserName");
		user.addChild(Node.TEXT, USERNAME);
		header[0].addChild(Node.ELEMENT, user);
		Element pass = new Element().createElement(NAMESPACE, "PassWord");
		pass.addChild(Node.TEXT, PASSWORD);
		header[0].addChild(Node.ELEMENT, pass);

		return header;
	}

	private SoapSerializationEnvelope createEnvelope(SoapObject request) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// dotNet makes ksoap2 serialize the body in the form .NET ASMX services expect.
		envelope.dotNet = true;
		envelope.bodyOut = request;
		envelope.headerOut = new Element[0];
		envelope.headerOut = getElementHeader();
		envelope.setOutputSoapObject(request);
		return envelope;
	}

	/**
	 * Immutable key and value pair. For example, toString gives "uID = 42".
	 */
	public static class Param {
		private String key;
		private String values;

		public Param(String key, String values) {
			super();
			this.key = key;
			this.values = values;
		}

		public String getKey() {
			return key;
		}

		public String getValues() {
			return values;
		}

		@Override
		public String toString() {
			return key + " = " + values;
		}

	}

	/**
	 * Ordered parameter list. add returns this so calls can chain, and params() hands back the
	 * internal list itself rather than a copy.
	 */
	public static class Params {
		ArrayList<Param> params = new ArrayList<Param>();

		public Params add(Param param) {
			params.add(param);
			return this;
		}

		public List<Param> params() {
			return params;
		}

		@Override
		public String toString() {
			return params.toString();
		}
	}
}
