/*
 * Edits the high-temperature alarm: a whole and a decimal temperature index on two wheels, an
 * alarm sound on a third wheel, a custom-sound toggle and a repeat interval in minutes.
 * initAfterViews loads every current value from the setting and sound models and shows them.
 * Turning a wheel or flipping the toggle only changes fields until OK, when onOKCLick checks the
 * interval and saves everything together. The sound model is shared by the sound wheel, the listen
 * button and dismiss, which stops any preview. The listener gets onChange after a save, and
 * onSelectSoundBtnClick after the custom-sound button has closed the dialog.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.rennozo.smarticecap.Config;
import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.customView.WheelView;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.ISettingModel;
import com.rennozo.smarticecap.model.interfaces.ISoundModel;

public class HighTempAlarmSettingDialog extends CenterBaseDialog implements WheelView.OnWheelViewListener,View.OnClickListener {
    HighTempAlarmSettingDialogListener mListener;
    /**
     * These are wheel positions, not values: indexes into the string lists from the setting model,
     * and they are saved as indexes.
     */
    int temp, decimals, sound;
    ISettingModel mModel;
    ISoundModel mSoundModel;

    Button customBtn;
    ImageButton listen;
    Button checkBtn;
    EditText etAlarmTime;
    /**
     * Pending custom-sound toggle, written to the model only by a successful OK.
     */
    boolean isChecked;

    /**
     * Saved alarm interval in milliseconds, used only to fill the minutes field.
     */
    long highalarmtime;

    public HighTempAlarmSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public HighTempAlarmSettingDialog(Context context) {
        this(context, R.style.setting_dialog);
    }

    public void setListener(HighTempAlarmSettingDialogListener listener) {
        this.mListener = listener;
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
    protected int getViewId() {
        return R.layout.dialog_high_temp_alarm_setting;
    }

    @Override
    protected void initAfterViews() {
        IModelFactory factory = new NormalModelFactory();
        mModel = factory.createSettingModel(mContext);
        mSoundModel = factory.createSoundModel(mContext);
        temp = mModel.getTempIndex();
        decimals = mModel.getTempDecimalsIndex();
        sound = mSoundModel.getSoundIndex();
        // "listen" previews the sound the wheel shows, also before the wheel is turned.
        mSoundModel.setCurrentSoundIndex(sound);
        highalarmtime = mModel.getHighWarmAlarmTime();
        WheelView view = (WheelView)findViewById(R.id.du_view);
        view.setOnWheelViewListener(this);
        view.setItems(mModel.getTempStrs());
        // The saved index selects an entry, and setItems runs first so the index has a list to
        // point into.
        view.setSeletion(temp);
        WheelView view1 = (WheelView)findViewById(R.id.du_x_view);
        view1.setOnWheelViewListener(this);
        view1.setItems(mModel.getTempDecimalsStrs());
        view1.setSeletion(decimals);
        WheelView sound_view = (WheelView)findViewById(R.id.sound_view);
        sound_view.setTextSize(15);
        sound_view.setTextPadding(12);
        sound_view.setOnWheelViewListener(this);
        sound_view.setItems(mModel.getSoundStrs());
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        sound_view.setSeletion(sound);
        customBtn = (Button)findViewById(R.id.custom_sound_btn);
        checkBtn = (Button)findViewById(R.id.check_btn);
        listen = (ImageButton)findViewById(R.id.listen_btn);
        etAlarmTime = (EditText)findViewById(R.id.et_alarm);
        customBtn.setOnClickListener(this);
        checkBtn.setOnClickListener(this);
        listen.setOnClickListener(this);
        isChecked = mModel.isCustomSoundChecked();
        customBtn.setText(mModel.getCustomSoundName());
        // Converts milliseconds to whole minutes for display, so 300000 shows as 5; any remainder
        // under a minute is dropped.
        etAlarmTime.setText((highalarmtime/60/1000)+"");
        // The check button shows the toggle by its background, using the selected drawable when it
        // is checked.
        if(isChecked){
            checkBtn.setBackgroundResource(R.drawable.square_border_btn_selected);
        }else{
            checkBtn.setBackgroundResource(R.drawable.square_border_btn);
        }
    }

    private void onOKCLick(){
        String strAlarm = etAlarmTime.getText().toString();
        if(!TextUtils.isEmpty(strAlarm)){
            // The field holds minutes; Long.valueOf throws on text that is not a whole number. The
            // next line scales the value to milliseconds, so 5 becomes 300000.
            long  alarmTime = Long.valueOf(strAlarm);
            alarmTime = alarmTime*60*1000;
            // An interval below Config.HIGH_ALARM_TIME is refused with a toast; nothing is saved
            // and the dialog stays open.
            if(alarmTime<Config.HIGH_ALARM_TIME){
                Toast.makeText(mContext,"报警时间间隔不能小于5分钟",Toast.LENGTH_SHORT).show();
            }else{
                // Saves the wheel indexes and the interval together, then the toggle. dismiss runs
                // before onChange, so by the time the listener is told, the dialog is closed and
                // the preview is stopped.
                mModel.saveHighTempSetting(temp, decimals, sound,alarmTime);
                mModel.setCustomSoundChecked(isChecked);
                dismiss();
                if(mListener!=null){
                    mListener.onChange();
                }
            }
        }else{
            Toast.makeText(mContext,"报警时间间隔必须填写",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onSelected(WheelView wheelView, int selectedIndex, String item) {


        switch (wheelView.getId()){
            case R.id.du_view:
                temp = selectedIndex;
                break;
            case R.id.du_x_view:
                decimals = selectedIndex;
                break;
            case R.id.sound_view:
                // Choosing a sound makes it the one that listen will play and stops any preview of
                // the previous sound.
                sound = selectedIndex;
                mSoundModel.setCurrentSoundIndex(sound);
                mSoundModel.stop();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mSoundModel.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok:
                onOKCLick();
                break;
            case R.id.listen_btn:
                // Plays the sound last set on the sound model and swaps the button image to its
                // playing state.
                mSoundModel.play();
                listen.setBackgroundResource(R.drawable.music_selecting_img);
                break;
            case R.id.cancel:
                dismiss();
                break;
            // Closes without saving, so unsaved wheel and toggle changes are dropped, and only
            // then asks the listener for custom-sound selection.
            case R.id.custom_sound_btn:
                dismiss();
                if(mListener!=null){
                    mListener.onSelectSoundBtnClick();
                }
                break;
            case R.id.check_btn:
                // Flips only the pending value and how the button looks; the model is written on
                // OK.
                isChecked = !isChecked;
                if(isChecked){
                    checkBtn.setBackgroundResource(R.drawable.square_border_btn_selected);
                }else{
                    checkBtn.setBackgroundResource(R.drawable.square_border_btn);
                }
                break;
        }
    }
    public interface HighTempAlarmSettingDialogListener {
        void onChange();
        void onSelectSoundBtnClick();
    }
}
