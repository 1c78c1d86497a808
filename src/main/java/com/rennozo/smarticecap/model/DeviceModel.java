/*
 * Tracks a user's bound devices by combining the local user store, the Bluetooth connection state
 * and a web service. Methods that talk to the server start a new thread, write confirmed changes
 * into the local store through UserDao, then post results to the main looper, so observer
 * callbacks posted this way run on the UI thread whatever thread made the call. Two observer lists
 * are kept: manage observers hear about binding a new device, and setting observers hear about
 * list loads, renames and deletes. The lists are read only when a result is delivered, so an
 * observer added after that point misses it.
 */
package com.rennozo.smarticecap.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rennozo.smarticecap.bean.BaseBean;
import com.rennozo.smarticecap.bean.DeviceInfoBean;
import com.rennozo.smarticecap.bean.UserDeviceBean;
import com.rennozo.smarticecap.bean.enums.DeviceState;
import com.rennozo.smarticecap.bluetooth.BTManager;
import com.rennozo.smarticecap.bluetooth.BTUtils;
import com.rennozo.smarticecap.dao.BTDao;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.json.JsonDecodeFactory;
import com.rennozo.smarticecap.json.TaskProxyJsonDecode;
import com.rennozo.smarticecap.json.UserDeviceJson;
import com.rennozo.smarticecap.model.interfaces.IDeviceManagerModel;
import com.rennozo.smarticecap.model.observer.IDeviceManageObserver;
import com.rennozo.smarticecap.model.observer.IDeviceSettingObserver;
import com.rennozo.smarticecap.util.TimeUtil;
import com.rennozo.smarticecap.ws.IUserWs;
import com.rennozo.smarticecap.ws.WSException;
import com.rennozo.smarticecap.ws.impl.UserWsImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceModel implements IDeviceManagerModel {

	/**
	 * Notified only by upDevice.
	 */
	ArrayList<IDeviceManageObserver> mObservers = new ArrayList<IDeviceManageObserver>();
	/**
	 * Filled by addDeleteObserver, but notified for local and server list loads and renames as
	 * well as deletes.
	 */
	ArrayList<IDeviceSettingObserver> dObservers = new ArrayList<IDeviceSettingObserver>();
	Context mContext;

	public DeviceModel(Context context) {
		this.mContext = context;
	}

	@Override
	public void addObserver(IDeviceManageObserver o) {
		mObservers.add(o);
	}

	@Override
	public void addDeleteObserver(IDeviceSettingObserver o) {
		dObservers.add(o);
	}

	/**
	 * Maps stored device records to display beans, naming each by its description. A state is set
	 * only while Bluetooth reports a connection: the entry whose MAC equals the last MAC saved in
	 * BTDao becomes Connect and every other entry noConnect. With no connection, each bean keeps
	 * whatever state it starts with.
	 */
	@Override
	public List<DeviceInfoBean> getDevicebyUserDeviceBean(List<UserDeviceBean> lists) {
		final BTDao dao = new BTDao(mContext);
		List<DeviceInfoBean> beans = new ArrayList<DeviceInfoBean>();
		for (UserDeviceBean device : lists) {
			DeviceInfoBean bean = new DeviceInfoBean();
			bean.setName(device.getDeviceDesc());
			bean.setMac(device.getMac());
			if (BTManager.get().isBTConnect()) {
				if (bean.getMac().equals(dao.lastMac())) {
					bean.setState(DeviceState.Connect);
				} else {
					bean.setState(DeviceState.noConnect);
				}
			}
			beans.add(bean);
		}
		return beans;
	}

	/**
	 * Same mapping as getDevicebyUserDeviceBean, but the input is the device list read from
	 * UserDao rather than one passed in.
	 */
	@Override
	public List<DeviceInfoBean> getSupportBlueList() {
		final BTDao dao = new BTDao(mContext);
		final UserDao userDao = new UserDao(mContext);
		List<DeviceInfoBean> beans = new ArrayList<DeviceInfoBean>();
		List<UserDeviceBean> devices = userDao.getUserDevices();
		for (UserDeviceBean device : devices) {
			DeviceInfoBean bean = new DeviceInfoBean();
			bean.setName(device.getDeviceDesc());
			bean.setMac(device.getMac());
			if (BTManager.get().isBTConnect()) {
				if (bean.getMac().equals(dao.lastMac())) {
					bean.setState(DeviceState.Connect);
				} else {
					bean.setState(DeviceState.noConnect);
				}
			}
			beans.add(bean);
		}
		return beans;
	}

	@Override
	public void refreshBTDevice() {
	}

	/**
	 * The database read happens synchronously on the calling thread; only the notification is
	 * posted to the main looper. A null or empty list makes every setting observer get the error
	 * callback rather than an empty success.
	 */
	@Override
	public void getDBDeviceList() {
		final UserDao userDao = new UserDao(mContext);
		final List<UserDeviceBean> devices = userDao.getUserDevices();
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				for (IDeviceSettingObserver observer : dObservers) {
					if (devices == null || devices.isEmpty()) {
						observer.onGetLocalDeviceListError("数据库没有设备信息!");
					} else {
						observer.onGetLocalDeviceListSuccess(devices);
					}
				}
			}
		});
	}

	/**
	 * Fetches the devices for the stored user id on a background thread. A non-empty reply is
	 * parsed, written to the local store and then posted to setting observers. An empty or null
	 * reply ends the thread with no callback at all; only a WSException produces the network error
	 * callback.
	 */
	@Override
	public void getNetDeviceList() {
		final IUserWs ws = new UserWsImpl();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final UserDao userDao = new UserDao(mContext);
				try {
					String json = ws.getDeviceList(userDao.getUser().getUserId());
					if (!TextUtils.isEmpty(json)) {
						final List<UserDeviceBean> list = new UserDeviceJson().getList(json);
						// The store is updated before observers are notified, so a listener that
						// re-reads the database sees the server list.
						updateDeviceDbData(list);
						handler.post(new Runnable() {
							@Override
							public void run() {
								for (IDeviceSettingObserver observer : dObservers) {
									observer.onGetServerDeviceListSuccess(list);
								}
							}
						});
					}
				} catch (WSException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							for (IDeviceSettingObserver observer : dObservers) {
								observer.onGetServerDeviceListError("网络错误!");
							}
						}
					});

				}
			}
		}.start();
	}

	/**
	 * Skips null or empty lists, so an empty server result never reaches saveUserMac.
	 */
	public void updateDeviceDbData(List<UserDeviceBean> list) {
		if (list != null && !list.isEmpty()) {
			UserDao userDao = new UserDao(mContext);
			userDao.saveUserMac(list);
		}
	}

	/**
	 * Builds beans from the phone's paired Bluetooth partners. Within each map, the "name" key
	 * sets the name and every other key is taken as the MAC. If a map holds several non-name keys,
	 * the MAC comes from whichever one the entry-set iteration reaches last. No connection state
	 * is set.
	 */
	@Override
	public List<DeviceInfoBean> getPhoneSupportBlueList() {
		List<DeviceInfoBean> list = new ArrayList<DeviceInfoBean>();
		List<Map<String, String>> partners = BTUtils.getAllPartners();
		for (Map<String, String> map : partners) {
			Set<Map.Entry<String, String>> set = map.entrySet();
			DeviceInfoBean bean = new DeviceInfoBean();
			Iterator<Map.Entry<String, String>> i = set.iterator();
			while (i.hasNext()) {
				Map.Entry<String, String> e = i.next();
				if ("name".equals(e.getKey())) {
					bean.setName(e.getValue());
				} else {
					bean.setMac(e.getValue());
				}
			}
			list.add(bean);
		}
		return list;

	}

	@Override
	public void updateNameToDB(DeviceInfoBean bean) {

	}

	/**
	 * Sends the new name to the server on a background thread. If the task proxy calls doTask, its
	 * message goes to every setting observer as onUpdateError, without being posted through the
	 * handler. Only a code of "0" updates the stored name, keyed by the MAC, and posts
	 * onUpdateSuccess. A non-null reply with any other code produces no callback from this method.
	 */
	@Override
	public void updateNameToServer(final DeviceInfoBean bean) {
		final IUserWs ws = new UserWsImpl();
		final Handler handler = new Handler(Looper.getMainLooper());

		new Thread() {
			@Override
			public void run() {
				final UserDao userDao = new UserDao(mContext);
				try {
					String recv = ws.updateDeviceName(userDao.getUser().getUserId(), bean.getMac(), bean.getName());
					BaseBean baseBean = (BaseBean) JsonDecodeFactory.createTaskProxyJsonDecode(new BaseBean(), mContext, new TaskProxyJsonDecode.Task() {

						@Override
						public void doTask(String msg) {
							for (IDeviceSettingObserver observer : dObservers) {
								observer.onUpdateError(msg);
							}
						}
					}).toObject(recv);
					if (null != baseBean) {
						if (baseBean.getCode().equals("0")) {
							userDao.updateDeviceName(bean.getMac(), bean.getMac(), bean.getName());
							handler.post(new Runnable() {
								@Override
								public void run() {
									for (IDeviceSettingObserver observer : dObservers) {
										observer.onUpdateSuccess(bean);
									}
								}
							});
						}
					}

				} catch (WSException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							for (IDeviceSettingObserver observer : dObservers) {
								observer.onUpdateError("更新失败");
							}
						}
					});

				}
			}
		}.start();

	}

	/**
	 * Follows the same shape as the rename: the server delete comes first. On code "0" the local
	 * record is removed and onDeleteSuccess is posted. A WSException posts a network error to the
	 * setting observers.
	 */
	@Override
	public void delDevice(final DeviceInfoBean bean) {
		final IUserWs ws = new UserWsImpl();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final UserDao userDao = new UserDao(mContext);
				try {
					String recv = ws.delDevice(userDao.getUser().getUserId(), bean.getMac());
					BaseBean baseBean = (BaseBean) JsonDecodeFactory.createTaskProxyJsonDecode(new BaseBean(), mContext, new TaskProxyJsonDecode.Task() {

						@Override
						public void doTask(String msg) {
							for (IDeviceSettingObserver iObserver : dObservers) {
								iObserver.onDeleteError(msg);
							}
						}
					}).toObject(recv);
					if (null != baseBean) {
						if (baseBean.getCode().equals("0")) {
							userDao.deleteDevice(bean);
							handler.post(new Runnable() {
								@Override
								public void run() {
									for (IDeviceSettingObserver iObserver : dObservers) {
										iObserver.onDeleteSuccess(bean);
									}
								}
							});
						}
					}

				} catch (WSException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							for (IDeviceSettingObserver observer : dObservers) {
								observer.onDeleteError("网络错误");
							}
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Binds a device to the current user and baby on the server. The MAC is sent both as device id
	 * and as MAC, with the bean's name as the description.
	 */
	@Override
	public void upDevice(final DeviceInfoBean bean) {
		final IUserWs ws = new UserWsImpl();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final UserDao userDao = new UserDao(mContext);
				try {
					String recv = ws.upDevice(userDao.getUser().getUserId(), userDao.getBaby().getId(), bean.getMac(), bean.getMac(), bean.getName());
					BaseBean baseBean = (BaseBean) JsonDecodeFactory.createTaskProxyJsonDecode(new BaseBean(), mContext, new TaskProxyJsonDecode.Task() {

						@Override
						public void doTask(String msg) {
							for (IDeviceManageObserver iDeviceManageObserver : mObservers) {
								iDeviceManageObserver.onUpError(msg);
							}
						}
					}).toObject(recv);
					// A non-null decoded reply is enough to proceed here. The reply code is not
					// compared before the device is stored locally, with the current time and the
					// account as creator.
					if (null != baseBean) {
						UserDeviceBean deviceBean = new UserDeviceBean();
						deviceBean.setCreateTime(TimeUtil.getNowTime());
						deviceBean.setCreator(userDao.getAccount());
						deviceBean.setDeviceDesc(bean.getName());
						// the same deviceID as sent above, the key the local rename and delete look for
						deviceBean.setDeviceId(bean.getMac());
						deviceBean.setMac(bean.getMac());
						userDao.addDevice(deviceBean);
						// Only manage observers are told about the binding, not the setting
						// observers that the other network calls use.
						handler.post(new Runnable() {

							@Override
							public void run() {
								for (IDeviceManageObserver iDeviceManageObserver : mObservers) {
									iDeviceManageObserver.onUpSuccess(bean);
								}
							}
						});
					}

				} catch (WSException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							for (IDeviceManageObserver observer : mObservers) {
								observer.onUpError("网络错误");
							}
						}
					});
				}
			}
		}.start();
	}
}
