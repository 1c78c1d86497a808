/*
 * Lets the user preview and pick a custom sound from the media model's list. Two indexes hold the
 * state: listen is the row being previewed and index the row selected, each -1 for none, and both
 * are copied into the adapter. Previewing toggles playback for a row, and selecting stops
 * playback. OK saves the selected sound's name and path to the setting model and returns
 * RESULT_OK.
 */
package com.rennozo.smarticecap.activity;

import android.view.View;
import android.widget.ListView;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.adapter.CustomSoundAdapter;
import com.rennozo.smarticecap.bean.MediaBean;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.IMediaModel;
import com.rennozo.smarticecap.model.interfaces.ISettingModel;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Notice:自定义音乐
 *
 */
@EActivity(R.layout.activity_custom_sound)
public class CustomSoundChooseActivity extends BaseActivity implements
		View.OnClickListener, CustomSoundAdapter.SoundListener {

	
	@ViewById(R.id.listview)
	ListView mListView;
	
	CustomSoundAdapter mAdapter;
	
	UpdateMusicListener music;
	
	IMediaModel mMediaModel;
	
	List<MediaBean> mMedias;
	
	ISettingModel mSettingModel;

	int index = -1;
	
	int listen = -1;
	
	@AfterViews
	public void init() {
		IModelFactory factory = new NormalModelFactory();
		mMediaModel = factory.createMediaModel(this);
		mSettingModel = factory.createSettingModel(this);
		mMedias = mMediaModel.getMedias();
		mAdapter = new CustomSoundAdapter(mMedias, this);
		mListView.setAdapter(mAdapter);
	}
	
	private void ok() {
		// With nothing selected, OK still returns RESULT_OK and leaves the settings unchanged.
		if (index >= 0) {
			mSettingModel.setCustomSoundName(mMedias.get(index).getName());
			mSettingModel.setCustomSoundPath(mMedias.get(index).getPath());
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 音乐修改监听
	 */
	public interface UpdateMusicListener {
		public void updateMusicName();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.ok:
			ok();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any preview that is still playing when the screen closes.
		mMediaModel.stop();
	}

	@Override
	public void clickListen(int position) {
		// Tapping a new row plays it and marks it; tapping the row being previewed again stops it
		// and clears the mark.
		if (listen != position) {
			mAdapter.setListen(position);
			listen = position;
			mMediaModel.play(mMedias.get(position).getPath());
		} else {
			mAdapter.setListen(-1);
			listen = -1;
			mMediaModel.stop();
		}
	}

	@Override
	public void clickSelect(int position) {
		// Selecting a different row moves the selection and clears any preview; tapping the
		// selected row again deselects it. Playback stops in both cases.
		if (index != position) {
			mAdapter.setIndex(position);
			mAdapter.setListen(-1);
			index = position;
			listen = -1;
			mMediaModel.stop();
		} else {
			index = -1;
			listen = -1;
			mAdapter.setIndex(-1);
			mAdapter.setListen(-1);
			mMediaModel.stop();
		}
	}
}
