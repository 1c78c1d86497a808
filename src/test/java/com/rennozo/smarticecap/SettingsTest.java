/*
 * Drives the settings page of a logged-in main screen through Robolectric and checks each control
 * against stored preferences, the server's config text and the drawn views. Every test except
 * rules starts with openSettings, which starts the server, applies config edits, registers and
 * logs in, then taps the third bottom button. tap, frames and pixel render the whole window so
 * animations that step while drawn move on and colours can be read back. open, spin, shown, text
 * and type drive the alarm and interval dialogs, and reflection reads private fields of
 * SoundModel, MediaModel and WsServer. rules calls SettingModel directly, with no screen.
 */
package com.rennozo.smarticecap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rennozo.smarticecap.activity.CustomSoundChooseActivity_;
import com.rennozo.smarticecap.activity.DisclaimerActivity_;
import com.rennozo.smarticecap.activity.OpGuideActivity_;
import com.rennozo.smarticecap.activity.QRDownloadActivity_;
import com.rennozo.smarticecap.customView.WheelView;
import com.rennozo.smarticecap.model.MediaModel;
import com.rennozo.smarticecap.model.SettingModel;
import com.rennozo.smarticecap.model.SoundModel;
import com.rennozo.stub.MediaLibrary;
import com.rennozo.stub.WsServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The settings page (Main's third bottom button) and what it opens. */
public class SettingsTest extends AppTest {

	/**
	 * The activity returned by login; every view lookup goes through it, so openSettings must run
	 * before any helper that uses it.
	 */
	Activity main;

	/** Logs in and opens the settings page; the server's config text gets the given (from, to) changes first. */
	void openSettings(String... config) throws Exception {
		AppDriver.startServer();
		// Pairs are applied in order after the server start. For example ("\"60\"", "\"600\"")
		// replaces each quoted 60 in the config with a quoted 600. An odd count of strings runs
		// past the array on the last pair.
		for (int i = 0; i < config.length; i += 2) {
			serverConfig(config[i], config[i + 1]);
		}
		AppDriver.register("amy", "pw1234", "amy@example.cn");
		main = AppDriver.login("amy", "pw1234");
		AppDriver.waitFor(() -> true);
		page(R.id.bottom_bar_btn_3);
	}

	/** Taps a bottom button and lets the page show. */
	void page(int button) {
		main.findViewById(button).performClick();
		// One second of idling lets the click's posted work build the page before frames are drawn
		// over it.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		frames();
	}

	/** A finger taps the view; then the screen shows frames for half a second (animations run as they are drawn). */
	void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// The centre, in the view's own coordinates, which is what dispatchTouchEvent expects.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The same point and a 50 ms gap make a tap rather than a drag or long press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames();
	}

	/** The screen shows half a second of frames: what animates while drawn (the slider) moves on. */
	void frames() {
		View screen = main.getWindow().getDecorView();
		// One canvas is reused for every frame. The window must already be laid out, because
		// createBitmap rejects a zero width or height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// 30 frames of 16 ms each give 480 ms. Each pass advances the looper clock first and then
		// draws, so anything that advances in onDraw steps once per frame.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			screen.draw(canvas);
		}
	}

	/** The colour of the view as drawn, at a fraction of its width, half its height. */
	static int pixel(View v, float fx) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// For example, fx 0.25 on a 200-pixel-wide view reads column 50 of the middle row.
		return b.getPixel((int) (v.getWidth() * fx), v.getHeight() / 2);
	}

	static SharedPreferences prefs(String name) {
		// The same name and mode as the app's own store, so the test reads exactly what the app
		// wrote.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void vibrationSwitchFollowsStoredSettingAndVibratesWhenSwitchedOn() throws Exception {
		openSettings();
		TextView text = main.findViewById(R.id.Vibration_Text);
		View slider = main.findViewById(R.id.slider_btn);
		// A fresh account starts with vibration on: the label and the slider's left quarter both
		// show the same blue.
		assertEquals(0xFF2983C7, text.getCurrentTextColor());
		assertEquals(0xFF2983C7, pixel(slider, 0.25f));
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);

		tap(slider);
		// The default of true means this passes only if false was actually written.
		assertFalse(prefs("SettingDao").getBoolean("Vibration", true));
		assertEquals(0xFFBBBBBB, text.getCurrentTextColor());
		assertNotEquals(0xFF2983C7, pixel(slider, 0.25f));
		// Switching off must not start the vibrator.
		assertFalse(Shadows.shadowOf(vibrator).isVibrating());

		// the page built anew shows the stored state
		page(R.id.bottom_bar_btn_1);
		page(R.id.bottom_bar_btn_3);
		// The views are looked up again, because the old references belong to the page that was
		// replaced.
		text = main.findViewById(R.id.Vibration_Text);
		slider = main.findViewById(R.id.slider_btn);
		assertEquals(0xFFBBBBBB, text.getCurrentTextColor());
		assertNotEquals(0xFF2983C7, pixel(slider, 0.25f));
		assertFalse(Shadows.shadowOf(vibrator).isVibrating());

		tap(slider);
		// The default of false mirrors the earlier check, so only a written true passes.
		assertTrue(prefs("SettingDao").getBoolean("Vibration", false));
		assertEquals(0xFF2983C7, text.getCurrentTextColor());
		assertEquals(0xFF2983C7, pixel(slider, 0.25f));
		// In an Android vibration pattern the first value is a wait. Switching on therefore waits
		// 100 ms, vibrates 1000, waits 100 and vibrates 1000.
		assertArrayEquals(new long[] { 100, 1000, 100, 1000 }, Shadows.shadowOf(vibrator).getPattern());
	}

	/** A finger turns the wheel to the row and lets go. */
	static void spin(Dialog d, int wheel, int row) {
		WheelView w = d.findViewById(wheel);
		// The scroll offset is the row index times the first row's height. For example, row 4 with
		// 40-pixel rows scrolls to y 160; rows are assumed to share one height.
		w.scrollTo(0, row * ((ViewGroup) w.getChildAt(0)).getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		// The lone ACTION_UP plays the finger lifting after the scroll. The 500 ms idle gives the
		// wheel time to settle on that row and mark it.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/** The wheel's row shown as selected (blue). */
	static String shown(Dialog d, int wheel) {
		// The wheel's first child holds the rows. The loop returns the first row drawn in the
		// selected colour, or null when none is.
		ViewGroup rows = (ViewGroup) ((ViewGroup) d.findViewById(wheel)).getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Every row is cast to TextView, so a row of any other type throws ClassCastException.
			if (((TextView) rows.getChildAt(i)).getCurrentTextColor() == 0xFF2983C7) {
				return ((TextView) rows.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}

	static String text(Object from, int id) {
		// Anything that is not an Activity is cast to Dialog, so any other type throws
		// ClassCastException.
		View v = from instanceof Activity ? ((Activity) from).findViewById(id) : ((Dialog) from).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	Dialog open(int row) {
		main.findViewById(row).performClick();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// The latest dialog counts as the one this click opened only because it must also be
		// showing.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	@Test
	public void alarmSettingsSavedOnOkOnlyAndShownOnThePage() throws Exception {
		openSettings();
		// Before any change, the page shows the stored threshold in parentheses.
		assertEquals("(38.5)", text(main, R.id.high_temp_hint_text));
		Dialog d = open(R.id.high_temp);
		// Joined into one string so a single assert covers the integer wheel, the decimal wheel,
		// the sound wheel and the interval field.
		assertEquals("38 5 三只小熊 5", shown(d, R.id.du_view) + " " + shown(d, R.id.du_x_view) + " "
				+ shown(d, R.id.sound_view) + " " + text(d, R.id.et_alarm));
		// Per rules, integer index 3 means 38, so row 4 means 39. Decimal row 2 gives .2, which
		// produces the 39.2 checked after OK.
		spin(d, R.id.du_view, 4);
		spin(d, R.id.du_x_view, 2);
		spin(d, R.id.sound_view, 3);
		d.findViewById(R.id.listen_btn).performClick();
		// The SoundModel singleton's private pool is read so its shadow can report which raw
		// resources were played.
		Field pool = SoundModel.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		SoundPool sounds = (SoundPool) pool.get(SoundModel.get(main));
		// Sound row 3 plays R.raw.four and never R.raw.one, which ties the wheel row to the
		// resource.
		assertTrue(Shadows.shadowOf(sounds).wasResourcePlayed(R.raw.four));
		assertFalse(Shadows.shadowOf(sounds).wasResourcePlayed(R.raw.one));
		// The check button's state reaches the ISCHECK key of "SET" only through OK. The asserts
		// after OK and after cancel both show it true.
		d.findViewById(R.id.check_btn).performClick();
		// Each pair is an input and the toast it must raise. An empty field and a value of 4 are
		// refused, and the dialog stays open so the input can be corrected.
		String[][] refused = { { "", "报警时间间隔必须填写" }, { "4", "报警时间间隔不能小于5分钟" } };
		for (String[] r : refused) {
			type(d, R.id.et_alarm, r[0]);
			d.findViewById(R.id.ok).performClick();
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
			assertTrue(d.isShowing());
		}
		// 12 is accepted: OK closes the dialog and the page hint takes the wheels' 39.2.
		type(d, R.id.et_alarm, "12");
		d.findViewById(R.id.ok).performClick();
		assertFalse(d.isShowing());
		assertEquals("(39.2)", text(main, R.id.high_temp_hint_text));
		assertTrue(prefs("SET").getBoolean("ISCHECK", false));

		// reopened it shows what was saved; changes then cancelled are not kept
		d = open(R.id.high_temp);
		assertEquals("39 2 哆啦A梦 12", shown(d, R.id.du_view) + " " + shown(d, R.id.du_x_view) + " "
				+ shown(d, R.id.sound_view) + " " + text(d, R.id.et_alarm));
		// Wheel changes and a second check toggle are followed by cancel. None of them survive:
		// not the hint, not ISCHECK, not the reopened wheels, and not the sound played.
		spin(d, R.id.du_view, 0);
		spin(d, R.id.sound_view, 1);
		d.findViewById(R.id.check_btn).performClick();
		d.findViewById(R.id.cancel).performClick();
		assertFalse(d.isShowing());
		assertEquals("(39.2)", text(main, R.id.high_temp_hint_text));
		assertTrue(prefs("SET").getBoolean("ISCHECK", false));
		d = open(R.id.high_temp);
		assertEquals("39 哆啦A梦", shown(d, R.id.du_view) + " " + shown(d, R.id.sound_view));
		// Earlier plays are cleared so the next assert sees only this tap.
		Shadows.shadowOf(sounds).clearPlayed();
		d.findViewById(R.id.listen_btn).performClick();
		assertTrue(Shadows.shadowOf(sounds).wasResourcePlayed(R.raw.four));
	}

	/** The row's view in the chooser's list as now drawn. */
	static View row(ListView list, int position) {
		// Idling lets the list finish pending layout. Only visible rows are children, so the child
		// index is the position minus the first visible one; for example, position 1 with position
		// 0 first gives child 1.
		ShadowLooper.idleMainLooper();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static MediaPlayer player() throws Exception {
		Field mp = MediaModel.class.getDeclaredField("mp");
		mp.setAccessible(true);
		// A static field, so it is read with a null receiver. It is null whenever nothing is
		// playing.
		return (MediaPlayer) mp.get(null);
	}

	@Test
	public void customSoundChosenFromThePhonesAudioFiles() throws Exception {
		// Two audio files are registered with the phone's media store. The list shows bells first,
		// so its order is not the order they were added.
		MediaLibrary.install().add("Rain", "/sdcard/Music/rain.mp3", 20000).add("bells", "/sdcard/Music/bells.mp3", 8000);
		openSettings();
		open(R.id.high_temp).findViewById(R.id.custom_sound_btn).performClick();
		// The custom sound button closes the alarm dialog before the chooser screen starts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Activity chooser = AppDriver.follow(main);
		assertTrue(chooser instanceof CustomSoundChooseActivity_);
		ListView list = chooser.findViewById(R.id.listview);
		assertEquals("bells", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
		assertEquals("Rain", ((TextView) row(list, 1).findViewById(R.id.name)).getText().toString());

		// Selecting row 1 shows only that row's listen button; row 0's stays gone.
		row(list, 1).findViewById(R.id.select_rl).performClick();
		TextView listen = row(list, 1).findViewById(R.id.listen_btn);
		assertEquals(View.VISIBLE, listen.getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.listen_btn).getVisibility());
		// The row is fetched again after each tap because the list may redraw its row views.
		listen.performClick();
		listen = row(list, 1).findViewById(R.id.listen_btn);
		assertEquals("正播", listen.getText().toString());
		// Playback runs on the selected file's path through MediaModel's static player.
		assertEquals(ShadowMediaPlayer.State.STARTED, Shadows.shadowOf(player()).getState());
		assertEquals(DataSource.toDataSource("/sdcard/Music/rain.mp3"), Shadows.shadowOf(player()).getDataSource());
		// A second tap stops playback, restores the label and clears the player field.
		listen.performClick();
		assertEquals("试听", ((TextView) row(list, 1).findViewById(R.id.listen_btn)).getText().toString());
		assertNull(player());

		// OK finishes the chooser and stores both the name and the path in "SET".
		chooser.findViewById(R.id.ok).performClick();
		assertTrue(chooser.isFinishing());
		assertEquals("Rain", prefs("SET").getString("SoundName", null));
		assertEquals("/sdcard/Music/rain.mp3", prefs("SET").getString("SoundPath", null));
		// back on Main, the alarm dialog opens again and shows the chosen sound
		Shadows.shadowOf(main).receiveResult(chooser.getIntent(), Shadows.shadowOf(chooser).getResultCode(), null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("Rain", text(d, R.id.custom_sound_btn));
	}

	/** Changes the server's config text (in the web service stand-in), from now on. */
	static void serverConfig(String from, String to) throws Exception {
		Field config = WsServer.class.getDeclaredField("config");
		config.setAccessible(true);
		// String.replace changes every occurrence. A from text that is absent leaves the config as
		// it was, without any error.
		config.set(null, ((String) config.get(null)).replace(from, to));
	}

	@Test
	public void saveIntervalRefusesEmptyAndUnderTheServersInterval() throws Exception {
		// With 600 in the config the hint shows 10 and 9 is refused, so the dialog reads the
		// server's value in seconds and shows minutes: 600 / 60 = 10.
		openSettings("\"60\"", "\"600\"");
		Dialog d = open(R.id.back_check_layout);
		assertEquals("原周期\t\t\t10", ((TextView) d.findViewById(R.id.et_view)).getHint().toString());
		String[][] refused = { { "", "周期不能为空！" }, { "9", "周期设置不能小于10分钟\n请重新输入" } };
		for (String[] r : refused) {
			type(d, R.id.et_view, r[0]);
			d.findViewById(R.id.ok).performClick();
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
			assertTrue(d.isShowing());
		}
		// 45 is accepted, and the reopened dialog shows it as the current cycle.
		type(d, R.id.et_view, "45");
		d.findViewById(R.id.ok).performClick();
		assertEquals("周期设置成功", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
		d = open(R.id.back_check_layout);
		assertEquals("原周期\t\t\t45", ((TextView) d.findViewById(R.id.et_view)).getHint().toString());
	}

	@Test
	public void updateCheckShowsTheVersionOrOffersTheNewerOne() throws Exception {
		openSettings();
		final Dialog d = open(R.id.check_update);
		// The version check answers in the background, so the containers are read only after the
		// progress view goes.
		AppDriver.waitFor(() -> d.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, d.findViewById(R.id.no_update_container).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.update_container).getVisibility());
		assertEquals("当前版本：1.0", text(d, R.id.version_text));
		d.findViewById(R.id.complate).performClick();
		assertFalse(d.isShowing());
		// Closing the no-update view starts no other screen.
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());

		// Raising the config version to 1.1 makes the next check offer the update. OK then opens a
		// view intent on the download address.
		serverConfig("\"1.0\"", "\"1.1\"");
		final Dialog d2 = open(R.id.check_update);
		AppDriver.waitFor(() -> d2.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, d2.findViewById(R.id.update_container).getVisibility());
		assertEquals("最新版本：1.1", text(d2, R.id.updeate_version_text));
		d2.findViewById(R.id.ok).performClick();
		assertFalse(d2.isShowing());
		Intent download = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://api.service.example:8081/app/SmartIceCap.apk", download.getDataString());
	}

	@Test
	public void qrGuideAndDisclaimerScreensShowTheirContent() throws Exception {
		openSettings();
		main.findViewById(R.id.qr_download).performClick();
		Activity qr = AppDriver.follow(main);
		assertTrue(qr instanceof QRDownloadActivity_);
		// The QR image is read back pixel by pixel and decoded with ZXing. Its text must equal the
		// download address used by the update check.
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_img)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		assertEquals("http://api.service.example:8081/app/SmartIceCap.apk", new QRCodeReader().decode(new BinaryBitmap(
				new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

		main.findViewById(R.id.opguide_btn).performClick();
		Activity guide = AppDriver.follow(main);
		assertTrue(guide instanceof OpGuideActivity_);

		main.findViewById(R.id.disclaimer_btn).performClick();
		Activity disclaimer = AppDriver.follow(main);
		assertTrue(disclaimer instanceof DisclaimerActivity_);
		// Each of the three screens' back button finishes that screen.
		for (Activity a : new Activity[] { qr, guide, disclaimer }) {
			a.findViewById(R.id.back_btn).performClick();
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void rules() {
		SettingModel model = new SettingModel(RuntimeEnvironment.getApplication());
		// the alarm threshold from the wheels' indexes, and the indexes back from the threshold
		model.saveHighTempSetting(3, 7, 0, 300000);
		// Worked numbers: index 3 adds to 35, giving 38, and decimal index 7 gives .7, so 38.7.
		// The reverse getters return 3 and 7.
		assertEquals(38.7f, model.getHighTempWanning(), 0.0001);
		assertEquals(3, model.getTempIndex());
		assertEquals(7, model.getTempDecimalsIndex());
		// the cycle list's index to the save delay: 30 minutes for the first, 2 hours for the third
		model.saveCheckCycle(0);
		// Stored as milliseconds under "Delay": 1,800,000 for index 0 and 7,200,000 for index 2.
		assertEquals(30 * 60 * 1000, prefs("SET").getLong("Delay", 0));
		model.saveCheckCycle(2);
		assertEquals(120 * 60 * 1000, prefs("SET").getLong("Delay", 0));
	}
}
