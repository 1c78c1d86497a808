/*
 * JsonDecode that is also given a Context and the decoder it wraps.
 */
package com.rennozo.smarticecap.json;

import android.content.Context;

public  interface ProxyJsonDecode  extends JsonDecode{
	void setContext(Context context);
	void setJsonDecode(JsonDecode targetJSonDecode);
}
