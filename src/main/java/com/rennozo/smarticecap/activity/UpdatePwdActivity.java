/*
 * Changes the user's password. init builds the password model with this activity as its
 * UpdateListener. A click on the update button checks the three fields in order and shows the
 * first failure as a toast; otherwise it opens a progress dialog and calls updatePwd. The model
 * answers through error, which dismisses the dialog, clears the fields and shows the message, or
 * through success, which dismisses the dialog and closes the screen.
 */
package com.rennozo.smarticecap.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.IUpdatePasswordModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Title: UpdatePwdActivity.java 
 * Description:修改密码
 */
@EActivity(R.layout.activity_updatepassword)
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener, IUpdatePasswordModel.UpdateListener{

	/** 旧密码 */
	@ViewById(R.id.old_pwd)
	EditText oldPwdEdit;
	/** 新密码 */
	@ViewById(R.id.new_pwd)
	EditText newPwdEdit;
	/** 确定密码 */
	@ViewById(R.id.new_pwd_again)
	EditText newPwdEditAgain;
	/** 修改密码的逻辑类 */
	IUpdatePasswordModel model;
	/** 等待的对话框 */
	ProgressDialog mWaitDialog;
	
	/**
	 * The model is created after the views are bound and must exist before the update button is
	 * used.
	 */
	@AfterViews
	public void init() {
		//创建修改密码的逻辑类
		model = new NormalModelFactory().createUpdatePwdMedol(getApplicationContext(),this);
	}

	/**
	 * 点击修改
	 */
	private void onUpdateClick() {
		String oldPwd = oldPwdEdit.getText().toString();//获取旧密码
		String newPwd = newPwdEdit.getText().toString();//获取新密码
		String newPwdAgain = newPwdEditAgain.getText().toString();//获取重复的密码
		
		//判断密码格式
		if (TextUtils.isEmpty(oldPwd)){
			Toast.makeText(getApplicationContext(), "旧密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(newPwd)){
			Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(newPwdAgain)){
			Toast.makeText(getApplicationContext(), "确定新密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(newPwd.length() < 6){
			Toast.makeText(getApplicationContext(), "密码不能小于6位", Toast.LENGTH_SHORT).show();
		}else if(!newPwd.equals(newPwdAgain)){
			Toast.makeText(getApplicationContext(), "两次密码不一样", Toast.LENGTH_SHORT).show();
		}else{
			ProgressDialog dialog=new ProgressDialog(this);
			dialog.setTitle("修改密码");
			dialog.setMessage("正在修改密码中,请稍等...");
			dialog.show();
			// Kept so error and success can dismiss it; both callbacks expect it to be set.
			this.mWaitDialog=dialog;
			//调用逻辑类进行修改
			model.updatePwd(oldPwd, newPwd);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.update_btn:
			onUpdateClick();
			break;
		default:
			break;
		}
	}
	
	/**清空输入框的数据*/
	private void clearEdit(){
		oldPwdEdit.setText("");
		newPwdEdit.setText("");
		newPwdEditAgain.setText("");
	}

	@Override
	public void error(String msg) {
		mWaitDialog.dismiss();
		// Any error clears all three fields, so the user types every password again.
		clearEdit();
		Toast.makeText(getApplicationContext(),msg+"", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void success() {
		mWaitDialog.dismiss();
		finish();
		// The toast uses the application context, so it can still show after finish.
		Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
	}
}
