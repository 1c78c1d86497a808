package com.rennozo.smarticecap;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rennozo.smarticecap.activity.LaunchActivity_;
import com.rennozo.smarticecap.activity.LoginActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start, from the manifest's launcher: the launch screen shows for 3 s, then a new user gets the
 * login screen. Run alone (README) it prints and saves both screens.
 */
public class AppStartTest extends AppTest {

	@Test
	public void newUserLaunchEndsOnLogin() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity launch = AppDriver.open(launcher);
		assertTrue(launch instanceof LaunchActivity_);
		AppDriver.show(launch);

		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertTrue(!launch.isFinishing());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(launch.isFinishing());

		Activity login = AppDriver.follow(launch);
		assertTrue(login instanceof LoginActivity_);
		AppDriver.show(login);
	}
}
