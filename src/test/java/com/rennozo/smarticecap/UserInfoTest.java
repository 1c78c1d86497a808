/*
 * Exercises the user info, password and baby info screens, opened from the main screen, against
 * the server. Each test checks the views, the local UserDao records and the server's login reply.
 * login registers a fresh account and logs it in; userInfo adds the settings page and the tap that
 * opens user info. click, enter and pickDate drive the edit dialogs, and awaitText waits because
 * each change goes to the server before the screen shows it. photo answers the camera or gallery
 * request and then the crop request by hand, and checks the colour drawn. server logs in again
 * through WsImpl so tests can search the raw reply.
 */
package com.rennozo.smarticecap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rennozo.smarticecap.activity.BabyInfoActivity_;
import com.rennozo.smarticecap.activity.LoginActivity_;
import com.rennozo.smarticecap.activity.MainActivity_;
import com.rennozo.smarticecap.activity.UpdatePwdActivity_;
import com.rennozo.smarticecap.activity.UserInfoActivity_;
import com.rennozo.smarticecap.bean.BabyBean;
import com.rennozo.smarticecap.bean.UserBean;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.ws.impl.WsImpl;
import com.rennozo.stub.WsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * User info (its dialogs, the avatar, the password) and baby info, from the screens that
 * MainActivity opens them from, against the web service stand-in.
 */
public class UserInfoTest extends AppTest {

	/**
	 * The main screen left by login. open and the settings helpers start from it.
	 */
	Activity main;

	/** A new account logged in: Main's temperature page. */
	private void login() throws Exception {
		AppDriver.startServer();
		AppDriver.register("bob", "pw1234", "bob@example.cn");
		main = AppDriver.login("bob", "pw1234");
		AppDriver.waitFor(() -> true);
	}

	/** Main's settings page (its third bottom button) opens the user info screen. */
	private Activity userInfo() throws Exception {
		login();
		settingsPage();
		return open(main, R.id.user_info);
	}

	private void settingsPage() {
		main.findViewById(R.id.bottom_bar_btn_3).performClick();
		ShadowLooper.idleMainLooper();
	}

	private Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		Activity next = AppDriver.follow(from);
		// Idling lets the newly started screen finish the setup it posted before the test reads
		// its views.
		ShadowLooper.idleMainLooper();
		return next;
	}

	private static Dialog click(Activity a, int id) {
		a.findViewById(id).performClick();
		// A 100 ms idle lets the dialog appear. Callers get the latest dialog, which is the one
		// this click opened only when a dialog was opened.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return ShadowDialog.getLatestDialog();
	}

	/** Types into the dialog's field and presses its complete button. */
	private static void enter(Dialog d, String text) {
		((TextView) d.findViewById(R.id.nick)).setText(text);
		// The nickname, phone and email dialogs share the nick field and the complate button, so
		// one helper serves all three.
		d.findViewById(R.id.complate).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the text of view id to become s (the server's answer posted back). */
	private static void awaitText(Activity a, int id, String s) {
		// waitFor polls, because the text changes only after the server's reply is posted back to
		// the screen.
		AppDriver.waitFor(() -> s.equals(text(a, id)));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Drags the sex wheel one row up, as a finger does, and lets it settle. */
	private static void dragWheel(Dialog d) {
		ViewGroup wheel = (ViewGroup) d.findViewById(R.id.wheel_view);
		int h = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
		int slop = ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop();
		long t = SystemClock.uptimeMillis();
		// Worked numbers with 40-pixel rows and a slop of 8: DOWN at y 80, then MOVE to 32, a
		// 48-pixel drag. If the wheel, like ScrollView, discounts the slop, a full row of movement
		// still remains.
		int x = wheel.getWidth() / 2, y = 2 * h;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - h - slop, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - h - slop, 0));
		// The idle lets the wheel settle onto the nearest row after the lift.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	private static void pickDate(Dialog d, int y, int m, int day) {
		((DatePicker) d.findViewById(R.id.dpPicker)).updateDate(y, m, day);
		d.findViewById(R.id.complate).performClick();
	}

	/** The login reply of the server for bob, to see what it stored. */
	private static String server(String name, String pwd) throws Exception {
		return new WsImpl().login(name, pwd, "35");
	}

	private static UserDao dao() {
		return new UserDao(RuntimeEnvironment.getApplication());
	}

	@Test
	public void userInfoShownAndEachEditSaved() throws Exception {
		Activity info = userInfo();
		assertTrue(info instanceof UserInfoActivity_);
		AppDriver.show(info);
		assertEquals("bob", text(info, R.id.name_text));
		assertEquals("男", text(info, R.id.sex));
		// A new account's birthday is today's date, in LocalDate's yyyy-MM-dd form.
		assertEquals(java.time.LocalDate.now().toString(), text(info, R.id.birthday));
		assertEquals("bob@example.cn", text(info, R.id.email));

		Dialog nick = click(info, R.id.nick_name);
		enter(nick, "bobby");
		awaitText(info, R.id.name_text, "bobby");
		assertEquals("修改成功", toast());
		assertFalse(nick.isShowing());

		// The screen shows the date unpadded, while the server stores 2001-01-05T00:00:00.
		pickDate(click(info, R.id.birthday_layout), 2001, 0, 5);
		awaitText(info, R.id.birthday, "2001-1-5");

		Dialog phone = click(info, R.id.phone_layout);
		enter(phone, "13800000000");
		awaitText(info, R.id.phone, "13800000000");
		assertFalse(phone.isShowing());

		Dialog email = click(info, R.id.email_layout);
		enter(email, "b@example.cn");
		awaitText(info, R.id.email, "b@example.cn");
		assertFalse(email.isShowing());

		UserBean u = dao().getUser();
		assertEquals("bobby|2001-1-5|13800000000|b@example.cn",
				u.getUserName() + "|" + u.getBirthday() + "|" + u.getMobPhone() + "|" + u.getEmail());
		String reply = server("bob", "pw1234");
		// Each stored field is looked for as a substring of the reply, so field order in the reply
		// does not matter.
		for (String s : new String[] { "\"UserName\":\"bobby\"", "\"Birthday\":\"2001-01-05T00:00:00\"",
				"\"MobPhone\":\"13800000000\"", "\"Email\":\"b@example.cn\"" }) {
			assertTrue(reply, reply.contains(s));
		}
		AppDriver.show(info);
	}

	/** A one-colour picture, as a camera, gallery or crop app hands it back. */
	private static Bitmap picture(int color) {
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private static void jpeg(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// try-with-resources closes the file even if compress fails. The picture is written as
			// JPEG at quality 90.
			picture(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Takes a photo (camera) or picks one (gallery) through the screen's chooser, crops it to a picture of
	 * the colour given, and waits until the uploaded picture, loaded back from the server's image address,
	 * is shown.
	 */
	private static void photo(Activity a, int row, int button, int color) throws Exception {
		a.findViewById(row).performClick();
		ShadowLooper.idleMainLooper();
		// The positive button takes the camera branch below, and any other button takes the
		// gallery branch.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		ShadowActivity sa = shadowOf(a);
		ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
		File file;
		if (button == DialogInterface.BUTTON_POSITIVE) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
			// For the camera, the photo is written to the file the request named in EXTRA_OUTPUT,
			// and the result carries no data.
			file = new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			jpeg(file, Color.WHITE);
			sa.receiveResult(pick.intent, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
			// For the gallery, a file in the cache directory is returned as the result's data URI.
			file = new File(a.getCacheDir(), "gallery/photo.jpg");
			jpeg(file, Color.WHITE);
			sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		}
		ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// In both branches the crop must be asked for the same file that the camera or gallery
		// supplied.
		assertEquals(Uri.fromFile(file), crop.intent.getData());
		// The crop returns a picture in another colour than the white source. Matching that colour
		// later proves the cropped picture, not the source, was uploaded and shown.
		sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(color)));
		ImageView img = (ImageView) a.findViewById(R.id.user_img);
		// The image loader shows the picture as a RoundedDrawable only after loading it back from
		// the server's address.
		AppDriver.waitFor(() -> img.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		assertEquals("修改成功", toast());
		Bitmap shown = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
		img.draw(new Canvas(shown));
		int p = shown.getPixel(img.getWidth() / 2, img.getHeight() / 2);
		// Each channel may differ by less than 40, to allow for scaling and rounding. For blue (0,
		// 0, 255), a drawn pixel of (10, 20, 230) passes.
		assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - Color.red(color)) < 40
				&& Math.abs(Color.green(p) - Color.green(color)) < 40 && Math.abs(Color.blue(p) - Color.blue(color)) < 40);
	}

	/** The camera's photo reaches the crop when the system made the screen again while the camera was in front. */
	@Test
	public void cameraPhotoAfterScreenMadeAgainGoesToCrop() throws Exception {
		login();
		settingsPage();
		main.findViewById(R.id.user_info).performClick();
		// The screen is built by hand from Main's started intent so its controller can recreate it
		// later.
		ActivityController<UserInfoActivity_> c = Robolectric.buildActivity(UserInfoActivity_.class,
				shadowOf(main).getNextStartedActivity()).setup();
		c.get().findViewById(R.id.user_img_layout).performClick();
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Uri photo = shadowOf(c.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// recreate replaces the instance, as the system does when the camera was in front. The new
		// instance must still know the photo's address.
		Activity again = c.recreate().get();
		// The result carries no data, as a camera result does, so the crop can only use the
		// address saved before the recreate.
		shadowOf(again).callOnActivityResult(0, Activity.RESULT_OK, null);
		assertEquals(photo, shadowOf(again).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void birthdayNotYetSetIsPickedInTheDialog() throws Exception {
		login();
		// An empty birthday is stored locally before the screen opens, so the dialog starts with
		// no date set.
		dao().saveUserBirthday("", dao().getUser().getUserId());
		settingsPage();
		Activity info = open(main, R.id.user_info);
		pickDate(click(info, R.id.birthday_layout), 2001, 0, 5);
		awaitText(info, R.id.birthday, "2001-1-5");
	}

	@Test
	public void userAvatarFromGalleryUploadedAndShown() throws Exception {
		Activity info = userInfo();
		photo(info, R.id.user_img_layout, DialogInterface.BUTTON_NEGATIVE, Color.BLUE);
		String img = dao().getUser().getUserImgUrl();
		// The image address saved locally must appear as UserImgUrl in the server's reply.
		assertTrue(img, server("bob", "pw1234").contains("\"UserImgUrl\":\"" + img + "\""));
		AppDriver.show(info);
		// opened again, the screen loads the stored picture from the server's image address
		ImageView again = (ImageView) open(main, R.id.user_info).findViewById(R.id.user_img);
		AppDriver.waitFor(() -> again.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	private static void fill(Activity a, String old, String pwd, String again) {
		((TextView) a.findViewById(R.id.old_pwd)).setText(old);
		((TextView) a.findViewById(R.id.new_pwd)).setText(pwd);
		((TextView) a.findViewById(R.id.new_pwd_again)).setText(again);
		a.findViewById(R.id.update_btn).performClick();
	}

	/** Logs in on the login screen; returns the screen it opened, or null after a refusal (its toast). */
	private static Activity loginOn(Activity login, String name, String pwd) {
		((TextView) login.findViewById(R.id.user_name)).setText(name);
		((TextView) login.findViewById(R.id.pass_word)).setText(pwd);
		// Clearing toasts first keeps an earlier toast from ending the wait.
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		AppDriver.waitFor(() -> login.isFinishing() || toast() != null);
		// The wait ends on whichever comes first. A finishing screen means success and is
		// followed; a toast alone means refusal and returns null.
		return login.isFinishing() ? AppDriver.follow(login) : null;
	}

	@Test
	public void passwordChecksRefusalAndChange() throws Exception {
		Activity pwd = open(userInfo(), R.id.uppw_layout);
		assertTrue(pwd instanceof UpdatePwdActivity_);
		// Each row holds the old password, the new one, the repeat and the expected toast. The
		// empty field, length and mismatch checks all raise their toast at once, so no waiting is
		// needed.
		String[][] checks = { { "", "abcdef", "abcdef", "旧密码不能为空" }, { "pw1234", "", "abcdef", "新密码不能为空" },
				{ "pw1234", "abcdef", "", "确定新密码不能为空" }, { "pw1234", "abcde", "abcde", "密码不能小于6位" },
				{ "pw1234", "abcdef", "abcdeg", "两次密码不一样" } };
		for (String[] c : checks) {
			fill(pwd, c[0], c[1], c[2]);
			assertEquals(c[3], toast());
		}
		// A wrong old password passes the local checks and is refused by the server. The refusal
		// empties all three fields and keeps the screen open.
		fill(pwd, "wrong1", "abcdef", "abcdef");
		AppDriver.waitFor(() -> "原密码错误".equals(toast()));
		assertEquals("||", text(pwd, R.id.old_pwd) + "|" + text(pwd, R.id.new_pwd) + "|" + text(pwd, R.id.new_pwd_again));
		assertFalse(pwd.isFinishing());

		fill(pwd, "pw1234", "abcdef", "abcdef");
		AppDriver.waitFor(() -> pwd.isFinishing());
		assertEquals("修改成功", toast());

		// Logging out from the settings page leads to the login screen, where the old password is
		// refused and the new one opens Main.
		Activity login = open(main, R.id.exit_btn);
		assertTrue(login instanceof LoginActivity_);
		assertEquals(null, loginOn(login, "bob", "pw1234"));
		assertEquals("密码错误", toast());
		assertTrue(loginOn(login, "bob", "abcdef") instanceof MainActivity_);
	}

	@Test
	public void babyInfoFromTemperaturePage() throws Exception {
		login();
		// On the temperature page, the avatar opens the baby info screen.
		Activity baby = open(main, R.id.user_img);
		assertTrue(baby instanceof BabyInfoActivity_);
		// A new account's baby has default name and sex and today's birthday.
		assertEquals("宝宝|男|" + java.time.LocalDate.now(),
				text(baby, R.id.name) + "|" + text(baby, R.id.sex) + "|" + text(baby, R.id.birthday));

		Dialog nick = click(baby, R.id.nick_name);
		enter(nick, "小米");
		awaitText(baby, R.id.name, "小米");
		assertFalse(nick.isShowing());
		// Month index 1 is February, so the leap day 2024-02-29 is accepted and shown as
		// "2024-2-29".
		pickDate(click(baby, R.id.birthday_layout), 2024, 1, 29);
		awaitText(baby, R.id.birthday, "2024-2-29");
		photo(baby, R.id.image_layout, DialogInterface.BUTTON_POSITIVE, Color.GREEN);

		BabyBean b = dao().getBaby();
		assertEquals("小米|2024-2-29", b.getBabyName() + "|" + b.getBirthday());
		String reply = server("bob", "pw1234");
		for (String s : new String[] { "\"BabyName\":\"小米\"", "\"Birthday\":\"2024-02-29T00:00:00\"", "\"BabyImgUrl\":\"" + b.getBabyImgUrl() + "\"" }) {
			assertTrue(reply, reply.contains(s));
		}
		AppDriver.show(baby);
	}

	private static void refused(Activity a, int row, String msg) {
		Dialog d = click(a, row);
		// An empty field is refused locally and the dialog stays open. Cancel then closes it, so
		// the next click opens a fresh dialog.
		enter(d, "");
		assertEquals(msg, toast());
		assertTrue(d.isShowing());
		d.findViewById(R.id.cancel).performClick();
	}

	@Test
	public void emptyInputAndServerRefusals() throws Exception {
		Activity info = userInfo();
		refused(info, R.id.nick_name, "昵称不能为空");
		refused(info, R.id.phone_layout, "手机不能为空");
		refused(info, R.id.email_layout, "邮箱不能为空");

		// With the server stopped, the upload fails. Neither the screen nor the local record takes
		// the new email.
		WsServer.stop();
		enter(click(info, R.id.email_layout), "b@example.cn");
		AppDriver.waitFor(() -> "上传失败".equals(toast()));
		assertEquals("bob@example.cn|bob@example.cn", text(info, R.id.email) + "|" + dao().getUser().getEmail());

		Activity baby = open(main, R.id.baby_layout);
		assertTrue(baby instanceof BabyInfoActivity_);
		refused(baby, R.id.nick_name, "昵称不能为空");
		Dialog nick = click(baby, R.id.nick_name);
		enter(nick, "小米");
		AppDriver.waitFor(() -> "上传失败".equals(toast()));
		// The failed baby nickname leaves the name shown unchanged and the dialog's field empty.
		assertEquals("宝宝|", text(baby, R.id.name) + "|" + ((TextView) nick.findViewById(R.id.nick)).getText());
	}

	/** The wheel's row in the middle: the rows scrolled past. */
	private static int wheelRow(Dialog d) {
		ViewGroup wheel = (ViewGroup) d.findViewById(R.id.wheel_view);
		// Integer division by the row height turns the scroll offset into a row index; for
		// example, scrollY 40 with 40-pixel rows gives row 1.
		return wheel.getScrollY() / ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
	}

	/**
	 * The sex edit on both screens: the wheel turned to 女 is saved; the dialog then opens at the stored
	 * sex (男 the first row, any other the second), so completing it untouched keeps the sex.
	 */
	@Test
	public void sexWheelOpensAtStoredSex() throws Exception {
		Activity info = userInfo();
		Activity baby = open(main, R.id.baby_layout);
		for (Activity a : new Activity[] { info, baby }) {
			Dialog sex = click(a, R.id.sex_layout);
			// With the stored default sex, the dialog opens on row 0.
			assertEquals(0, wheelRow(sex));
			dragWheel(sex);
			sex.findViewById(R.id.complate).performClick();
			awaitText(a, R.id.sex, "女");
			sex = click(a, R.id.sex_layout);
			// Reopened after the change, the wheel starts on row 1, so completing it untouched
			// sends the same sex.
			assertEquals(1, wheelRow(sex));
			ShadowToast.reset();
			sex.findViewById(R.id.complate).performClick();
			AppDriver.waitFor(() -> "修改成功".equals(toast()));
			assertEquals("女", text(a, R.id.sex));
		}
		assertEquals("女|女", dao().getUser().getSex() + "|" + dao().getBaby().getSex());
		// The limit -1 keeps trailing parts, so three parts mean two occurrences: one in the user
		// record and one in the baby record.
		assertEquals(3, server("bob", "pw1234").split("\"Sex\":\"女\"", -1).length);
	}
}
