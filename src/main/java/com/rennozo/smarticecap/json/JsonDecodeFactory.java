/*
 * Builds proxy decoders that wrap a target JsonDecode. Each method creates one proxy, gives it the
 * context and the target through the ProxyJsonDecode setters, and returns it typed as JsonDecode.
 * The task proxy also takes a Task to run when the response code is not "0".
 */
package com.rennozo.smarticecap.json;

import android.content.Context;

public class JsonDecodeFactory {
	
	public static JsonDecode createToastProxyJsonDecode(JsonDecode targetDecode, Context context, String msg) {
		ProxyJsonDecode toastDecode = new ToastProxyJsonDecoder(msg);
		toastDecode.setContext(context);
		toastDecode.setJsonDecode(targetDecode);
		return toastDecode;
	}

	public static JsonDecode createNothingProxyJsonDecode(JsonDecode targetDecode, Context context) {
		ProxyJsonDecode nullDecode = new NothingJsonDecoder();
		nullDecode.setContext(context);
		nullDecode.setJsonDecode(targetDecode);
		return nullDecode;
	}

	public static JsonDecode createTaskProxyJsonDecode(JsonDecode targetDecode, Context context, TaskProxyJsonDecode.Task task) {
		ProxyJsonDecode taskDecode = new TaskProxyJsonDecode(task);
		taskDecode.setContext(context);
		taskDecode.setJsonDecode(targetDecode);
		return taskDecode;
	}
}
