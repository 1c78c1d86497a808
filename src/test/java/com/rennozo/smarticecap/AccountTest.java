/*
 * Drives the account screens end to end against the server AppDriver starts: registration with its
 * field checks, the four-step password recovery, and logging out from the main screen. Each test
 * registers "bob" first, so the duplicate-name case and the later logins have an account to meet.
 * Results are checked through the toasts tap expects, activities finishing, and a fresh login
 * afterwards.
 */
package com.rennozo.smarticecap;

import static com.rennozo.smarticecap.LoginTest.openLogin;
import static com.rennozo.smarticecap.LoginTest.tap;
import static com.rennozo.smarticecap.LoginTest.tapLogin;
import static com.rennozo.smarticecap.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rennozo.smarticecap.activity.FindPasswordActivity_;
import com.rennozo.smarticecap.activity.LoginActivity_;
import com.rennozo.smarticecap.activity.MainActivity_;
import com.rennozo.smarticecap.activity.RegisterActivity_;
import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.bluetooth.BTManager;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.dialogs.HighAlarmSettingDialog;
import com.rennozo.smarticecap.model.BTModel;
import com.rennozo.smarticecap.services.MonitorService;
import com.rennozo.smarticecap.util.TimeUtil;
import com.rennozo.stub.WsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Register, find password and exit, from the screens that open them. */
public class AccountTest extends AppTest {

	/**
	 * Opens the login screen, clicks the given button and returns the activity that click started,
	 * so the test starts where a user would.
	 */
	static Activity openFrom(int buttonId) {
		Activity login = openLogin();
		login.findViewById(buttonId).performClick();
		return AppDriver.follow(login);
	}

	@Test
	public void registerChecksFieldsThenCreatesAccount() throws Exception {
		AppDriver.startServer();
		AppDriver.register("bob", "pw1234", "bob@example.cn");
		Activity reg = openFrom(R.id.register_btn);
		assertTrue(reg instanceof RegisterActivity_);
		// Each row holds the user name, password, repeated password and the message tap expects.
		// The all-empty first row expects only the name message. The third row has four characters
		// against the six-character minimum, and the fifth reuses the registered "bob".
		String[][] cases = { { "", "", "", "用户名不能为空" }, { "amy", "", "", "密码不能为空" },
				{ "amy", "pw12", "pw12", "密码不能小于6位" }, { "amy", "pw1234", "pw1235", "两次密码不一致" },
				{ "bob", "pw1234", "pw1234", "用户名已存在" }, { "amy", "pw1234", "pw1234", "注册成功" } };
		for (String[] c : cases) {
			// Every rejected row must leave the screen open; only the last, valid row may finish
			// it, as the check after the loop confirms.
			assertFalse(reg.isFinishing());
			type(reg, R.id.user_id, c[0]);
			type(reg, R.id.pass_word_text, c[1]);
			type(reg, R.id.password1_text, c[2]);
			type(reg, R.id.email_text, "amy@example.cn");
			tap(reg, R.id.register_btn, c[3]);
		}
		assertTrue(reg.isFinishing());
		// Logging in as amy proves that registration created a usable account.
		assertTrue(AppDriver.login("amy", "pw1234") instanceof MainActivity_);
	}

	/** The step shown: the container's one view, once the replace animation has ended. */
	static View step(Activity a) {
		// Replacing a step is animated, so the main looper is run one second ahead before the
		// container is read; taking the last child picks the newest view.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ViewGroup container = (ViewGroup) a.findViewById(R.id.fragment_container);
		return container.getChildAt(container.getChildCount() - 1);
	}

	static void highlighted(Activity a, int n) {
		int[] ids = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4 };
		for (int i = 0; i < 4; i++) {
			// The current step's button text is 0xffffffff and every other button's is 0xff777777;
			// n counts from 1, hence i + 1.
			assertEquals(i + 1 == n ? 0xffffffff : 0xff777777, ((Button) a.findViewById(ids[i])).getCurrentTextColor());
		}
	}

	@Test
	public void findPasswordInFourSteps() throws Exception {
		AppDriver.startServer();
		AppDriver.register("bob", "pw1234", "bob@example.cn");
		Activity login = openLogin();
		login.findViewById(R.id.forget_password_btn).performClick();
		// The click only records an intent, so the screen is built from that intent and set up to
		// the resumed state.
		Intent intent = Shadows.shadowOf(login).getNextStartedActivity();
		assertEquals(FindPasswordActivity_.class.getName(), intent.getComponent().getClassName());
		ActivityController<FindPasswordActivity_> c = Robolectric.buildActivity(FindPasswordActivity_.class, intent).setup();
		Activity find = c.get();
		highlighted(find, 1);
		type(find, R.id.user, "bob");
		tap(find, R.id.next, "请输入完整的账号和邮箱");
		type(find, R.id.email, "eve@example.cn");
		// A well-formed email that does not belong to bob is refused, and the first step stays
		// shown, as the next line checks.
		tap(find, R.id.next, "用户名与邮箱不匹配");
		assertTrue(step(find).findViewById(R.id.email) != null);
		type(find, R.id.email, "bob@example.cn");
		find.findViewById(R.id.next).performClick();
		// The right pair moves on asynchronously, so the test waits for step two's code field to
		// appear.
		AppDriver.waitFor(() -> step(find).findViewById(R.id.email_code_text) != null);
		highlighted(find, 2);

		String code = WsServer.lastCode("bob@example.cn");
		// The wrong code is chosen to differ from the real one: "111111" if the code sent was
		// "000000", otherwise "000000".
		type(find, R.id.email_code_text, code.equals("000000") ? "111111" : "000000");
		tap(find, R.id.next, "验证码错误");
		assertTrue(step(find).findViewById(R.id.email_code_text) != null);
		type(find, R.id.email_code_text, code);
		find.findViewById(R.id.next).performClick();
		AppDriver.waitFor(() -> step(find).findViewById(R.id.pwd1) != null);
		highlighted(find, 3);

		// Step three starts with both password fields empty, so next is refused at once.
		tap(find, R.id.next, "密码不能为空");
		type(find, R.id.pwd1, "new123");
		type(find, R.id.pwd2, "new124");
		tap(find, R.id.next, "两次密码输入不一致");
		type(find, R.id.pwd2, "new123");
		find.findViewById(R.id.next).performClick();
		// Step four has no password field, so its absence marks that the reset went through.
		AppDriver.waitFor(() -> step(find).findViewById(R.id.pwd1) == null);
		highlighted(find, 4);
		AppDriver.show(find);
		// The step view is kept before recreation so its button still acts on the original
		// activity, whose finishing is asserted below.
		View last = step(find);
		// the phone turned at the last step: the screen is made again, from the first step
		highlighted(c.recreate().get(), 1);
		last.findViewById(R.id.next).performClick();
		assertTrue(find.isFinishing());

		// The old password now fails and the new one logs in, showing the change was stored.
		tapLogin(openLogin(), "bob", "pw1234", "密码错误");
		assertTrue(AppDriver.login("bob", "new123") instanceof MainActivity_);
	}

	@Test
	public void exitLogsOutToLogin() throws Exception {
		AppDriver.startServer();
		AppDriver.register("bob", "pw1234", "bob@example.cn");
		Activity main = AppDriver.login("bob", "pw1234");
		// The service started after login is built from its recorded intent and created, so it is
		// running when exit is pressed.
		ServiceController<MonitorService> service = Robolectric.buildService(MonitorService.class,
				Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		AppDriver.waitFor(() -> true);
		// The exit button sits on the third bottom tab; the looper is idled so that tab is in
		// place before the button is looked up.
		main.findViewById(R.id.bottom_bar_btn_3).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.exit_btn).performClick();
		assertTrue(main.isFinishing());
		assertTrue(AppDriver.follow(main) instanceof LoginActivity_);
		// Logout must clear the stored login and ask the system to stop MonitorService.
		assertFalse(new UserDao(main).isLogin());
		assertEquals(MonitorService.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
		// the stopped service no longer handles the cap's readings: none saved, kept or alarmed
		service.destroy();
		// TempBean takes ice first and body second, so this is a 40.0℃ body reading, above the
		// 38.5 that raises a prompt in AlarmTest.
		BTManager.get().onDecode(new TempBean("20.1℃", "40.0℃", TimeUtil.getNowTime(), ""));
		ShadowLooper.idleMainLooper();
		// Zero means that no reading was saved.
		assertEquals(0, new BTModel(main).getLastSaveTempTime());
		assertNull(((IceCapApplication) main.getApplication()).getLastTemp());
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof HighAlarmSettingDialog));
		assertTrue(openLogin() instanceof LoginActivity_);
	}
}
