/*
 * Login screen that validates the typed user name and password, shows a blocking progress dialog
 * and passes the credentials to the login model, which answers through onLogin or onLoginError.
 * The model also performs the jumps to the register, find-password and main screens.
 */
package com.rennozo.smarticecap.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.bean.BabyBean;
import com.rennozo.smarticecap.bean.UserBean;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.ILoginModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements ILoginModel.LoginListener {
	@ViewById(R.id.user_name)
	TextView mUserName;
	@ViewById(R.id.pass_word)
	TextView mPassWord;

	private static final String TAG = "LoginActivity";
	ILoginModel mModel;
	/**
	 * Dialog of the current attempt, kept so onBackPressed and the result callbacks can reach it;
	 * null until the first login.
	 */
	ProgressDialog mWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	public void init() {
		IModelFactory f = new NormalModelFactory();
		mModel = f.createLoginModel(this, this);
		mModel.prepare(this);
	}

	private void login() {
		String un = mUserName.getText().toString();
		String pwd = mPassWord.getText().toString();
		if (TextUtils.isEmpty(un)) {
			Toast.makeText(getApplicationContext(), "用户名不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(getApplicationContext(), "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			login(un, pwd);
		}
	}

	private void login(String un, String pwd) {
		// Not cancelable, so it stays up until a result callback dismisses it.
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle("登录中");
		dialog.setMessage("正在登录，请稍候。。");
		dialog.setCancelable(false);
		dialog.show();
		mWaitDialog = dialog;
		mModel.login(un, pwd);
	}

	@Override
	public void onBackPressed() {
		// back is ignored while the login dialog is showing
		if (mWaitDialog == null || !mWaitDialog.isShowing()) {
			super.onBackPressed();
		}
	}

	/**
	 * Handles the login, register and forgot-password buttons; any other id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.register_btn:
			mModel.jumpRegisterActivity();
			break;
		case R.id.forget_password_btn:
			mModel.jumpFindPasswordActivity();
			break;
		}
	}

	@Override
	public void onLogin(UserBean user, BabyBean baby) {
		mWaitDialog.dismiss();
		mModel.jumpMainActivity();
		// Finishing after the jump keeps the login screen off the back stack.
		finish();
	}

	@Override
	public void onLoginError(String msg) {
		mWaitDialog.dismiss();
		// Appending an empty string turns a null message into the text null before it reaches
		// makeText.
		Toast.makeText(getApplicationContext(), msg + "", Toast.LENGTH_SHORT)
				.show();
	}
}
