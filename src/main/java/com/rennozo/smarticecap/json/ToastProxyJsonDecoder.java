/*
 * Proxy built with a message string, which it stores. Both toObject calls and toJson return null,
 * and the context and target passed to the setters are not kept.
 */
package com.rennozo.smarticecap.json;

import android.content.Context;

import org.json.JSONObject;

public class ToastProxyJsonDecoder implements ProxyJsonDecode {
	String mMsg;

	public ToastProxyJsonDecoder(String msg) {
		this.mMsg = msg;
	}

	@Override
	public JsonDecode toObject(String jsonStr) {
		return null;
	}

	@Override
	public JsonDecode toObject(final JSONObject jsonObj) {
		return null;
	}

	@Override
	public String toJson() {
		return null;
	}

	@Override
	public void setContext(final Context context) {

	}

	@Override
	public void setJsonDecode(JsonDecode targetJSonDecode) {

	}

}
