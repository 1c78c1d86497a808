/*
 * Implements ITestWs on top of BaseWs with empty bodies, so each call, including helloWorld from
 * WsTest, returns without doing anything.
 */
package com.test.ws;

import com.rennozo.smarticecap.ws.impl.BaseWs;

/**
 * The test implementation of interface {@link ITestWs}.
 */
public class TestWs extends BaseWs implements ITestWs {
	
	static final String TAG = "TestWs";
	
	public TestWs(){
		
	}
	
	@Override
	public void test() {	
	}


	@Override
	public void helloWorld() {
		
	}

	@Override
	public void testForPhone() {
		
	}
	
}
