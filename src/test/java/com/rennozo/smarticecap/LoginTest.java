package com.rennozo.smarticecap;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rennozo.smarticecap.activity.MainActivity_;

import org.junit.Test;

public class LoginTest extends AppTest {

	@Test
	public void registeredUserLogsInToMain() throws Exception {
		AppDriver.startServer();
		AppDriver.register("bob", "pw1234", "bob@example.cn");
		Activity main = AppDriver.login("bob", "pw1234");
		assertTrue(main instanceof MainActivity_);
		AppDriver.waitFor(() -> true);
		AppDriver.show(main);
	}
}
