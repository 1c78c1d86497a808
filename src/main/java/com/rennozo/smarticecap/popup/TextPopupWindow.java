/*
 * Popup that shows a string in its popup_tv text view, placed at an absolute point in the anchor's
 * window.
 */
package com.rennozo.smarticecap.popup;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.rennozo.smarticecap.R;

public class TextPopupWindow extends BasePopupWindow {
	TextView textview;
	String text;
	public TextPopupWindow(Context context) {
		super(context);
	}
	
	public void setText(String content){
		text=content;
		// textview is assigned by initAfterViews during the base constructor, so this works on any
		// constructed instance.
		textview.setText(text);
	}

	@Override
	protected void initAfterViews() {
		textview = (TextView) mView.findViewById(R.id.popup_tv);
	}

	@Override
	protected int getViewId() {
		return R.layout.popupwindow_text;
	}

	@Override
	public void showPopupViewByPoint(View anchor, Point point) {
		// NO_GRAVITY makes point.x and point.y offsets from the top-left corner.
		showAtLocation(anchor, Gravity.NO_GRAVITY, point.x, point.y);
	}

}
