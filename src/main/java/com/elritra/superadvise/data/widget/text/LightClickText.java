/*
 * Colours matching parts of a TextView's text and makes them clickable. Each LightClickText is a
 * span that paints its text with one colour and an optional underline, and passes clicks to a
 * listener. The static helpers prepare the TextView for span clicks, copy the text into a
 * SpannableString, and attach a span to every regex match. They then set the result as the view's
 * text.
 */
package com.elritra.superadvise.data.widget.text;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LightClickText extends ClickableSpan {

    /**
     * Used only by updateDrawState, which runs each time the span's text is drawn.
     */
    private final int mHighLightColor;
    private final boolean mUnderLine;
    private final View.OnClickListener mClickListener;

    /**
     * 默认颜色红色，无下划线
     */
    private static final boolean HasUnderline = false;
    /**
     * Opaque red in ARGB form, used by the constructors that take no colour.
     */
    private static final int DefaultColor = Color.parseColor("#FFFF0F0F");

    public LightClickText(View.OnClickListener clickListener) {
        // Each shorter constructor delegates to the three-argument one and fills in the default
        // colour or underline.
        this(LightClickText.DefaultColor, HasUnderline, clickListener);
    }

    public LightClickText(boolean hasUnderline, View.OnClickListener clickListener) {
        this(LightClickText.DefaultColor, hasUnderline, clickListener);
    }

    public LightClickText(int highLightColor, View.OnClickListener clickListener) {
        this(highLightColor, HasUnderline, clickListener);
    }

    /**
     * 带参数的构造函数
     *
     * @param highLightColor 高亮颜色
     * @param hasUnderline   是否有下划线
     * @param clickListener  点击事件传递过来的监听者
     */
    public LightClickText(int highLightColor, boolean hasUnderline, View.OnClickListener clickListener) {
        mHighLightColor = highLightColor;
        mUnderLine = hasUnderline;
        mClickListener = clickListener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the platform's link colour and default underline are replaced by
        // these two settings.
        ds.setColor(mHighLightColor); //设置文本颜色
        ds.setUnderlineText(mUnderLine);    //设置是否显示下划线
    }

    @Override
    public void onClick(View widget) {
        // A null listener is allowed, and the click is then ignored.
        if (mClickListener != null) {
            mClickListener.onClick(widget);
        }
    }

    /**
     * 将text中匹配str的内容设置为高亮，&点击事件
     * @param textView text所在的view
     * @param text 待匹配的数据
     * @param str 待匹配的字符串
     * @param clickListener 点击事件回调方法
     */
    public static void setTextLightClick(TextView textView, String text, String str, View.OnClickListener clickListener) {
        // LinkMovementMethod routes touches on the text to ClickableSpan.onClick. Without it, the
        // spans are drawn but never fire.
        textView.setClickable(true);
        textView.setHighlightColor(Color.TRANSPARENT);  //设置点击后颜色为透明
        textView.setMovementMethod(LinkMovementMethod.getInstance());   //可有点击

        // Spans are attached to this copy, and the TextView sees them only at setText.
        SpannableString ss = new SpannableString(text);
        // str is compiled as a regular expression, not matched literally. For example, "1.5" also
        // matches "1x5", and an unbalanced "(" throws PatternSyntaxException.
        Pattern pattern = Pattern.compile(str);
        Matcher matcher = pattern.matcher(text);
        // Matches do not overlap. For text "aaaa" and str "aa", spans cover 0–2 and 2–4, each with
        // its own LightClickText built from the same listener.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ss.setSpan(new LightClickText(clickListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(ss);
    }

    /**
     * 将text中匹配str的内容设置为高亮，&点击事件
     * @param textView text所在的view
     * @param text 待匹配的数据
     * @param str 待匹配的字符串
     * @param lightClickText 实现好的
     */
    public static void setTextLightClick(TextView textView, String text, String str, LightClickText lightClickText) {
        textView.setClickable(true);
        textView.setHighlightColor(Color.TRANSPARENT);  //设置点击后颜色为透明
        textView.setMovementMethod(LinkMovementMethod.getInstance());   //可有点击

        SpannableString ss = new SpannableString(text);
        Pattern pattern = Pattern.compile(str);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Unlike the listener overload, one caller-supplied instance is used for every match,
            // so its colour, underline and listener apply to all of them.
            ss.setSpan(lightClickText, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(ss);
    }

    /**
     * 将text中匹配strArr的内容设置为高亮，&点击事件，全用同一个点击事件
     * @param textView text所在的view
     * @param text 待匹配的数据
     * @param strArr 待匹配的字符串
     * @param lightClickText 实现好的
     */
    public static void setTextLightClick(TextView textView, String text, String[] strArr, LightClickText lightClickText) {
        textView.setClickable(true);
        textView.setHighlightColor(Color.TRANSPARENT);  //设置点击后颜色为透明
        textView.setMovementMethod(LinkMovementMethod.getInstance());   //可有点击

        SpannableString ss = new SpannableString(text);
        // Each string is matched on its own against the whole text, so matches of different
        // strings may overlap.
        for(String str : strArr){
            Pattern pattern = Pattern.compile(str);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                ss.setSpan(lightClickText, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        textView.setText(ss);
    }

    /**
     * 将text中匹配strArr的内容设置为高亮，&点击事件，每个匹配串对应同下标的点击事件
     * @param textView text所在的view
     * @param text 待匹配的数据
     * @param strArr 待匹配的字符串
     * @param lightClickText 实现好的
     */
    public static void setTextLightClick(TextView textView, String text, String[] strArr, LightClickText[] lightClickText) {
        textView.setClickable(true);
        textView.setHighlightColor(Color.TRANSPARENT);  //设置点击后颜色为透明
        textView.setMovementMethod(LinkMovementMethod.getInstance());   //可有点击

        SpannableString ss = new SpannableString(text);
        // strArr and lightClickText are paired by index. lightClickText needs at least
        // strArr.length entries or indexing throws ArrayIndexOutOfBoundsException, and extra
        // entries are ignored. For strArr {"Terms","Privacy"} with spans {a,b}, every "Terms"
        // match gets a and every "Privacy" match gets b.
        for(int i = 0; i < strArr.length; i ++){
            String str = strArr[i];
            Pattern pattern = Pattern.compile(str);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                ss.setSpan(lightClickText[i], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        textView.setText(ss);
    }
}
