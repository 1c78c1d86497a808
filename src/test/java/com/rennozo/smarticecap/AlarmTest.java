/*
 * Checks the high-temperature alarm end to end: a logged-in user, a cap linked to the running
 * MonitorService, and readings sent from the cap, after which the tests inspect prompts, sound
 * pool plays, media players, vibration patterns and stored settings. Timing rules are driven by
 * rewriting SettingModel's stored times instead of waiting. Every test calls start() first, and
 * dropCap ends the cap's link after each test.
 */
package com.rennozo.smarticecap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.rennozo.smarticecap.activity.HighWarmAlarmSrceenLockedActivity_;
import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.dialogs.HighAlarmSettingDialog;
import com.rennozo.smarticecap.model.BTModel;
import com.rennozo.smarticecap.model.SettingModel;
import com.rennozo.smarticecap.model.SoundModel;
import com.rennozo.smarticecap.services.MonitorService;
import com.rennozo.stub.Cap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The high-temperature alarm that MonitorService raises from the cap's readings. */
@Config(shadows = AlarmTest.StopCountingSoundPool.class)
public class AlarmTest extends AppTest {
	static final String MAC = "00:15:83:00:12:34";
	static final long MINUTE = 60 * 1000;

	/** SoundPool.stop is native (a no-op here): counted so that a stopped built-in sound shows. */
	@Implements(SoundPool.class)
	public static class StopCountingSoundPool extends ShadowSoundPool {
		/**
		 * The counter is static because the shadow instance is not reachable from the test, and
		 * start() zeroes it because it carries over from test to test.
		 */
		static int stops;

		@Implementation
		protected void stop(int streamID) {
			stops++;
		}
	}

	IceCapApplication app;
	SettingModel settings;
	Cap cap;
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/** A logged-in user whose last cap is linked to the running monitor service. */
	void start() throws Exception {
		StopCountingSoundPool.stops = 0;
		AppDriver.startServer();
		AppDriver.register("amy", "pw1234", "amy@example.cn");
		app = (IceCapApplication) RuntimeEnvironment.getApplication();
		settings = new SettingModel(app);
		// The address is stored before the service starts, so that the service looks for this cap.
		new BTModel(app).setLastTimeConnectedMac(MAC);
		// Every MediaPlayer the app creates is collected, so the custom-sound test can inspect the
		// one that plays.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		cap = new Cap("IceCap", MAC);
		AppDriver.login("amy", "pw1234");
		AppDriver.runStartedService();
		AppDriver.waitFor(cap::isLinked);
	}

	/** The link ends with the test, so that no reader thread outlives it. */
	@After
	public void dropCap() throws Exception {
		if (cap != null) {
			cap.drop();
		}
	}

	/** The cap sends a body temperature; returns once the service has handled it. */
	void read(double body) throws Exception {
		// The wait compares references, so even a repeated temperature counts as handled once a
		// new bean is stored.
		final TempBean before = app.getLastTemp();
		cap.send(body, 5.0);
		AppDriver.waitFor(() -> app.getLastTemp() != before);
	}

	static List<HighAlarmSettingDialog> prompts() {
		List<HighAlarmSettingDialog> list = new ArrayList<HighAlarmSettingDialog>();
		// ShadowDialog keeps every dialog ever shown, dismissed ones included, so sizes here count
		// prompts raised over the whole test.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof HighAlarmSettingDialog) {
				list.add((HighAlarmSettingDialog) d);
			}
		}
		return list;
	}

	static ShadowSoundPool pool() throws Exception {
		// The pool is private to SoundModel, so reflection reads it from the instance
		// SoundModel.get(null) returns, and its shadow records plays.
		Field f = SoundModel.class.getDeclaredField("mSoundPool");
		f.setAccessible(true);
		return Shadows.shadowOf((SoundPool) f.get(SoundModel.get(null)));
	}

	static long[] vibration() {
		// Returns the last pattern given to the vibrator, or null when it has not vibrated since
		// the last reset.
		return Shadows.shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
	}

	@Test
	public void highReadingRaisesPromptSoundAndVibration() throws Exception {
		start();
		settings.saveHighTempSetting(3, 0, 3, 10 * MINUTE);
		read(38.2);
		HighAlarmSettingDialog prompt = prompts().get(0);
		assertTrue(prompt.isShowing());
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, prompt.getWindow().getAttributes().type);
		assertTrue(pool().wasResourcePlayed(R.raw.four));
		assertArrayEquals(new long[] { 100, 1000, 100, 1000 }, vibration());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		// Turning the screen off stops the playing sound exactly once while the prompt stays open.
		assertEquals(1, StopCountingSoundPool.stops);
		prompt.findViewById(R.id.btnCancelAlarm).performClick();
		assertFalse(prompt.isShowing());
		assertTrue(StopCountingSoundPool.stops > 1);
	}

	@Test
	public void thresholdAlarmIntervalAndSoundChoice() throws Exception {
		start();
		settings.setCustomSoundChecked(true);
		// With the default limit, 38.4 raises nothing and 38.5 raises one prompt. Custom sound is
		// checked but no path is set yet, and the built-in sound one still plays.
		read(38.4);
		assertEquals(0, prompts().size());
		read(38.5);
		assertEquals(1, prompts().size());
		assertEquals(1, pool().getResourcePlaybacks(R.raw.one).size());
		prompts().get(0).findViewById(R.id.btnCancelAlarm).performClick();
		// After cancelling, a higher reading within the check interval raises no new prompt and
		// plays nothing more.
		read(39.5);
		assertEquals(1, prompts().size());
		assertEquals(1, pool().getResourcePlaybacks(R.raw.one).size());
		// Moving the last check back 5 minutes and 1 second ends the interval, so the next reading
		// alarms again.
		settings.setLastCheckHighWarmTime(System.currentTimeMillis() - 5 * MINUTE - 1000);
		String path = "/sdcard/Music/song.mp3";
		// The shadow only plays data sources it knows; this registers the path with a 20000 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(20000, 0));
		settings.setCustomSoundPath(path);
		settings.setVibration(false);
		// This clears the pattern left by the first alarm, so a null afterwards shows that this
		// alarm did not vibrate.
		ShadowVibrator.reset();
		read(39.5);
		assertEquals(2, prompts().size());
		assertEquals(DataSource.toDataSource(path), Shadows.shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).isPlaying());
		// The pool count stays at one: with a path set, the custom file plays instead of the
		// built-in sound.
		assertEquals(1, pool().getResourcePlaybacks(R.raw.one).size());
		assertNull(vibration());
	}

	/** Types each value into the prompt and taps "ignore": refused, refused, then stored. */
	void ignoreRules(EditText et, View ignore, Callable<Boolean> open) throws Exception {
		assertEquals("60", et.getText().toString());
		// Each row gives the typed minutes and the expected toast: empty and 59 are refused, and
		// 90 is accepted and stored.
		String[][] cases = { { "", "忽略时间不能为空！" }, { "59", "忽略时间不能小于60分钟\n请重新输入" }, { "90", "90分钟内不再提醒" } };
		for (String[] c : cases) {
			// open reports whether the prompt is still up; it must be up before each try and gone
			// after the accepted one.
			assertTrue(open.call());
			et.setText(c[0]);
			ignore.performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(open.call());
		assertEquals(90 * MINUTE, settings.getIgnoreTime());
		assertTrue(System.currentTimeMillis() - settings.getLastIgnoreTime() < MINUTE);
		assertTrue(StopCountingSoundPool.stops > 0);
	}

	@Test
	public void promptIgnoresForTheTypedMinutes() throws Exception {
		start();
		read(39);
		final HighAlarmSettingDialog prompt = prompts().get(0);
		ignoreRules((EditText) prompt.findViewById(R.id.et_cycle), prompt.findViewById(R.id.btnCloseMusic), prompt::isShowing);
		// Clearing the last check time takes the interval out of play, so only the ignore period
		// can hold back the next reading.
		settings.setLastCheckHighWarmTime(0);
		read(39);
		assertEquals(1, prompts().size());
		// Moving the ignore start back past 90 minutes ends the period: the next reading prompts
		// again and the stored ignore time returns to 0.
		settings.setLastIgnoreTime(System.currentTimeMillis() - 90 * MINUTE - 1000);
		read(39);
		assertEquals(2, prompts().size());
		assertEquals(0, settings.getIgnoreTime());
	}

	@Test
	public void inTheBackgroundTheLockScreenPromptOpens() throws Exception {
		start();
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		// The only running task is the launcher, so the app is not in front.
		other.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		Shadows.shadowOf(am).setTasks(Collections.singletonList(other));
		read(39);
		// In the background no dialog is shown; the sound plays and the lock-screen activity is
		// started instead.
		assertEquals(0, prompts().size());
		assertTrue(pool().wasResourcePlayed(R.raw.one));
		Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(HighWarmAlarmSrceenLockedActivity_.class.getName(), intent.getComponent().getClassName());
		// Started activities are only recorded, so the test opens the intent itself.
		final Activity lock = AppDriver.open(intent);
		ignoreRules((EditText) lock.findViewById(R.id.et_cycle), lock.findViewById(R.id.btnIgnoreAlarm), () -> !lock.isFinishing());
		// Both times are cleared so that neither the interval nor the ignore period blocks the
		// next alarm.
		settings.setLastCheckHighWarmTime(0);
		settings.setLastIgnoreTime(0);
		read(39);
		final Activity again = AppDriver.open(Shadows.shadowOf(app).getNextStartedActivity());
		// The count is taken before cancelling, so the check sees the stop made by this screen's
		// cancel.
		int stops = StopCountingSoundPool.stops;
		again.findViewById(R.id.btnCancelAlarm).performClick();
		assertTrue(again.isFinishing());
		assertTrue(StopCountingSoundPool.stops > stops);
	}
}
