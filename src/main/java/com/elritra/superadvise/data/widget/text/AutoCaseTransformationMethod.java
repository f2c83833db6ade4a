/*
 * Displays each lowercase ASCII letter of a text field as its uppercase form by pairing the two
 * alphabets position by position; other characters are shown unchanged.
 */
package com.elritra.superadvise.data.widget.text;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框小写字母显示为大写（只改变显示，取到的文字不变）
 */
public class AutoCaseTransformationMethod extends ReplacementTransformationMethod {

    /**
     * Both arrays must keep the same length and order, since the i-th original character is shown
     * as the i-th replacement.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
