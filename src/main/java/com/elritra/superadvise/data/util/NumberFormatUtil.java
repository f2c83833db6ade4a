package com.elritra.superadvise.data.util;

/**
 * 数字转中文写法，例如 1 → "一"，10 → "十"，105 → "一百零五"，20300 → "二万零三百"
 */
public class NumberFormatUtil {

    private static final String[] NUMBERS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] SECTIONS = {"", "万", "亿"};

    /**
     * For 0 and above. Zeros between digits are read once as "零"; "一十" at the start is read "十".
     */
    public static String formatInteger(int number) {
        String digits = String.valueOf(number);
        int length = digits.length();
        StringBuilder builder = new StringBuilder();
        // zero: a 0 is waiting to be read before the next digit. section: the current group of
        // four digits has a digit other than 0, so it ends with 万 or 亿.
        boolean zero = false;
        boolean section = false;
        for (int i = 0; i < length; i++) {
            int digit = digits.charAt(i) - '0';
            int position = length - 1 - i;
            if (digit == 0) {
                zero = builder.length() > 0;
            } else {
                if (zero) builder.append(NUMBERS[0]);
                zero = false;
                section = true;
                builder.append(NUMBERS[digit]).append(UNITS[position % 4]);
            }
            if (position % 4 == 0 && position > 0 && section) {
                builder.append(SECTIONS[position / 4]);
                section = false;
            }
        }
        if (builder.length() == 0) return NUMBERS[0];
        String result = builder.toString();
        return result.startsWith("一十") ? result.substring(1) : result;
    }
}
