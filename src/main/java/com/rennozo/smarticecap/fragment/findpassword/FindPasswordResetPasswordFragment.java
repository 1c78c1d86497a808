/*
 * A password-recovery step where the new password is typed twice and checked before it is
 * reported. onClick rejects the input with a short toast when the first field is empty or when the
 * two fields differ. It calls onNewPasswordFillComplate only when both checks pass. The listener
 * is set only by the one-argument constructor.
 */
package com.rennozo.smarticecap.fragment.findpassword;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rennozo.smarticecap.R;

@SuppressLint("ValidFragment")
public class FindPasswordResetPasswordFragment extends FindPasswordBaseFragment
{

    EditText mPwd1;

    EditText mPwd2;

    ResetPasswordListener mListener;

    /**
     * Used by the system to make the fragment again after a rotation or a process restore; the
     * activity then replaces it with the first step's fragment.
     */
    public FindPasswordResetPasswordFragment()
    {
    }

    public FindPasswordResetPasswordFragment(ResetPasswordListener listener)
    {
        mListener = listener;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_findpassword_confirm;
    }

    @Override
    protected void init()
    {
        mView.findViewById(R.id.next).setOnClickListener(this);
        mPwd1 = (EditText) findViewById(R.id.pwd1);
        mPwd2 = (EditText) findViewById(R.id.pwd2);
    }

    @Override
    public void onClick(View v)
    {

        String pwd1 = mPwd1.getText().toString();

        String pwd2 = mPwd2.getText().toString();

        // Only the first field is checked for emptiness; an empty second field then fails the
        // equality test instead.
        if (TextUtils.isEmpty(pwd1))
        {
            Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The comparison is exact and case-sensitive, so "abc" and "abc " are rejected as
        // different.
        if (!pwd1.equals(pwd2))
        {
            Toast.makeText(getActivity(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        mListener.onNewPasswordFillComplate(pwd1);
    }

    public interface ResetPasswordListener
    {
        public void onNewPasswordFillComplate(String password);
    }
}
