/*
 * Holds the state of one note being written or edited, and moves notes between the server, the
 * local NoteDao store and the registered observers. Callers fill the symptom, cause and therapy
 * choices through the setters, plus setTemp and, for edits, setNoteId, then call saveNote or
 * update. These check the input on the calling thread and send the request on a new thread. Month
 * lists come either from the server through loadNetData, which also rewrites the local copy, or
 * from the database through loadDBData. Results reach the INoteObserver or INoteDataObserver
 * lists, mostly posted to the main-thread handler.
 */
package com.rennozo.smarticecap.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rennozo.smarticecap.bean.BabyTempBean;
import com.rennozo.smarticecap.bean.BaseBean;
import com.rennozo.smarticecap.bean.NoteBean;
import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.dao.BTDao;
import com.rennozo.smarticecap.dao.NoteDao;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.json.AnalysisItemJson;
import com.rennozo.smarticecap.json.JsonDecodeFactory;
import com.rennozo.smarticecap.json.NoteDataJson;
import com.rennozo.smarticecap.json.TaskProxyJsonDecode;
import com.rennozo.smarticecap.model.interfaces.INoteModel;
import com.rennozo.smarticecap.model.observer.INoteDataObserver;
import com.rennozo.smarticecap.model.observer.INoteObserver;
import com.rennozo.smarticecap.util.TimeUtil;
import com.rennozo.smarticecap.ws.ITempWs;
import com.rennozo.smarticecap.ws.IWs;
import com.rennozo.smarticecap.ws.WSException;
import com.rennozo.smarticecap.ws.impl.TempWs;
import com.rennozo.smarticecap.ws.impl.WsImpl;

import java.util.ArrayList;
import java.util.List;

public class NoteModel implements INoteModel {

	Context mContext;
	ArrayList<INoteObserver> mObservers = new ArrayList<INoteObserver>();
	ArrayList<INoteDataObserver> mDataObservers = new ArrayList<INoteDataObserver>();
	String babyCurrentTemp;
	/**
	 * Supplied at construction; saveNoteToServer sends its ice temperature, and getBabyInfo reads
	 * both its body and ice values.
	 */
	TempBean tempBean;
	String[] symptomses;
	String[] pathogenys;
	String[] therapys;
	String zdySymptom;
	String zdyPathogeny;
	String zdyTherapy;
	/**
	 * Bound to the main looper, so every runnable posted here, with the observer callbacks inside
	 * it, runs on the UI thread whichever thread posts it.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Identifies the note that updateNoteToServer rewrites; set it through setNoteId before
	 * calling update.
	 */
	String noteId;

	public NoteModel(final Context context,final TempBean tempBean) {
		super();
		this.mContext = context;
		this.tempBean = tempBean;
	}

	/**
	 * Returns true only when at least one symptom and at least one cause are present, counting the
	 * free-text zdy values; therapy is optional. setSymptoms and setPathogeny must have run first,
	 * because their arrays are read directly. For example, symptoms {"", ""} with zdySymptom
	 * "fever" and pathogeny {"cold"} passes and starts the upload thread. The return value only
	 * says whether the upload started, not whether it succeeded.
	 */
	@Override
	public boolean saveNote() {
		boolean hasSymptom = false;
		boolean hasPathogeny = false;
		for (int i = 0; i < symptomses.length; i++) {
			if (!TextUtils.isEmpty(symptomses[i])) {
				hasSymptom = true;
				break;
			}
		}

		for (int i = 0; i < pathogenys.length; i++) {
			if (!TextUtils.isEmpty(pathogenys[i])) {
				hasPathogeny = true;
				break;
			}
		}

		if (!hasSymptom && !TextUtils.isEmpty(zdySymptom)) {
			hasSymptom = true;
		}

		if (!hasPathogeny && !TextUtils.isEmpty(zdyPathogeny)) {
			hasPathogeny = true;
		}

		boolean bol = (hasSymptom && hasPathogeny);

		if (bol)
			new Thread() {
				public void run() {
					saveNoteToServer();
				}
			}.start();
		return bol;
	}

	// 上传到服务器
	void saveNoteToServer() {
		final UserDao userDao = new UserDao(mContext);
		ITempWs iTempWs = new TempWs();

		// Each category is flattened to one pipe-separated string before sending, with the
		// free-text entry last.
		final String symptoms =getMergeString(zdySymptom, symptomses);
		final String pathogeny =getMergeString(zdyPathogeny, pathogenys);
		final String therapy = getMergeString(zdyTherapy, therapys);
		
		// Passed to the decoder so that the error messages it reports go to every note observer;
		// the catch below reuses it for transport failures.
		final TaskProxyJsonDecode.Task task = new TaskProxyJsonDecode.Task() {
			@Override
			public void doTask(final String msg) {
				for (INoteObserver mObserver : mObservers) {
					mObserver.onUpNoteError(msg);
				}
			}
		};
		try {
		
			BTDao btDao = new BTDao(mContext);
			// The request combines the stored user id and baby name, the last MAC from BTDao, the
			// temperature from setTemp and the ice temperature from tempBean.
			String jsonString=iTempWs.addRemark(userDao.getUser().getUserId(),
					userDao.getBaby().getBabyName(),
					btDao.lastMac(),babyCurrentTemp, tempBean.getIceTemp(), symptoms, pathogeny,therapy);
			BaseBean baseBean = (BaseBean) JsonDecodeFactory.createTaskProxyJsonDecode(
					new BaseBean(), mContext, task).toObject(jsonString);
			// A null result means the decoder rejected the reply; success is announced only when
			// it returned a bean, and that callback is posted to the main thread.
			if (baseBean != null) {
				handler.post(new Runnable() {
					public void run() {
						for (INoteObserver mObserver : mObservers) {
							mObserver.onUpNoteSuccess();
						}
					}
				});
			}

		} catch (WSException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					task.doTask("上传失败");
				}
			});
		}

	}

	/**
	 * Success means code "0". Any other code passes the server message to onUpNoteError. A
	 * WSException or an unreadable reply gives onUpNoteError("上传失败").
	 */
	public void updateNoteToServer() {
		
	final	String symptoms =getMergeString(zdySymptom, symptomses);
		final String pathogeny =getMergeString(zdyPathogeny, pathogenys);
		final String therapy =getMergeString(zdyTherapy, therapys);
		ITempWs iTempWs = new TempWs();
		try {
			String jsonString = iTempWs.updateRemark(noteId, babyCurrentTemp,
					symptoms, pathogeny, therapy);
			// Uses a plain BaseBean decode, unlike saveNoteToServer, so the code check happens
			// inside the posted runnable.
			final BaseBean bean = (BaseBean) new BaseBean().toObject(jsonString);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (bean != null && "0".equals(bean.getCode())) {
						for (INoteObserver mObserver : mObservers) {
							mObserver.onUpNoteSuccess();
						}
					} else {
						for (INoteObserver mObserver : mObservers) {
							mObserver.onUpNoteError(bean == null ? "上传失败" : bean.getMsg());
						}
					}
				}
			});
		} catch (WSException e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (INoteObserver mObserver : mObservers) {
						mObserver.onUpNoteError("上传失败");
					}
				}
			});
		}
	}
	
	/**
	 * Joins the non-empty entries of strs with "|" in order and appends zdy last when it is
	 * non-empty. Example with zdy "x" and strs {"", "a", "b"}: index 0 is skipped, "a" gets no
	 * separator because the buffer is still empty, "b" gives "a|b", and zdy then gives "a|b|x".
	 * Input that is all empty returns an empty string.
	 */
	public String getMergeString( String zdy, String...strs){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strs.length; i++) {
			if(!TextUtils.isEmpty(strs[i])){
				if(i != 0 && sb.length() != 0){
					sb.append("|");
				}
				sb.append(strs[i]);
			}
		}
		if(!TextUtils.isEmpty(zdy)){
			if(sb.length() != 0){
				sb.append("|");
			}
			sb.append(zdy);
		}
		return sb.toString();
	}

	/**
	 * Joins the non-empty items with connector, then strips the single trailing connector. With
	 * "<>" and ["a", "", "b"] it builds "a<>b<>" and returns "a<>b"; an empty list returns "".
	 */
	private String composite(String connector, ArrayList<String> symptoms) {
		String composite = "";
		for (int i = 0; i < symptoms.size(); i++) {
			if (!TextUtils.isEmpty(symptoms.get(i))) {
				composite = composite + symptoms.get(i) + connector;
			}
		}

		if (composite.endsWith(connector)) {
			composite = composite.substring(0, (composite.length()
					- connector.length()));
		}
		return composite;
	}

	@Override
	public List<NoteBean> getNotes() {
		NoteDao noteDao = new NoteDao(mContext);
		return noteDao.getNotes();
	}

	@Override
	public List<NoteBean> getCurrentNotes(String time) {
		NoteDao noteDao = new NoteDao(mContext);
		return noteDao.getCurrentNotes(time);
	}

	@Override
	public void addObserver(INoteObserver observer) {
		mObservers.add(observer);

	}

	@Override
	public void setSymptoms(String zdy, String... symptoms) {
		// A fresh array holds the values, so later writes to the caller's array do not change what
		// saveNote and update check or send.
		symptomses = new String[symptoms.length];
		System.arraycopy(symptoms, 0, symptomses, 0, symptoms.length);
		zdySymptom = zdy;
	}

	@Override
	public void setPathogeny(String zdy, String... pathogeny) {
		// Copied for the same reason as the symptoms; saveNote and update require this list or
		// zdyPathogeny to contain a value.
		pathogenys = new String[pathogeny.length];
		System.arraycopy(pathogeny, 0, pathogenys, 0, pathogeny.length);
		zdyPathogeny = zdy;
	}

	@Override
	public void setTherapy(String zdy, String... therapy) {
		therapys = new String[therapy.length];
		System.arraycopy(therapy, 0, therapys, 0, therapy.length);
		zdyTherapy = zdy;
	}

	@Override
	public void setTemp(String babyCurrentTemp) {
		this.babyCurrentTemp = babyCurrentTemp;

	}

	/** 分析项目 */
	@Override
	public void getAnalysisItemList() {
		// Fetches the symptom, cause and therapy lists one after another on a new thread, using
		// the stored account and password; parsing happens on the main thread. If any request
		// throws, observers still get three lists, each built by getList from an empty string.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				IWs iWs = new WsImpl();
				
				UserDao userDao = new UserDao(mContext);
				try {
					final String json1 = iWs.getSymptomsList(userDao.getAccount(), userDao.getPwd());
					final String json2 = iWs.getPathogenyList(userDao.getAccount(), userDao.getPwd());
					final String json3 = iWs.getTherapyList(userDao.getAccount(), userDao.getPwd());
					handler.post(new Runnable() {
						public void run() {
							AnalysisItemJson json = new AnalysisItemJson();

							for (INoteObserver mObserver : mObservers) {
								mObserver.onAnalysisItemListLoad(json.getList(json1),
										json.getList(json2), json.getList(json3));
							}

						}
					});

				} catch (WSException e) {
					handler.post(new Runnable() {
						public void run() {
							AnalysisItemJson json = new AnalysisItemJson();
							
							for (INoteObserver mObserver : mObservers) {
								mObserver.onAnalysisItemListLoad(json.getList(""),
										json.getList(""), json.getList(""));
							}
							
						}
					});
				}
			}
		}.start();
	}

	// 加载网络数据
	@Override
	public void loadNetData(final String year, final String month) {
		// On a background thread, fetches the month's notes for the stored user and baby. Decode
		// errors reach the data observers through the task, and a decoded reply has its msg field
		// parsed into notes.
		new Thread() {
			public void run() {
				UserDao dao = new UserDao(mContext);
				ITempWs tempWs = new TempWs();
				try {

					final String json = tempWs.getNoteByYearAndMonth(dao.getUser()
							.getUserId(), dao.getBaby().getBabyName(), year,
							month);

					final BaseBean baseBean = (BaseBean) JsonDecodeFactory
							.createTaskProxyJsonDecode(new BaseBean(),
									mContext, new TaskProxyJsonDecode.Task() {
										public void doTask(final String msg) {
											for (final INoteDataObserver mObserver : mDataObservers) {
												mObserver.onDataLoadError(msg);
											}
										}
									}).toObject(
									json);

					if (baseBean != null) {

						final NoteDataJson noteJson = new NoteDataJson();
						// The parsed notes are written to the local database on this background
						// thread before the observers are notified.
						final List<NoteBean> list = noteJson.getListBy(baseBean
								.getMsg());

						// 比较更新
						UpdateCurrentDBData(list);

						handler.post(new Runnable() {
							public void run() {
								for (INoteDataObserver mObserver : mDataObservers) {
									mObserver.onDataLoad(list);
								}
							}
						});

					}

				} catch (WSException e) {
					// Transport failures reach data observers through onDataLoadError.
					handler.post(new Runnable() {
						public void run() {
							for (INoteDataObserver mObserver : mDataObservers) {
								mObserver.onDataLoadError("下载失败");
							}
						}
					});

				}
			}

		}.start();
	}

	// 比较更新数据库
	public void UpdateCurrentDBData(List<NoteBean> list) {
		
		// A null or empty list changes nothing. Otherwise the first note's time is passed to
		// deleteNote, and each note is then inserted with its lists joined by "<>", unlike the "|"
		// used for uploads.
		if(list == null || list.isEmpty())return;
		NoteDao noteDao = new NoteDao(mContext);
		noteDao.deleteNote(list.get(0).getTime());

		for (NoteBean bean : list) {
			ArrayList<String> symptomses = bean.getSymptoms();
			ArrayList<String> pathogenys = bean.getEtiologys();
			ArrayList<String> therapys = bean.getTherapieses();
			String connector = "<>";
			String zz = composite(connector, symptomses);
			String by = composite(connector, pathogenys);
			String zl = composite(connector, therapys);
			noteDao.insertNote(bean.getNoteId(), zz, by, zl, bean.getTime(),
					bean.getBabyNick(), bean.getBabyTemp());
		
		}

	}

	@Override
	public void addNoteDataObserver(INoteDataObserver observer) {
		mDataObservers.add(observer);

	}

	@Override
	public void loadDBData(final String year, final String month) {

		// Reads the database on the calling thread with a key of the form year-month-01, the month
		// first passing through TimeUtil.getDoubleString. Only the callbacks are posted to the
		// main thread, and a null or empty result becomes an error message for each observer.
		final List<NoteBean> list = getCurrentMonthNotes(year + "-"
				+ TimeUtil.getDoubleString(month) + "-" + "01");
		handler.post(new Runnable() {
			public void run() {
				for (INoteDataObserver mObserver : mDataObservers) {
					if (list == null || list.isEmpty()) {
						mObserver.onDataLoadError("没有备注数据!");
					} else {
						mObserver.onDataLoad(list);
					}
				}

			}
		});

	}

	@Override
	public List<NoteBean> getCurrentMonthNotes(String time) {
		NoteDao noteDao = new NoteDao(mContext);
		return noteDao.getCurrentMonthNotes(time);
	}

	@Override
	public void delNote(final String remarkId) {
		// Success is code "0". In every case, a WSException included, data observers get
		// onDeleteData with a message.
		new Thread() {
			public void run() {

				ITempWs tempWs = new TempWs();
				try {
					String jsonString = tempWs.delRemark(remarkId);
					final BaseBean bean = (BaseBean) new BaseBean().toObject(jsonString);

					handler.post(new Runnable() {
						public void run() {
							if (bean != null && "0".equals(bean.getCode())) {
								for (INoteDataObserver mObserver : mDataObservers) {
									mObserver.onDeleteData("删除成功!");
								}
							} else {
								for (INoteDataObserver mObserver : mDataObservers) {
									mObserver.onDeleteData(bean == null ? "删除失败" : bean.getMsg());
								}
							}
						}
					});

				} catch (WSException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							for (INoteDataObserver mObserver : mDataObservers) {
								mObserver.onDeleteData("删除失败");
							}
						}
					});
				}

			}
		}.start();

	}

	/**
	 * Same check as saveNote, at least one symptom and one cause, but the thread runs
	 * updateNoteToServer, so setNoteId must have been called first.
	 */
	@Override
	public boolean update() {
		boolean hasSymptom = false;
		boolean hasPathogeny = false;
		for (int i = 0; i < symptomses.length; i++) {
			if (!TextUtils.isEmpty(symptomses[i])) {
				hasSymptom = true;
				break;
			}
		}

		for (int i = 0; i < pathogenys.length; i++) {
			if (!TextUtils.isEmpty(pathogenys[i])) {
				hasPathogeny = true;
				break;
			}
		}

		if (!hasSymptom && !TextUtils.isEmpty(zdySymptom)) {
			hasSymptom = true;
		}

		if (!hasPathogeny && !TextUtils.isEmpty(zdyPathogeny)) {
			hasPathogeny = true;
		}

		boolean bol = (hasSymptom && hasPathogeny);

		if (bol)
			new Thread() {
				public void run() {
					updateNoteToServer();
				}
			}.start();
		return bol;

	}

	@Override
	public void setNoteId(String noteId) {
		this.noteId = noteId;

	}

	/**
	 * Combines the stored baby name with both temperatures from the constructor's TempBean,
	 * without any network call.
	 */
	@Override
	public BabyTempBean getBabyInfo() {
		UserDao dao = new UserDao(mContext);
		return new BabyTempBean(dao.getBaby()
				.getBabyName(), tempBean.getBodyTemp(), tempBean.getIceTemp());
	}

	@Override
	public void saveYearMonth(String data) {
		NoteDao noteDao = new NoteDao(mContext);
		noteDao.saveYearMonth(data);

	}

	@Override
	public String getYearMonth() {
		NoteDao noteDao = new NoteDao(mContext);
		return noteDao.getYearMonth();
	}

}
