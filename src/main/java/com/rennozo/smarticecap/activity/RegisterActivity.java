/*
 * Handles account sign-up: onRegisterTap checks the form in a fixed order and stops at the first
 * failure with a toast; otherwise it shows a progress dialog and hands the password, username and
 * email to the register model. The model reports back through error or success, which both dismiss
 * that dialog.
 */
package com.rennozo.smarticecap.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.IRegisterModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener,IRegisterModel.RegisterListener {
	@ViewById(R.id.user_id) TextView mUsername;
	@ViewById(R.id.pass_word_text) TextView mPwd;
	@ViewById(R.id.password1_text) TextView mPwd1;
	@ViewById(R.id.email_text) TextView mEmail;
	IRegisterModel mModel;
	/**
	 * Set only when a request is sent, and both callbacks dismiss it, so they rely on register
	 * having been called first.
	 */
	ProgressDialog mWaitDialog;

	@AfterViews
	public void init() {
		mModel = (new NormalModelFactory()).createIRegisterModel(this);
	}

	private void onRegisterTap() {
		String user = mUsername.getText().toString();
		String pwd = mPwd.getText().toString();
		String pwd1 = mPwd1.getText().toString();
		String email = mEmail.getText().toString();
		// Checked in order: empty username, empty password, fewer than 6 characters, mismatch with
		// the confirmation. For example, "abc12" fails the length test before any comparison. The
		// email is not checked.
		if (TextUtils.isEmpty(user)) {
			Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (pwd.length() < 6) {
			Toast.makeText(getApplicationContext(), "密码不能小于6位", Toast.LENGTH_SHORT).show();
		} else if (!pwd.equals(pwd1)) {
			Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
		}else {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setTitle("注册中");
			dialog.setMessage("正在注册，请稍候。。");
			dialog.show();
			mWaitDialog = dialog;
			// The password comes first here, then the username.
			mModel.register(pwd, user, email);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.register_btn:
			onRegisterTap();
			break;
		default:
			break;
		}
	}

	@Override
	public void error(String msg) {
		mWaitDialog.dismiss();
		// Concatenating with "" shows "null" for a null message.
		Toast.makeText(getApplicationContext(), msg+"", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void success() {
		mWaitDialog.dismiss();
		// The toast uses the application context, so it still shows after the activity finishes.
		finish();
		Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
	}
}
