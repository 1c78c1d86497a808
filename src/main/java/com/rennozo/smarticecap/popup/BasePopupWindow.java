/*
 * Base for the app's popups: the constructor inflates the layout named by getViewId, makes the
 * window wrap its content, focusable and dismissible by an outside touch, then calls
 * initAfterViews so subclasses can find their views in mView; each subclass decides how
 * showPopupViewByPoint places it.
 */
package com.rennozo.smarticecap.popup;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rennozo.smarticecap.R;

public abstract class BasePopupWindow extends PopupWindow {

	protected Context mContext;
	protected View mView;

	public BasePopupWindow(Context context) {
		super(context);
		mContext = context;
		// This must follow init, because subclasses look up their views in mView, which init
		// inflates.
		init();
		initAfterViews();
	}

	protected void init() {
		mView = LayoutInflater.from(mContext).inflate(getViewId(), null);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(mView);
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.color.clear));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	protected abstract void initAfterViews();

	protected abstract int getViewId();

	public abstract void showPopupViewByPoint(View anchor, Point point);

}
