/*
 * Edits a device name for the item at a position given at construction. On confirm it reports the
 * typed name and that position to an UpdateDeviceSettingDialogListener. initAfterViews binds
 * cancel and confirm to onClick. Cancel dismisses; confirm reads the nick field. An empty name
 * shows a toast and no callback. A non-empty one is forwarded without dismissing, leaving closing
 * or clearNick to the caller.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rennozo.smarticecap.R;

public class UpdateDeviceNameSettingDialog extends CenterBaseDialog implements View.OnClickListener{

    UpdateDeviceSettingDialogListener mListener;
    /**
     * Both constructors overwrite the -1 initializer, so the listener only ever sees the caller's
     * index.
     */
    int index=-1;

    public UpdateDeviceNameSettingDialog(Context context, int index) {
        super(context, R.style.setting_dialog);
        this.index=index;
    }

    public UpdateDeviceNameSettingDialog(Context context, int themeResId, int index) {
        super(context, themeResId);
        this.index=index;
    }

    public void setmListener(UpdateDeviceSettingDialogListener mListener) {
        this.mListener = mListener;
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
        return R.layout.dialog_device_updatename;
    }

    public interface UpdateDeviceSettingDialogListener {
        void onDeviceNameComplateClick(String content,int position);
    }

    /**
     * Example: index 3 and input "Cap" produce onDeviceNameComplateClick("Cap", 3); empty input
     * only shows a toast.
     */
    private void onComplateClick(int index) {
        EditText editText = (EditText) findViewById(R.id.nick);
        String strName = editText.getText().toString();
        if (TextUtils.isEmpty(strName)) {
            Toast.makeText(getContext(), "名称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            mListener.onDeviceNameComplateClick(strName,index);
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
                onComplateClick(index);
                break;
            default:
                break;
        }
    }
}
