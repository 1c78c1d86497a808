/*
 * Shows a high-alarm reminder near the top of the screen, over other apps and the lock screen, and
 * lets the user silence the alarm or ignore it for some minutes. initData builds the setting,
 * sound and media models and fills the minutes field with 60. onClick sends the ignore button to
 * ignoreAlarm and makes the cancel button stop both players. ignoreAlarm stores the ignore span
 * and its start time in the setting model before it stops playback. onStop stops both players
 * again whenever the dialog stops.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.rennozo.smarticecap.Config;
import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.IMediaModel;
import com.rennozo.smarticecap.model.interfaces.ISettingModel;
import com.rennozo.smarticecap.model.interfaces.ISoundModel;
import com.rennozo.smarticecap.util.CommonUtils;

public class HighAlarmSettingDialog extends CenterBaseDialog implements View.OnClickListener {
    ISettingModel mModel;
    ISoundModel mSoudModel;
    EditText et;
    IMediaModel mMediaModel;
    public HighAlarmSettingDialog(Context context) {
        super(context, R.style.setting_dialog);
        // initData writes to et, so et must already be bound by initAfterViews before this call.
        initData();
    }

    public HighAlarmSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initData();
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
        findViewById(R.id.btnCloseMusic).setOnClickListener(this);
        findViewById(R.id.btnCancelAlarm).setOnClickListener(this);
        et = (EditText)findViewById(R.id.et_cycle);
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // Moves the top-aligned window 300 pixels down from the top edge.
        lp.y = 300;
        window.setAttributes(lp);
        // Shown from MonitorService, which has no activity token: an overlay window type; the two
        // lock-screen values are window flags.
        window.setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // A tap outside leaves the dialog open, so playback goes on until one of its buttons is
        // used.
        this.setCanceledOnTouchOutside(false);
    }

    public void initData(){
        IModelFactory factory = new NormalModelFactory();
        mModel = factory.createSettingModel(mContext);
        mSoudModel = factory.createSoundModel(mContext);
        mMediaModel = factory.createMediaModel(mContext);
        // The default ignore span is shown as 60 minutes; ignoreAlarm turns the entry into
        // milliseconds.
        long cycledelay = 60L;
        et.setText(cycledelay+"");

    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_highremind_setting;
    }

    private void ignoreAlarm(){
        String cycle = et.getText().toString();
        if(!TextUtils.isEmpty(cycle)){
            // Converts minutes to milliseconds, so 10 becomes 10*60*1000 = 600000. Only
            // whole-number text parses; other text makes Long.parseLong throw.
            long inputdelay = Long.parseLong(cycle)*60*1000;
            long cycledelay = Config.ALARM_IGNORE_TIME;
            // Only a span of at least Config.ALARM_IGNORE_TIME is stored, together with the
            // current time as its start. A shorter entry stores nothing, keeps playback going and
            // leaves the dialog open.
            if(inputdelay>=cycledelay){
                mModel.setIgnoreTime(inputdelay);
                mModel.setLastIgnoreTime(System.currentTimeMillis());
                CommonUtils.hideInputMethod(mContext,et);
                // Divides back to minutes for the message, so 600000 shows as 10.
                Toast.makeText(getContext(),(inputdelay/60/1000)+"分钟内不再提醒",Toast.LENGTH_SHORT).show();
                mSoudModel.stop();
                mMediaModel.stop();
                dismiss();
            }
            else{
                CommonUtils.hideInputMethod(mContext,et);
                // The minimum is shown in minutes by the same division, applied to
                // Config.ALARM_IGNORE_TIME.
                Toast.makeText(getContext(),"忽略时间不能小于"+(cycledelay/60/1000)+"分钟\n请重新输入",Toast.LENGTH_SHORT).show();

            }
        }else{
            CommonUtils.hideInputMethod(mContext,et);
            Toast.makeText(getContext(),"忽略时间不能为空！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCloseMusic:
                ignoreAlarm();
                break;
            // Cancel silences both players and closes without storing any ignore time.
            case R.id.btnCancelAlarm:
                mSoudModel.stop();
                mMediaModel.stop();
                dismiss();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSoudModel.stop();
        mMediaModel.stop();
    }
}
