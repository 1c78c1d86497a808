/*
 * Drives the login flow in Robolectric against a web service started by AppDriver.startServer. The
 * launcher is opened and followed to the login screen, fields are filled by view id and the login
 * button is clicked. Results are read from toasts, from the service the app starts and from what
 * UserDao stored. One test logs a registered account in and checks each stored value; the other
 * tries several refusals in turn on one login screen.
 */
package com.rennozo.smarticecap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.rennozo.smarticecap.activity.LoginActivity_;
import com.rennozo.smarticecap.activity.MainActivity_;
import com.rennozo.smarticecap.bean.BabyBean;
import com.rennozo.smarticecap.bean.LoginDataBean;
import com.rennozo.smarticecap.bean.UserBean;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.services.MonitorService;
import com.rennozo.smarticecap.ws.impl.UserWsImpl;
import com.rennozo.smarticecap.ws.impl.WsImpl;
import com.rennozo.stub.WsServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class LoginTest extends AppTest {

	/** From the launcher to the login screen. */
	static Activity openLogin() {
		Context context = RuntimeEnvironment.getApplication();
		Activity launch = AppDriver.open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		// Runs up to three seconds of queued main-looper work, so whatever the launcher schedules
		// happens before follow is asked for the next screen.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return AppDriver.follow(launch);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and waits for the toast. */
	static void tap(Activity a, int id, final String toast) {
		// Clears recorded toasts first, so a toast with the same text from an earlier tap cannot
		// end the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		AppDriver.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void tapLogin(Activity login, String name, String pwd, String toast) {
		type(login, R.id.user_name, name);
		type(login, R.id.pass_word, pwd);
		tap(login, R.id.login_btn, toast);
		// Every refusal must leave the screen open, which lets refusalsStayOnLogin reuse one
		// activity for all its attempts.
		assertFalse(login.isFinishing());
	}

	@Test
	public void registeredUserLogsInToMain() throws Exception {
		AppDriver.startServer();
		AppDriver.register("bob", "pw1234", "bob@example.cn");
		// Logs in once through WsImpl to learn the user id and baby id, then uploads a device for
		// them, so the UI login later stores a device whose MAC is 00:11.
		LoginDataBean d = (LoginDataBean) new LoginDataBean().toObject(new WsImpl().login("bob", "pw1234", ""));
		String uid = ((UserBean) new UserBean().toObject(d.getUser())).getUserId();
		new UserWsImpl().upDevice(uid, ((BabyBean) new BabyBean().toObject(d.getBaby())).getId(), "00:11", "00:11", "cap");

		Activity main = AppDriver.login("bob", "pw1234");
		assertTrue(main instanceof MainActivity_);
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(MonitorService.class.getName(),
				Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
		UserDao dao = new UserDao(app);
		assertTrue(dao.isLogin());
		assertEquals(Arrays.asList("bob", "pw1234", "bob", uid, "宝宝", "00:11", "http://api.service.example:8081/img/"),
				Arrays.asList(dao.getAccount(), dao.getPwd(), dao.getUser().getUserName(), dao.getUser().getUserId(),
						dao.getBaby().getBabyName(), dao.getUserDevices().get(0).getMac(), dao.getImgUrl()));
		assertFalse(dao.getUser().getBirthday().contains("T"));
		AppDriver.show(main);
	}

	@Test
	public void refusalsStayOnLogin() throws Exception {
		AppDriver.startServer();
		AppDriver.register("bob", "pw1234", "bob@example.cn");
		Activity login = openLogin();
		assertTrue(login instanceof LoginActivity_);
		// Attempts run in this order: empty name, empty password, wrong password. The server is
		// stopped only for the last one, since a wrong password needs a server reply to be
		// refused.
		tapLogin(login, "", "pw1234", "用户名不能为空");
		tapLogin(login, "bob", "", "密码不能为空");
		tapLogin(login, "bob", "wrong", "密码错误");
		WsServer.stop();
		tapLogin(login, "bob", "pw1234", "网络错误");
		// No refused attempt may leave the user marked as logged in.
		assertFalse(new UserDao(login).isLogin());
	}
}
