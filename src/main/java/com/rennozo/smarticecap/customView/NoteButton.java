package com.rennozo.smarticecap.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 备注选项按钮：每次点击切换选中状态，背景用 selector 显示选中。
 */
public class NoteButton extends Button {

	public NoteButton(Context context) {
		super(context);
	}

	public NoteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Toggles before the click listener runs, so a listener already sees the new state.
	 */
	@Override
	public boolean performClick() {
		setSelected(!isSelected());
		return super.performClick();
	}

	/**
	 * 选中时返回按钮文字，否则返回空串
	 */
	public String getTextIfSelected() {
		return isSelected() ? getText().toString() : "";
	}
}
