/*
 * Lets the user set the background cycle in minutes, rejecting values below the server-side
 * minimum. initAfterViews, run from the BaseDialog constructor, builds the setting model and shows
 * the saved cycle as a hint; the OK button converts the input to milliseconds, compares it with
 * getServerCycleDelay and stores it with setSaveTempDelay.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.ISettingModel;

public class BackgoundCheckCycleDialog extends CenterBaseDialog implements
		View.OnClickListener {
	BackgoundCheckCycleDialogListener mListener;
	/**
	 * Has no initializer because initAfterViews assigns it during the superclass constructor; an
	 * initializer here would run afterwards and overwrite that value.
	 */
	ISettingModel mModel;

	public BackgoundCheckCycleDialog(Context context, int theme) {
		super(context, theme);
	}

	public BackgoundCheckCycleDialog(Context context) {
		this(context, R.style.setting_dialog);
	}

	public void setListener(BackgoundCheckCycleDialogListener listener) {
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
		return R.layout.dialog_background_cycle_setting;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			onOKCLick();
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
	}

	private void onOKCLick() {
		long cycledelay = mModel.getServerCycleDelay();
		EditText editText = (EditText) findViewById(R.id.et_view);
		String input;
		if (editText.getText() != null
				&& !TextUtils.isEmpty(editText.getText().toString())) {
			input = editText.getText().toString();
			// 输入单位为分钟，转换为毫秒
			long newTime = 60 * Long.parseLong(input) * 1000;
			if (newTime >= cycledelay) {
				mModel.setSaveTempDelay(newTime);
				Toast.makeText(getContext(), "周期设置成功", Toast.LENGTH_SHORT).show();
				dismiss();
			} else {
				// The field is cleared so the user types a fresh value, and the dialog stays open.
				editText.setText("");
				Toast.makeText(getContext(),
						"周期设置不能小于" + cycledelay / 60 / 1000 + "分钟\n请重新输入",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getContext(), "周期不能为空！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void initAfterViews() {
		IModelFactory modelFactory = new NormalModelFactory();
		mModel = modelFactory.createSettingModel(mContext);
		long cycledelay = mModel.getSaveTempDelay();
		EditText editText = (EditText) findViewById(R.id.et_view);
		// The hint converts the saved cycle from milliseconds to whole minutes, dropping any
		// remainder.
		editText.setHint("原周期\t\t\t" + cycledelay / 60 / 1000);

		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
	}

	public interface BackgoundCheckCycleDialogListener {
	}
}
