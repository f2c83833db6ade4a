/*
 * Builds styled Android text and formatted money strings. style is the core: it joins text
 * segments and applies size and color spans to each one by its offset. setTextSize, setTextColor
 * and redStyle split a string around one substring and pass the pieces to style. The priceStyle
 * overloads first format an amount with price, then pass the result to setTextSize. specStyle is
 * separate: it shades each spec value and separates the values with white-backed spaces.
 */
package com.elritra.superadvise.data.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.elritra.superadvise.R;
import com.elritra.superadvise.model.home.cloud.goods.manage.EditSpecValue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class TextStyleUtil {

    /**
     * 文字加样式
     * @param list 文字集合
     * @param sizes 文字大小
     * @param colors 文字颜色
     */
    public static SpannableString style(String[] list,int[] sizes,int[] colors,Context activity) {
        // Segments are joined with no separator, so span offsets can be added up segment by
        // segment.
        SpannableString spannableString = new SpannableString(String.join("",list));
        int[] start = new int[list.length];
        int[] end = new int[list.length];
        for (int i = 0; i < list.length; i++) {
            // Offsets run cumulatively: for {"¥", "12.50"}, segment 0 covers 0 to 1 and segment 1
            // covers 1 to 6.
            start[i] = i == 0 ? 0 : end[i-1];
            end[i] = i == 0 ? list[i].length() : end[i-1] + list[i].length();
            // sizes and colors hold resource ids, and must be at least as long as list; 0 means no
            // span for that segment.
            if (sizes[i] != 0) {
                // The size is a dimension resource resolved to pixels, and false tells
                // AbsoluteSizeSpan the value is in pixels.
                spannableString.setSpan(new AbsoluteSizeSpan(activity.getResources().getDimensionPixelSize(sizes[i]), false), start[i],
                        end[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (colors[i] != 0) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor( activity,colors[i])), start[i],
                        end[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /***
     * 设置部分文字大小
     *
     * @param text
     * @param substring
     * @param size
     */
    public static SpannableString setTextSize(String text, String substring, int size,Context activity) {
        SpannableString spannableString;
        // A prefix split is tried first, then a suffix split, then a three-way split.
        if(text.startsWith(substring)) {
            spannableString = TextStyleUtil.style(new String[]{substring,text.substring(substring.length())},new int[]{size, 0},new int[]{0, 0},activity);
        }else if(text.endsWith(substring)) {
            spannableString = TextStyleUtil.style(new String[]{text.substring(0, text.length() - substring.length()), substring},new int[]{0, size},new int[]{0, 0},activity);
        }else {
            // The middle case splits on the first occurrence; substring must occur in text,
            // because indexOf returns -1 otherwise and substring then throws.
            spannableString = TextStyleUtil.style(new String[]{text.substring(0, text.indexOf(substring)), substring,text.substring(text.indexOf(substring) + substring.length())},new int[]{0, size, 0},new int[]{0, 0,0},activity);
        }
        return spannableString;
    }

    public static SpannableString setTextColor(String text, String substring, int color,Context activity) {
        SpannableString spannableString;

        // An empty substring is handled first because startsWith("") is always true; the text
        // comes back with no spans.
        if (StringUtil.isEmpty(substring)) {
            spannableString = TextStyleUtil.style(new String[]{text},new int[]{0},new int[]{0},activity);
        } else if(text.startsWith(substring)) {
            spannableString = TextStyleUtil.style(new String[]{substring,text.substring(substring.length())},new int[]{0, 0},new int[]{color,0},activity);
        }else if(text.endsWith(substring)) {
            spannableString = TextStyleUtil.style(new String[]{text.substring(0, text.length() - substring.length()), substring},new int[]{0, 0},new int[]{0, color},activity);
        }else {
            spannableString = TextStyleUtil.style(new String[]{text.substring(0, text.indexOf(substring)), substring,text.substring(text.indexOf(substring) + substring.length())},new int[]{0, 0,0},new int[]{0, color,0},activity);
        }
        return spannableString;
    }

    /***
     * 设置部分文字大小，并设置为红色
     *
     * @param text
     * @param substring
     * @param size
     */
    public static SpannableString redStyle(String text, String substring, int size,Context activity) {
        SpannableString spannableString;
        // Same splitting as setTextSize, but the matched part also gets the text_money color
        // resource.
        if(text.startsWith(substring)) {
            spannableString = TextStyleUtil.style(new String[]{substring,text.substring(substring.length())},new int[]{size, 0},new int[]{R.color.text_money, 0},activity);
        }else if(text.endsWith(substring)) {
            spannableString = TextStyleUtil.style(new String[]{text.substring(0, text.length() - substring.length()), substring},new int[]{0, size},new int[]{0, R.color.text_money},activity);
        }else {
            spannableString = TextStyleUtil.style(new String[]{text.substring(0, text.indexOf(substring)), substring,text.substring(text.indexOf(substring) + substring.length())},new int[]{0, size, 0},new int[]{0, R.color.text_money,0},activity);
        }
        return spannableString;
    }

    /**
     * 金额格式化
     *
     * @param price 价格
     * @return 默认
     */
    public static String price(BigDecimal price) {
        if (price == null) {
            price = BigDecimal.ZERO;
        }
        // Groups by thousands and always shows two decimals with the default locale's symbols, for
        // example 1234.5 becomes "1,234.50"; stripTrailingZeros changes only the scale, not the
        // value.
        DecimalFormat decimalFormat = new DecimalFormat(",##0.00");
        return decimalFormat.format(price.stripTrailingZeros());
    }
    /**
     * 金额格式化
     *
     * @param price 价格
     * @return 默认
     */
    public static String priceEdit(BigDecimal price) {
        if (price == null) {
            price = BigDecimal.ZERO;
        }
        // Same as price but without grouping, so 1234.5 becomes "1234.50".
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        return decimalFormat.format(price.stripTrailingZeros());
    }

    /**
     * 数量格式化
     * @param num 数量
     */
    public static String number(Integer num) {
        if (num == null) {
            return "0";
        }
        return String.valueOf(num);
    }

    /**
     * 价格样式
     * @param money 金钱
     * @param size 样式大小
     */
    public static SpannableString priceStyle(BigDecimal money,int size,Context activity) {
        // The symbol is a prefix, so setTextSize takes its startsWith branch and resizes only "¥".
        return setTextSize("¥" + TextStyleUtil.price(money), "¥", size,activity);
    }

    /**
     * 价格样式
     * @param string 文字
     * @param money 金钱
     * @param size 样式大小
     */
    public static SpannableString priceStyle(String string,BigDecimal money,int size,Context activity) {
        // The leading text is what gets resized, not the amount; an empty string takes the prefix
        // branch and styles an empty span.
        return setTextSize( string + TextStyleUtil.price(money), string, size,activity);
    }
    /**
     * 价格样式
     * @param string1 文字1
     * @param money 金钱
     * @param string2 文字2
     * @param size 样式大小
     */
    public static SpannableString priceStyle(String string1,BigDecimal money,String string2,int size,Context activity) {
        String money1 = TextStyleUtil.price(money);
        // Here the amount itself is resized; if string1 already contains the same formatted text,
        // that earlier occurrence is the one that gets styled.
        return setTextSize( string1 + money1 + string2, money1, size,activity);
    }

    /**
     * 规格表格
     * @param list 列表
     */
    public static SpannableStringBuilder specStyle(List<EditSpecValue> list) {
        // A null list gives an empty builder.
        SpannableStringBuilder value = new SpannableStringBuilder();
        if(list != null){
            for (int i = 0; i < list.size(); i++) {
                SpannableString spannableString = new SpannableString(list.get(i).getDictvalue());
                // Each value gets a light ARGB background covering its full length, so it reads as
                // a cell.
                spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#FFF3F9FE")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                value.append(spannableString);
                // The three-space gap goes only between values, never after the last one.
                if (i < list.size() - 1){
                    SpannableString blankSpan = new SpannableString("   ");
                    blankSpan.setSpan(new BackgroundColorSpan(0xFFFFFFFF), 0, blankSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    value.append(blankSpan);
                }
            }
        }
        return value;
    }
}
