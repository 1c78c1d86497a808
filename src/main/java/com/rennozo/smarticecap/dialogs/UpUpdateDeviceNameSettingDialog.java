/*
 * Edits a device name for the device identified by the mac string given at construction. The typed
 * name and that same mac go to an UpUpdateDeviceSettingDialogListener on confirm. initAfterViews
 * binds cancel and confirm to onClick. Cancel dismisses; confirm reads the nick field. An empty
 * name shows a toast and skips the callback. A non-empty one is forwarded while the dialog stays
 * open, so the caller dismisses it or calls clearNick.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rennozo.smarticecap.R;

public class UpUpdateDeviceNameSettingDialog extends CenterBaseDialog implements View.OnClickListener{

    UpUpdateDeviceSettingDialogListener mListener;
    public void setmListener(UpUpdateDeviceSettingDialogListener mListener) {
        this.mListener = mListener;
    }
    /**
     * Set only by the constructors and returned unchanged with each confirmed name, so one
     * listener can tell which device the name belongs to.
     */
    String mac;

    public UpUpdateDeviceNameSettingDialog(Context context, int themeResId, String mac) {
        super(context, themeResId);
        this.mac=mac;
    }

    public UpUpdateDeviceNameSettingDialog(Context context, String mac) {
        super(context, R.style.setting_dialog);
        this.mac=mac;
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
        return R.layout.dialog_up_updatename;
    }

    public interface UpUpdateDeviceSettingDialogListener {
        void onUpDeviceNameComplateClick(String content,String mac);
    }

    /**
     * Its only caller, onClick, passes the mac field, so the listener always gets the
     * construction-time value.
     */
    private void onComplateClick(String mac) {
        EditText editText = (EditText) findViewById(R.id.nick);
        String strName = editText.getText().toString();
        if (TextUtils.isEmpty(strName)) {
            Toast.makeText(getContext(), "名称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            mListener.onUpDeviceNameComplateClick(strName,mac);
        }
    }

    /**
     * Empties the field so the dialog can be reused for another entry.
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
                onComplateClick(mac);
                break;
            default:
                break;
        }
    }
}
