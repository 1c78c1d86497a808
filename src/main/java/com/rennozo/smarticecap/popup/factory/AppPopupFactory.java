/*
 * Static builders for the two popups: each constructs the window, whose base constructor inflates
 * its views, then applies the caller's listener or text and returns it without showing it.
 */
package com.rennozo.smarticecap.popup.factory;

import android.content.Context;

import com.rennozo.smarticecap.popup.CustomSoundChoosePopupWindow;
import com.rennozo.smarticecap.popup.CustomSoundChoosePopupWindow.CustomSoundChoosePopupWindowListener;
import com.rennozo.smarticecap.popup.TextPopupWindow;

public class AppPopupFactory {

	public static CustomSoundChoosePopupWindow newCustomSoundChoosePopupWindow(
			Context context,
			final CustomSoundChoosePopupWindowListener listener) {
		CustomSoundChoosePopupWindow popupWindow = new CustomSoundChoosePopupWindow(
				context);
		popupWindow.setListener(listener);
		return popupWindow;
	}

	public static TextPopupWindow newTextPopupWindow(Context context,String text) {
		TextPopupWindow popupWindow=new TextPopupWindow(context);
		// The text is applied after construction because setText needs the text view that the
		// constructor looks up.
		popupWindow.setText(text);
		return popupWindow;
	}
	
}
