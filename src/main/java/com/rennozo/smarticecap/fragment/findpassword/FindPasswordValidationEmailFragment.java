package com.rennozo.smarticecap.fragment.findpassword;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;

import com.rennozo.smarticecap.R;

/**
 * Takes the code sent by email and forwards it unchecked, so an empty entry still reaches the
 * listener.
 */
@SuppressLint("ValidFragment")
public class FindPasswordValidationEmailFragment extends FindPasswordBaseFragment
{

    EditText mCodeText;

    ValidationEmailListener mListener;

    /**
     * Used by the system to make the fragment again after a rotation or a process restore; the
     * activity then replaces it with the first step's fragment.
     */
    public FindPasswordValidationEmailFragment()
    {
    }

    @SuppressLint("ValidFragment")
    public FindPasswordValidationEmailFragment(ValidationEmailListener listener)
    {
        mListener = listener;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_findpassword_validation_email;
    }

    @Override
    protected void init()
    {
        // Only the next button is wired, so onClick need not check which view was clicked.
        mView.findViewById(R.id.next).setOnClickListener(this);
        mCodeText = (EditText) findViewById(R.id.email_code_text);
    }

    @Override
    public void onClick(View v)
    {
        mListener.onEmailCodeFillComplate(mCodeText.getText().toString());
    }

    public interface ValidationEmailListener
    {
        public void onEmailCodeFillComplate(String code);
    }

}
