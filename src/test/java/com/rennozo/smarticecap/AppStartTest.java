package com.rennozo.smarticecap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.rennozo.smarticecap.activity.LaunchActivity_;
import com.rennozo.smarticecap.activity.LoginActivity_;
import com.rennozo.smarticecap.activity.MainActivity_;
import com.rennozo.smarticecap.services.MonitorService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start, from the manifest's launcher: the launch screen shows for 3 s, then a new user gets the
 * login screen, a logged-in user Main. Run alone (README) it prints and saves the first two screens.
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

	/** The next start of a logged-in user's app: the service runs from the start, and Main opens. */
	@Test
	public void loggedInLaunchEndsOnMain() throws Exception {
		AppDriver.startServer();
		AppDriver.register("amy", "pw1234", "amy@example.cn");
		AppDriver.login("amy", "pw1234");
		endProcess();
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).clearStartedServices();
		app.onCreate();
		assertEquals(MonitorService.class.getName(),
				Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());

		Activity launch = AppDriver.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(AppDriver.follow(launch) instanceof MainActivity_);
	}

	/** The crash handler the start installs logs a crash, then hands it to the handler before it (the system's). */
	@Test
	public void crashReachesTheHandlerBeforeTheApps() throws Exception {
		final List<Throwable> system = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> system.add(e));
		try {
			endProcess();
			RuntimeEnvironment.getApplication().onCreate();
			Thread crash = new Thread(() -> {
				throw new IllegalStateException("crash");
			});
			crash.start();
			crash.join();
			assertEquals("[java.lang.IllegalStateException: crash]", system.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
