/*
 * Service base that offers no binding, since onBind returns null, and lets subclasses reach
 * IceCapApplication through getApp.
 */
package com.rennozo.smarticecap.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rennozo.smarticecap.IceCapApplication;

public class BaseService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 获取IceCapApplication
	 */
	public IceCapApplication getApp() {
		return (IceCapApplication) getApplication();
	}
}
