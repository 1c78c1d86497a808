/*
 * Calls the web-service classes directly and prints their responses to standard output. Each
 * WSException is caught and its stack trace printed rather than rethrown.
 */
package com.test;

import android.test.AndroidTestCase;

import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.util.DeviceUtils;
import com.rennozo.smarticecap.ws.ITempWs;
import com.rennozo.smarticecap.ws.IWs;
import com.rennozo.smarticecap.ws.WSException;
import com.rennozo.smarticecap.ws.impl.TempWs;
import com.rennozo.smarticecap.ws.impl.WsImpl;
import com.test.ws.ITestWs;
import com.test.ws.TestWs;

/**
 * Tests on "ws" package.
 */
public class WsTest extends AndroidTestCase {
	
	public void testWs(){
		ITestWs ws = new TestWs();
		ws.helloWorld();
	}
	
	public void loginTest() {
		IWs ws = new WsImpl();
		try {
			System.out.println(ws.login("demo_user", "<password>", DeviceUtils.getAndroidSDKVersion()));
		} catch (WSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The user and baby are dereferenced straight from UserDao, so both must already be stored on
	 * the device. The year is passed as the string "2015".
	 */
	public void yearAnalysisTest() {
		UserDao dao = new UserDao(getContext());
		ITempWs ws = new TempWs();
		try {
			String json = ws.getAnalysisByYear(dao.getUser().getUserId(), dao.getBaby().getBabyName(), "2015");
			System.out.println("json= " + json);
		} catch (WSException e) {
			e.printStackTrace();
		}
	}
	
	public void monthNoteTest() {
		UserDao dao = new UserDao(getContext());
		ITempWs ws = new TempWs();
		try {
			// Year and month are sent as strings, with the month given as "1" and no leading zero.
			String json = ws.getNoteByYearAndMonth(dao.getUser().getUserId(), dao.getBaby().getBabyName(), "2015", "1");
			System.out.println("json= " + json);
		} catch (WSException e) {
			e.printStackTrace();
		}
	}
	
}
