package com.rennozo.smarticecap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.rennozo.smarticecap.bean.AnlysisBean;
import com.rennozo.smarticecap.bean.BabyBean;
import com.rennozo.smarticecap.bean.BaseBean;
import com.rennozo.smarticecap.bean.LoginDataBean;
import com.rennozo.smarticecap.bean.NoteBean;
import com.rennozo.smarticecap.bean.RemarkDataBean;
import com.rennozo.smarticecap.bean.ServerConfigBean;
import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.bean.UserBean;
import com.rennozo.smarticecap.bean.UserDeviceBean;
import com.rennozo.smarticecap.json.AnalysisItemJson;
import com.rennozo.smarticecap.json.NoteDataJson;
import com.rennozo.smarticecap.json.RemarkDataJson;
import com.rennozo.smarticecap.json.TempDataJson;
import com.rennozo.smarticecap.json.UserDeviceJson;
import com.rennozo.smarticecap.ws.impl.BabyWsImpl;
import com.rennozo.smarticecap.ws.impl.TempWs;
import com.rennozo.smarticecap.ws.impl.UserWsImpl;
import com.rennozo.smarticecap.ws.impl.WsImpl;
import com.rennozo.stub.WsServer;

import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The web service's 31 methods, called through the app's ws classes and read by the app's decoders,
 * one test an area, refusals included.
 */
public class WebServiceTest extends AppTest {
	WsImpl ws = new WsImpl();
	UserWsImpl userWs = new UserWsImpl();
	String uid;

	@Before
	public void registered() throws Exception {
		AppDriver.startServer();
		AppDriver.register("bob", "pw1234", "bob@example.cn");
		uid = user(login("bob", "pw1234")).getUserId();
	}

	static BaseBean bean(String reply) {
		return (BaseBean) new BaseBean().toObject(reply);
	}

	static void refused(String msg, String reply) {
		BaseBean b = bean(reply);
		assertEquals("1", b.getCode());
		assertEquals(msg, b.getMsg());
	}

	static String ok(String reply) {
		BaseBean b = bean(reply);
		assertEquals(reply, "0", b.getCode());
		return b.getMsg();
	}

	LoginDataBean login(String name, String pwd) throws Exception {
		return (LoginDataBean) new LoginDataBean().toObject(ws.login(name, pwd, "15"));
	}

	static UserBean user(LoginDataBean d) {
		return (UserBean) new UserBean().toObject(d.getUser());
	}

	static BabyBean baby(LoginDataBean d) {
		return (BabyBean) new BabyBean().toObject(d.getBaby());
	}

	@Test
	public void accountAndPasswords() throws Exception {
		refused("用户名已存在", ws.fastRegister("bob", "x", "x@example.cn"));
		refused("用户不存在", ws.login("eve", "pw1234", "15"));
		refused("密码错误", ws.login("bob", "wrong", "15"));
		UserBean u = user(login("bob", "pw1234"));
		assertEquals(Arrays.asList("bob", "bob@example.cn", "男", ""),
				Arrays.asList(u.getUserName(), u.getEmail(), u.getSex(), u.getUserImgUrl()));

		refused("原密码错误", userWs.upUserPassword("wrong", "pw2", uid));
		ok(userWs.upUserPassword("pw1234", "pw2", uid));
		refused("用户名与邮箱不匹配", ws.resetPwdByEmailCode("bob", "eve@example.cn"));
		ok(ws.resetPwdByEmailCode("bob", "bob@example.cn"));
		String code = WsServer.lastCode("bob@example.cn");
		refused("验证码错误", ws.checkVerCode("bob", code.equals("000000") ? "111111" : "000000"));
		String id = new org.json.JSONObject(ok(ws.checkVerCode("bob", code))).getString("ID");
		ok(ws.resetPassword(id, "pw3"));
		refused("验证码错误", ws.resetPassword(id, "pw4"));
		refused("密码错误", ws.login("bob", "pw2", "15"));
		assertEquals(uid, user(login("bob", "pw3")).getUserId());
	}

	@Test
	public void profileAndBaby() throws Exception {
		ok(userWs.upUserNick("Bobby", uid));
		ok(userWs.upUserSex("女", uid));
		ok(userWs.upUserBirthday("1990-1-2", uid));
		ok(userWs.upPhone("13800000000", uid));
		ok(userWs.upEmail("b@example.cn", uid));
		refused("日期格式错误", userWs.upUserBirthday("soon", uid));
		String img = ok(userWs.upUserImg("AQID", uid));
		BabyWsImpl babyWs = new BabyWsImpl();
		String bid = baby(login("bob", "pw1234")).getId();
		ok(babyWs.upUserNick("豆豆", bid));
		ok(babyWs.upUserSex("女", bid));
		ok(babyWs.upUserBirthday("2015-2-6", bid));
		String bimg = ok(babyWs.upUserImg("BAU=", bid));
		refused("宝宝不存在", babyWs.upUserNick("x", "999"));

		LoginDataBean d = login("bob", "pw1234");
		UserBean u = user(d);
		assertEquals(Arrays.asList(uid, "Bobby", "女", "1990-01-02T00:00:00", "13800000000", "b@example.cn", img),
				Arrays.asList(u.getUserId(), u.getUserName(), u.getSex(), u.getBirthday(), u.getMobPhone(),
						u.getEmail(), u.getUserImgUrl()));
		BabyBean b = baby(d);
		assertEquals(Arrays.asList("豆豆", "女", "2015-02-06T00:00:00", bimg, uid),
				Arrays.asList(b.getBabyName(), b.getSex(), b.getBirthday(), b.getBabyImgUrl(), b.getCreator()));

		String imgUrl = null;
		for (ServerConfigBean c : ((ServerConfigBean) new ServerConfigBean().toObject(ws.serverConfig("bob", "")))
				.getList()) {
			if (c.getParamName().equals("ImgUrl")) {
				imgUrl = c.getParamValue();
			}
		}
		assertArrayEquals(new byte[] { 1, 2, 3 }, fetch(imgUrl + img));
		assertArrayEquals(new byte[] { 4, 5 }, fetch(imgUrl + bimg));
	}

	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			for (int c; (c = in.read()) != -1;) {
				out.write(c);
			}
			return out.toByteArray();
		}
	}

	@Test
	public void devices() throws Exception {
		String mac = "00:11:22:33:44:55";
		String bid = baby(login("bob", "pw1234")).getId();
		ok(userWs.upDevice(uid, bid, mac, mac, "my cap"));
		refused("设备已存在", userWs.upDevice(uid, bid, mac, mac, "again"));
		ok(userWs.updateDeviceName(uid, mac, "cap 2"));
		List<UserDeviceBean> list = new UserDeviceJson().getList(userWs.getDeviceList(uid));
		assertEquals(1, list.size());
		assertEquals(Arrays.asList(mac, mac, "cap 2", uid), Arrays.asList(list.get(0).getDeviceId(),
				list.get(0).getMac(), list.get(0).getDeviceDesc(), list.get(0).getCreator()));
		assertEquals(mac, new UserDeviceJson().getList(login("bob", "pw1234").getDevice()).get(0).getMac());
		ok(userWs.delDevice(uid, mac));
		refused("设备不存在", userWs.delDevice(uid, mac));
		assertEquals(0, new UserDeviceJson().getList(userWs.getDeviceList(uid)).size());
	}

	@Test
	public void configAndItemLists() throws Exception {
		ServerConfigBean cfg = (ServerConfigBean) new ServerConfigBean().toObject(ws.serverConfig("bob", "pw1234"));
		StringBuilder names = new StringBuilder();
		for (ServerConfigBean c : cfg.getList()) {
			names.append(c.getParamName()).append(' ');
		}
		assertEquals("ImgUrl APPUpUrl TimeInterval AndroidAPPVersion ", names.toString());
		AnalysisItemJson items = new AnalysisItemJson();
		assertEquals("感冒", items.getList(ws.getPathogenyList("bob", "pw1234")).get(0));
		assertEquals("发热", items.getList(ws.getSymptomsList("bob", "pw1234")).get(0));
		assertEquals("物理降温", items.getList(ws.getTherapyList("bob", "pw1234")).get(0));
	}

	@Test
	public void temperaturesAndRemarks() throws Exception {
		TempWs tempWs = new TempWs();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String year = today.substring(0, 4), month = today.substring(5, 7);
		ok(ws.upTemp(uid, "宝宝", "00:11", "37.5℃", "20.1℃"));
		ok(ws.upTemp(uid, "宝宝", "00:11", "38.0℃", "19.0℃"));
		refused("用户不存在", ws.upTemp("999", "宝宝", "00:11", "37.5℃", "20.1℃"));
		List<TempBean> temps = new TempDataJson().getTemps(tempWs.getTmpByday(uid, "宝宝", "00:11", today));
		assertEquals(2, temps.size());
		assertEquals(Arrays.asList("37.5", "20.1"), Arrays.asList(temps.get(0).getBodyTemp(), temps.get(0).getIceTemp()));
		assertEquals(today + " ", temps.get(1).getTime().substring(0, 11));
		assertEquals(0, new TempDataJson().getTemps(tempWs.getTmpByday(uid, "宝宝", "00:11", "2015-01-01")).size());

		String r1 = ok(tempWs.addRemark(uid, "宝宝", "00:11", "38.5", "20", "发热|咳嗽", "感冒", "多喝水|退烧药"));
		ok(tempWs.addRemark(uid, "宝宝", "00:11", "36.8", "20", "咳嗽", "", ""));
		ok(tempWs.updateRemark(r1, "39.0", "发热|咳嗽|呕吐", "感冒", "多喝水"));
		refused("备注不存在", tempWs.updateRemark("999", "39.0", "", "", ""));

		String month1 = ok(tempWs.getNoteByYearAndMonth(uid, "宝宝", year, month));
		List<NoteBean> notes = new NoteDataJson().getListBy(month1);
		assertEquals(2, notes.size());
		assertEquals(Arrays.asList("39.0", "[发热, 咳嗽, 呕吐]", "[感冒]", "[多喝水]"), Arrays.asList(
				notes.get(0).getBabyTemp(), "" + notes.get(0).getSymptoms(), "" + notes.get(0).getEtiologys(),
				"" + notes.get(0).getTherapieses()));
		RemarkDataBean rd = new RemarkDataJson().getListBy(month1).get(0);
		assertEquals("发热|咳嗽|呕吐 感冒 多喝水", rd.getSymptoms() + " " + rd.getPathogeny() + " " + rd.getTherapy());

		AnlysisBean a = (AnlysisBean) new AnlysisBean()
				.toObject(ok(tempWs.getAnalysisByYear(uid, "宝宝", year)));
		assertEquals(Arrays.asList("咳嗽", 2, "感冒", 1, 1, Integer.parseInt(month), 1),
				Arrays.asList(a.getSymptomses().get(1).getSymptoms(), a.getSymptomses().get(1).getCount(),
						a.getPathogenys().get(0).getPathpgeny(), a.getPathogenys().size(), a.getFevers().size(),
						a.getFevers().get(0).getMonthNo(), a.getFevers().get(0).getCount()));
		assertEquals(0, ((AnlysisBean) new AnlysisBean().toObject(ok(tempWs.getAnalysisByYear(uid, "宝宝", "2015"))))
				.getSymptomses().size());

		ok(tempWs.delRemark(r1));
		refused("备注不存在", tempWs.delRemark(r1));
		assertEquals(1, new NoteDataJson().getListBy(ok(tempWs.getNoteByYearAndMonth(uid, "宝宝", year, month))).size());
	}
}
