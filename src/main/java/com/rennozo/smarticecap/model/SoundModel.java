/*
 * Plays one of five bundled alarm sounds through a single shared SoundPool and can also vibrate.
 * The one instance, created by get, loads all five samples up front. checkAndPlay reads the chosen
 * sound type from SettingDao, makes it current and restarts playback.
 */
package com.rennozo.smarticecap.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.dao.SettingDao;
import com.rennozo.smarticecap.model.interfaces.ISoundModel;

public class SoundModel implements ISoundModel {

	Context mContext;
	private SoundPool mSoundPool;
	
	int soundIndex = 0;
	/**
	 * 0 means no stream has started yet; stop relies on this.
	 */
	int currentStreamId = 0;	// 流ID
	/**
	 * Holds the sample ids returned by SoundPool.load, indexed by sound type 0 to 4; soundIndex
	 * must stay in that range.
	 */
	int[] soundIndexs = new int[5];
	
	private static SoundModel me;
	
	private SoundModel(Context context){
		mContext = context;
		if(mSoundPool == null){
			mSoundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
			for (int i= 0; i<soundIndexs.length;i++) {
				soundIndexs[i] = mSoundPool.load(mContext, getSoundId(i), 1);
			}
		}
		
	}
	
	/**
	 * The first caller's context is kept for the life of the instance, and later contexts are
	 * ignored.
	 */
	public static SoundModel get(Context context){
		if(me == null){
			synchronized (SoundModel.class) {
				if(me == null){
					me = new SoundModel(context);
				}
			}
		}
		return me;
	}
	
	@Override
	public void setCurrentSoundIndex(int currentSoundIndex) {
		this.soundIndex = currentSoundIndex;
	}

	@Override
	public void play() {
		
		// Stopping first keeps only one alarm stream playing; the sample then plays once at full
		// volume.
		stop();
		currentStreamId = mSoundPool.play(soundIndexs[soundIndex], 1, 1, 0, 0, 1);
	}

	@Override
	public void pause() {
		if(mSoundPool != null){
			mSoundPool.pause(currentStreamId);
		}
	}

	@Override
	public void stop() {
		if(mSoundPool != null && currentStreamId != 0){
			mSoundPool.stop(currentStreamId);
		}
	}

	@Override
	public void checkAndPlay(boolean isVibration) {
		setCurrentSoundIndex(getSoundIndex());
		play();
		if(isVibration){
			vibration();
		}
	}

	

	@Override
	public void vibration() {
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// Waits 100 ms, vibrates 1 s, pauses 100 ms, then vibrates 1 s; -1 means the pattern does
		// not repeat.
		long[] pattern = {100 , 1000 , 100 , 1000};
		vibrator.vibrate(pattern, -1);
	}

	@Override
	public int getSoundIndex() {
		SettingDao dao = new SettingDao(mContext);
		return dao.getSoundType();
	}

	@Override
	public boolean checkPlay() {
		return false;
	}
	
	private int getSoundId(int index){
		// Index 1 maps to three and index 2 to two; any index above 3 gets five.
		return index == 0 ? R.raw.one :(index == 2 ? R.raw.two : (index == 1 ? R.raw.three : (index == 3 ? R.raw.four : R.raw.five)));
	}

}
