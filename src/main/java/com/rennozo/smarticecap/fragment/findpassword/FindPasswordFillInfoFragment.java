/*
 * A password-recovery step that collects a user name and an email address and hands both to the
 * host listener when the next button is pressed. The listener arrives only through the
 * one-argument constructor. init wires the button and looks up the two text fields. onClick reads
 * them at click time, so the values passed are whatever is typed at that moment, empty strings
 * included.
 */
package com.rennozo.smarticecap.fragment.findpassword;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennozo.smarticecap.R;

@SuppressLint("ValidFragment")
public class FindPasswordFillInfoFragment extends FindPasswordBaseFragment
{
    TextView mEmail;

    TextView mUser;

    FillInfoListener mListener;

    /**
     * Used by the system to make the fragment again after a rotation or a process restore; the
     * activity then replaces it with the first step's fragment.
     */
    public FindPasswordFillInfoFragment()
    {
    }

    public FindPasswordFillInfoFragment(FillInfoListener listener)
    {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_findpassword_fillinfo;
    }

    @Override
    protected void init()
    {
        mView.findViewById(R.id.next).setOnClickListener(this);
        mEmail = (TextView) findViewById(R.id.email);
        mUser = (TextView) findViewById(R.id.user);
    }

    @Override
    public void onClick(View v)
    {
        mListener.onInfoFillComplate(mUser.getText().toString(), mEmail.getText().toString());
    }

    public interface FillInfoListener
    {
        public void onInfoFillComplate(String user, String email);
    }
}
