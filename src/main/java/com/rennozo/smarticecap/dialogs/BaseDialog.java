/*
 * Base for the app's dialogs: the themed constructor inflates getViewId() as content and then
 * calls initAfterViews, so subclasses wire their views before their own constructor bodies run.
 */
package com.rennozo.smarticecap.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseDialog extends Dialog {
	protected Context mContext;
	protected View mView;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
		initAfterViews();
	}

	public BaseDialog(Context context) {
		super(context);
	}

	protected void init() {
		mView = LayoutInflater.from(mContext)
				.inflate(getViewId(), null, false);
		setContentView(mView);
	}

	protected abstract int getViewId();


	protected abstract void initAfterViews(); 
}
