/*
 * Drives a four-step password recovery wizard (account and email, email code, new password, finish
 * page), each step a fragment in one container with a matching highlighted step button. The
 * activity listens to every fragment and to the find-password model. Each fragment callback opens
 * a wait dialog and hands its input to the model. The model's success callback swaps in the next
 * fragment and moves the highlight, and each error callback closes the dialog and shows the
 * message. The four fragments are built once in init and reused.
 */
package com.rennozo.smarticecap.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.fragment.findpassword.FindPasswordComplateFragment;
import com.rennozo.smarticecap.fragment.findpassword.FindPasswordFillInfoFragment;
import com.rennozo.smarticecap.fragment.findpassword.FindPasswordResetPasswordFragment;
import com.rennozo.smarticecap.fragment.findpassword.FindPasswordValidationEmailFragment;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.IFindPasswordModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_findpassword)
public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener, FindPasswordFillInfoFragment.FillInfoListener,
		FindPasswordValidationEmailFragment.ValidationEmailListener,
		FindPasswordResetPasswordFragment.ResetPasswordListener,
		FindPasswordComplateFragment.PasswordComplateListener,
		IFindPasswordModel.FindPasswordListener {
	/**
	 * Created in init with this activity as its listener, so its results come back through the
	 * FindPasswordListener methods below.
	 */
	IFindPasswordModel mModel;
	@ViewById(R.id.btn1)
	Button mBtn1;
	@ViewById(R.id.btn2)
	Button mBtn2;
	@ViewById(R.id.btn3)
	Button mBtn3;
	@ViewById(R.id.btn4)
	Button mBtn4;
	/**
	 * Step buttons in wizard order, used by changeBtnBack; filled in init once view injection has
	 * set the four button fields.
	 */
	Button[] mBtns;
	FindPasswordFillInfoFragment mFillInfoFragment;
	FindPasswordComplateFragment mComplateFragment;
	FindPasswordValidationEmailFragment mEmailFragment;
	FindPasswordResetPasswordFragment mResetPasswordFragment;

	@AfterViews
	public void init() {
		// Must come before changeBtnBack in this method, since that method loops over this array.
		mBtns = new Button[] { mBtn1, mBtn2, mBtn3, mBtn4 };
		IModelFactory f = new NormalModelFactory();
		mModel = f.createFindPasswordModel(this);
		initFragment();
		changeBtnBack(mBtn1);
	}

	private void initFragment() {
		mFillInfoFragment = new FindPasswordFillInfoFragment(this);
		mComplateFragment = new FindPasswordComplateFragment(this);
		mEmailFragment = new FindPasswordValidationEmailFragment(this);
		mResetPasswordFragment = new FindPasswordResetPasswordFragment(this);
		replaceFragment(mFillInfoFragment, R.id.fragment_container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights b and dims the rest: changeBtnBack(mBtn2) gives mBtn2 the light drawable and
	 * white text, and the other three the plain drawable and gray 0xff777777 text. A button
	 * outside mBtns leaves all four dimmed.
	 */
	private void changeBtnBack(Button b) {
		for (Button btn : mBtns) {
			int resId = R.drawable.find_password_btn;
			int color = 0xff777777;
			if (btn == b) {
				resId = R.drawable.find_password_btn_light;
				color = 0xffffffff;
			}
			btn.setBackgroundResource(resId);
			btn.setTextColor(color);
		}
	}

	@Override
	public void onInfoFillComplate(String account, String email) {
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(email)) {
			Toast.makeText(getApplicationContext(), "请输入完整的账号和邮箱",
					Toast.LENGTH_SHORT).show();
		} else {
			showDialog("正在发送邮件", "发送中");
			mModel.setUserAndEmail(account, email);
		}
	}

	@Override
	public void onEmailCodeFillComplate(String email) {
		if (TextUtils.isEmpty(email)) {
			Toast.makeText(getApplicationContext(), "请输入完整的验证码",
					Toast.LENGTH_SHORT).show();
		} else {
			showDialog("正在验证验证码", "验证中");
			mModel.setEmailCode(email);
		}
	}

	@Override
	public void onNewPasswordFillComplate(String newPassword) {
		showDialog("正在重置密码", "重置中");
		mModel.setNewPassword(newPassword);
	}

	@Override
	public void onComplate() {
		finish();
	}

	@Override
	public void onEmailSended() {
		replaceFragment(mEmailFragment, R.anim.activity_in_anim,
				R.anim.activity_out_anim, R.id.fragment_container);
		changeBtnBack(mBtn2);
		mWaitDialog.dismiss();
	}

	@Override
	public void onEmailSendedError(String msg) {
		mWaitDialog.dismiss();
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onEmailCodeCheck(String id) {
		replaceFragment(mResetPasswordFragment, R.anim.activity_in_anim,
				R.anim.activity_out_anim, R.id.fragment_container);
		changeBtnBack(mBtn3);
		mWaitDialog.dismiss();
	}

	@Override
	public void onEmailCodeCheckError(String msg) {
		mWaitDialog.dismiss();
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPasswordReseted() {
		mWaitDialog.dismiss();
		replaceFragment(mComplateFragment, R.anim.activity_in_anim,
				R.anim.activity_out_anim, R.id.fragment_container);
		changeBtnBack(mBtn4);
	}

	@Override
	public void onPasswordResetedError(String msg) {
		mWaitDialog.dismiss();
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
