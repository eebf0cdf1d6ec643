/*
 * Appends text in a given colour to a SpannableStringBuilder and returns the same builder, so
 * calls can be chained.
 */
package com.quavora.scrat.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * @description: 样式工具类
 */
public class StyleUtils {

    /**
     * 文字样式
     *
     * @param builder
     * @param msg
     * @param color
     * @return
     */
    public static SpannableStringBuilder textStyle(SpannableStringBuilder builder, String msg, int color) {
        int len = builder.length();
        builder.append(msg);
        // The span covers only the appended range. For example, with builder "ab" and msg "cd",
        // len is 2 and the span runs from 2 to 4. EXCLUSIVE_EXCLUSIVE keeps text appended later
        // uncoloured.
        builder.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(color);
            }
        }, len, msg.length() + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
