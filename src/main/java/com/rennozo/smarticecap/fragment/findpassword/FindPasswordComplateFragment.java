package com.rennozo.smarticecap.fragment.findpassword;

import android.annotation.SuppressLint;
import android.view.View;

import com.rennozo.smarticecap.R;

/**
 * Last find-password step. It only reports that the user finished.
 */
@SuppressLint("ValidFragment")
public class FindPasswordComplateFragment extends FindPasswordBaseFragment
{

    PasswordComplateListener mListener;

    /**
     * Used by the system to make the fragment again after a rotation or a process restore; the
     * activity then replaces it with the first step's fragment.
     */
    public FindPasswordComplateFragment()
    {
    }

    @SuppressLint("ValidFragment")
    public FindPasswordComplateFragment(PasswordComplateListener listener)
    {
        mListener = listener;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_findpassword_complate;
    }

    @Override
    protected void init()
    {
        mView.findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Only the next button is registered in init, so any click here ends the flow.
        mListener.onComplate();
    }

    public interface PasswordComplateListener
    {
        public void onComplate();
    }
}
