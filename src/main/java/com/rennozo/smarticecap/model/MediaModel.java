/*
 * Lists the device's audio files and plays one at a time, cutting playback off at a time limit.
 * The player and its watchdog task are static, so every instance shares one current sound. play
 * calls stop first, which releases the old player and ends its task. Each AutoStopTask polls its
 * player once a second on its own thread and calls stop once the position reaches the limit.
 */
package com.rennozo.smarticecap.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.rennozo.smarticecap.Config;
import com.rennozo.smarticecap.bean.MediaBean;
import com.rennozo.smarticecap.dao.SettingDao;
import com.rennozo.smarticecap.model.interfaces.IMediaModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaModel implements IMediaModel {

	private static MediaPlayer mp;
	private static AutoStopTask mTask;
	Context context;

	public MediaModel(Context context) {
		super();
		this.context = context;
	}

	@Override
	public List<MediaBean> getMedias() {
		ArrayList<MediaBean> list = new ArrayList<MediaBean>();
		ContentResolver cR = context.getContentResolver();
		// Queries external audio sorted by title key and pairs each title with its file path from
		// the DATA column; the finally block closes the cursor even if a column lookup throws.
		Cursor cursor = cR.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.TITLE_KEY);
		try {
			String title = "";
			String path = "";
			while (cursor.moveToNext()) {
				MediaBean bean = new MediaBean();
				title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				bean.setName(title);
				bean.setPath(path);
				list.add(bean);
			}
		} finally {
			cursor.close();
		}

		return list;
	}

	@Override
	public void play(String path) {
		try {
			stop();
			mp = new MediaPlayer();
			// A natural end of the track also releases the player through stop.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					stop();
				}
			});
			mp.setDataSource(path);
			// prepare is synchronous, so start runs only after the file is loaded; any failure
			// here is only printed.
			mp.prepare();

			mp.start();

			mTask = new AutoStopTask(mp);
			mTask.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void stop() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}

		if (mTask != null) {
			mTask.stopTask();
			mTask = null;
		}
	}

	/**
	 * 播放最多30秒后自动停止
	 */
	private class AutoStopTask implements Runnable {
		MediaPlayer mediap;
		boolean flag = true;

		public AutoStopTask(MediaPlayer mediap) {
			this.mediap = mediap;
		}

		@Override
		public void run() {
			// Exits once stop clears the flag or play swaps in a different player.
			while (flag && mediap == mp) {
				int time = Config.SOUND_TIME;
				// stop() holds this lock while it stops, releases and nulls the player.
				synchronized (MediaModel.this) {
					if (mp != null) {
						// The limit is the shorter of Config.SOUND_TIME and the track length, both
						// compared with the position in MediaPlayer's milliseconds.
						if (mp.getDuration() < Config.SOUND_TIME) {
							time = mp.getDuration();
						}

						if (mp.getCurrentPosition() >= time) {
							if (mediap == mp) {
								stop();
							}
							flag = false;
						}
					} else {
						flag = false;
					}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		private void stopTask() {
			flag = false;
		}

		private void start() {
			new Thread(this).start();
		}
	}

	@Override
	public int getSoundIndex() {
		// Returns the sound type index saved in settings, using a new SettingDao on each call.
		SettingDao settingDao = new SettingDao(context);
		return settingDao.getSoundType();
	}
}
