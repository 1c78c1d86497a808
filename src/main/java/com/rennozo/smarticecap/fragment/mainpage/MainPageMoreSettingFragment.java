/*
 * A settings page that shows and toggles vibration and displays the high-temperature warning
 * value. init builds a setting model and a sound model from NormalModelFactory. It then colors the
 * vibration label and sets the slider from the stored vibration flag. onChanged writes slider
 * changes back to the setting model and recolors the label. onHighWanningChange can be called from
 * outside to refresh the warning text.
 */
package com.rennozo.smarticecap.fragment.mainpage;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.customView.SliderButton;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.ISettingModel;
import com.rennozo.smarticecap.model.interfaces.ISoundModel;

@SuppressLint("ValidFragment")
public class MainPageMoreSettingFragment extends MainPageBaseFragment implements View.OnClickListener, SliderButton.OnChangedListener {
    MoreSettingListener mListener;

    ISettingModel mModel;

    TextView mVibrationText;

    SliderButton mSliderButton;

    ISoundModel mSoundModel;

    /**
     * Used by the system to make the fragment again after a rotation or a process restore; the
     * activity then puts a new one, with its listener, in its place.
     */
    public MainPageMoreSettingFragment() {
    }

    @SuppressLint("ValidFragment")
    public MainPageMoreSettingFragment(final MoreSettingListener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mainpage_setting;
    }

    @Override
    protected void init() {
        IModelFactory modelFactory = new NormalModelFactory();
        mModel = modelFactory.createSettingModel(getActivity());
        mSoundModel = modelFactory.createSoundModel(getActivity());

        mVibrationText = (TextView) findViewById(R.id.Vibration_Text);
        // Blue 0xFF2983C7 marks vibration on and grey 0xFFBBBBBB marks it off; onChanged uses the
        // same pair.
        if (mModel.isVibration()) {
            mVibrationText.setTextColor(0xFF2983C7);
        }
        else {
            mVibrationText.setTextColor(0xFFBBBBBB);
        }
        mSliderButton = (SliderButton) findViewById(R.id.slider_btn);
        mSliderButton.setOnChangedListener(this);
        mSliderButton.setState(mModel.isVibration());

        onHighWanningChange();
    }

    public void onHighWanningChange() {
        // Does nothing until the view exists, since the text view is looked up inside it; init
        // calls it so the text is filled when the page is set up.
        if (mView != null) {
            TextView hightext = (TextView) findViewById(R.id.high_temp_hint_text);
            // Wraps the model's warning value in parentheses, e.g. a value of 38.5 is shown as
            // "(38.5)".
            hightext.setText("(" + mModel.getHighTempWanning() + ")");
        }
    }

    @Override
    public void onClick(View v) {
    }

    public interface MoreSettingListener {
    }

    @Override
    public void onChanged(boolean CheckState) {
        mModel.setVibration(CheckState);
        // Calls the sound model's vibration() only when switching on, as feedback; switching off
        // just greys the label.
        if (CheckState) {
            mSoundModel.vibration();
            mVibrationText.setTextColor(0xFF2983C7);
        }
        else {
            mVibrationText.setTextColor(0xFFBBBBBB);
        }
    }
}
