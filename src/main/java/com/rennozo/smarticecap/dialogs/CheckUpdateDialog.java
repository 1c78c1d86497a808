/*
 * Checks whether a different app version is published and offers to open its download link.
 * initAfterViews, run from the BaseDialog constructor, starts UpdateServerConfigTask with this
 * dialog as listener and wires the three buttons. The task's onSuccess or onError hides the
 * progress view, and onUpdate then reveals either the update panel or the no-update panel.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.rennozo.smarticecap.AppVersion;
import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.bean.ServerConfigBean;
import com.rennozo.smarticecap.task.UpdateServerConfigTask;

import java.util.List;

public class CheckUpdateDialog extends CenterBaseDialog implements
		UpdateServerConfigTask.UpdateServerConfigTaskListener, View.OnClickListener {
	CheckUpdateDialogListener mListener;
	/**
	 * Both fields are filled only by onSuccess, from the AndroidAPPVersion and APPUpUrl entries;
	 * url stays null if no APPUpUrl entry arrived.
	 */
	String version;
	String url;

	public CheckUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public CheckUpdateDialog(Context context) {
		super(context, R.style.setting_dialog);
	}

	public void setListener(CheckUpdateDialogListener listener) {
		this.mListener = listener;
	}

	@Override
	protected int getBackgroundColor() {
		return 0;
	}

	@Override
	protected int getShowingAnim() {
		return 0;
	}

	@Override
	protected int getDismissAnim() {
		return 0;
	}

	@Override
	protected int getViewId() {
		return R.layout.dialog_check_update;
	}

	@Override
	protected void initAfterViews() {
		UpdateServerConfigTask task = new UpdateServerConfigTask(getContext());
		task.start(this);
		findViewById(R.id.complate).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onError(String msg) {
		findViewById(R.id.progress).setVisibility(View.GONE);
		onUpdate(false);
	}

	@Override
	public void onSuccess(List<ServerConfigBean> list) {
		findViewById(R.id.progress).setVisibility(View.GONE);
		boolean isUpdate = false;
		for (ServerConfigBean serverConfigBean : list) {
			if ("AndroidAPPVersion".equals(serverConfigBean.getParamName())) {
				// Any difference from the local AppVersion.VERSION counts as an update, not only a
				// higher one: server 1.0 against local 1.1 still shows the update panel.
				if (!AppVersion.VERSION.equals(serverConfigBean.getParamValue())) {
					version = serverConfigBean.getParamValue();
					isUpdate = true;
				}

			}
			if ("APPUpUrl".equals(serverConfigBean.getParamName())) {
				url = serverConfigBean.getParamValue();
			}

		}
		onUpdate(isUpdate);
	}

	private void onUpdate(boolean isUpdate) {
		if (!isUpdate) {
			findViewById(R.id.no_update_container).setVisibility(View.VISIBLE);
			TextView text = (TextView) findViewById(R.id.version_text);
			text.setText("当前版本：" + AppVersion.VERSION);
		} else {
			findViewById(R.id.update_container).setVisibility(View.VISIBLE);
			TextView view = (TextView) findViewById(R.id.updeate_version_text);
			view.setText("最新版本：" + version);
		}

	}

	@Override
	public void onClick(View v) {
		// Every button closes the dialog; only ok also opens the download.
		dismiss();
		if (v.getId() == R.id.ok) {
			download();
		}
	}

	private void download() {
		// Opens url with whichever app handles ACTION_VIEW for it; url must have been set by
		// onSuccess first.
		Uri uri = Uri.parse(url);
		Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
		getContext().startActivity(downloadIntent);
	}

	public interface CheckUpdateDialogListener {

	}
}
