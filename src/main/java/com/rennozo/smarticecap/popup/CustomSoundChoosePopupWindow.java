/*
 * Popup built from the custom-sound layout and shown at the bottom of the screen by showPopupView;
 * the factory stores the caller's listener in mListener for the two callbacks of
 * CustomSoundChoosePopupWindowListener.
 */
package com.rennozo.smarticecap.popup;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;

import com.rennozo.smarticecap.R;

public class CustomSoundChoosePopupWindow extends BasePopupWindow {

	CustomSoundChoosePopupWindowListener mListener;

	public void setListener(CustomSoundChoosePopupWindowListener listener) {
		mListener = listener;
	}

	public CustomSoundChoosePopupWindow(Context context) {
		super(context);
	}

	@Override
	protected void initAfterViews() {
	}

	@Override
	protected int getViewId() {
		return R.layout.activity_custom_sound;
	}

	@Override
	public void showPopupViewByPoint(View anchor, Point point) {
	}

	public void showPopupView(View pv) {
		update();
		// measure(0, 0) is an UNSPECIFIED measure pass, so getMeasuredHeight below gives the
		// content's natural height before the window is shown.
		getContentView().measure(0, 0);
		// With Gravity.BOTTOM the y offset is minus that height, for example -300 for a content
		// 300 pixels tall.
		showAtLocation(pv, Gravity.BOTTOM, 0, -getContentView()
				.getMeasuredHeight());
	}

	public interface CustomSoundChoosePopupWindowListener {
		public void onTryListening();

		public void onSelectSoundMusic();
	}
}
