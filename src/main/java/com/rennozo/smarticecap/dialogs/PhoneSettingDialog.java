/*
 * Collects one line of text from the nick field and hands it to a PhoneSettingDialogListener when
 * the confirm button is tapped. onClick dismisses on cancel and calls onComplateClick on confirm.
 * Empty input shows a toast and skips the callback. Non-empty input is passed on while the dialog
 * stays open, so the caller closes it or calls clearNick.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rennozo.smarticecap.R;

public class PhoneSettingDialog extends CenterBaseDialog implements View.OnClickListener{

    /**
     * Called directly on confirm, so set it with setmListener (AppDialogFactory does) before the
     * dialog is used.
     */
    PhoneSettingDialogListener mListener;

    public void setmListener(PhoneSettingDialogListener mListener) {
        this.mListener = mListener;
    }

    public PhoneSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PhoneSettingDialog(Context context) {
        super(context, R.style.setting_dialog);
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
    protected void initAfterViews() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.complate).setOnClickListener(this);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_phone_setting;
    }

    public interface PhoneSettingDialogListener {
        void onPhoneComplateClick(String content);
    }

    /**
     * TextUtils.isEmpty rejects only a zero-length string, so input such as " " still reaches the
     * listener.
     */
    private void onComplateClick() {
        EditText editText = (EditText) findViewById(R.id.nick);
        String strName = editText.getText().toString();
        if (TextUtils.isEmpty(strName)) {
            Toast.makeText(getContext(), "手机不能为空", Toast.LENGTH_SHORT).show();
        } else {
            mListener.onPhoneComplateClick(strName);
        }
    }

    /**
     * Empties the field so the same dialog can take a fresh entry.
     */
    public void clearNick() {
        ((EditText) findViewById(R.id.nick)).setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.complate:
                onComplateClick();
                break;
            default:
                break;
        }
    }

}
