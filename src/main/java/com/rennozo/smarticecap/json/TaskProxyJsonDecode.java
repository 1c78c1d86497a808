/*
 * Decoder proxy that checks the response's code field. Code "0" hands the JSONObject to the target
 * decoder and returns its result. Any other code posts the Task, with the response's msg, to the
 * main thread and returns null. The target must be set through setJsonDecode before a success
 * response arrives.
 */
package com.rennozo.smarticecap.json;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskProxyJsonDecode implements ProxyJsonDecode {
	JsonDecode targetJSonDecode;
	/**
	 * Bound to the main looper, so doTask runs on the UI thread whichever thread decodes the
	 * response.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	public static abstract class Task {
		public abstract void doTask(String msg);
	}

	Task task;

	public TaskProxyJsonDecode(Task task) {
		this.task = task;
	}

	@Override
	public JsonDecode toObject(String jsonStr) {
		JsonDecode decode = null;
		try {
			// Invalid JSON text is printed and gives null.
			decode = toObject(new JSONObject(jsonStr));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return decode;
	}

	@Override
	public JsonDecode toObject(final JSONObject jsonObj) {
		try {
			// A missing code field throws here and gives null without running the task.
			String code = jsonObj.getString("code");
			if ("0".equals(code)) {
				return targetJSonDecode.toObject(jsonObj);
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						try {
							// A missing msg is only printed, on the main thread, and the task is
							// not run.
							task.doTask(jsonObj.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public String toJson() {
		return null;
	}

	@Override
	public void setContext(Context context) {

	}

	@Override
	public void setJsonDecode(JsonDecode targetJSonDecode) {
		this.targetJSonDecode = targetJSonDecode;
	}

}
