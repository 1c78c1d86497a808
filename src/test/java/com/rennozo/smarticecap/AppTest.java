package com.rennozo.smarticecap;

import com.rennozo.smarticecap.bluetooth.BTManager;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.model.MediaModel;
import com.rennozo.smarticecap.model.SoundModel;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/**
 * Base of the app's tests: each test is a fresh start of the process, so the singletons that a real
 * process makes once are dropped after each test (Robolectric keeps the classes loaded between tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public abstract class AppTest {

	@After
	public void endProcess() throws Exception {
		clear(BTManager.class, "me");
		clear(SoundModel.class, "me");
		clear(UserDao.class, "dao");
		clear(MediaModel.class, "mp");
		clear(MediaModel.class, "mTask");
	}

	private static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}
}
