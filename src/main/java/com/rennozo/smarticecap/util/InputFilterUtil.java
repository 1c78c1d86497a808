/*
 * Builds an Android InputFilter that blocks any typed or pasted chunk containing one of the given
 * strings. It tells the listener what was blocked and lets everything else through unchanged.
 */
package com.rennozo.smarticecap.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class InputFilterUtil {
    /**
     * 以之前不能有该字符串为条件过滤
     */
    public static InputFilter getInputFilter(final InputFilterListener listener, final String... parms) {

        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                boolean canUse = true;
                // Containing any one string is enough to block the chunk. An empty string in parms
                // matches any non-empty input, and empty input such as a deletion always passes.
                for (String s : parms) {
                    if (!TextUtils.isEmpty(source) && (source.equals(s) || source.toString().contains(s)))
                        canUse = false;
                }
                if (!canUse) { //不能有该字符串
                    listener.onListener(source.toString());
                    // Returning an empty string drops the whole new chunk.
                    source = "";
                }
                return source;
            }
        };

        return inputFilter;
    }


    public interface InputFilterListener {
        void onListener(String s);
    }
}
