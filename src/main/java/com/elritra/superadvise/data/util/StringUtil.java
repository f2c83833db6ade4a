/*
 * Holds static string helpers that treat null and "" alike as empty. They supply defaults, compare
 * strings, join non-empty parts with a separator, and check password strength. validatePassword
 * uses a regex built from one fixed punctuation list, and reports through a callback as well as
 * its boolean return.
 */
package com.elritra.superadvise.data.util;

import java.util.List;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 返回默认值
     * @param str 字符串
     */
    public static String getDefault(String str) {
        return getDefault(str, "");
    }

    /**
     * 返回默认值
     * @param str 字符串
     */
    public static String getDefault(String str, String value) {
        // Both null and "" fall back, so getDefault(null, "-") and getDefault("", "-") both give
        // "-".
        if (isEmpty(str)) {
            return value;
        } else {
            return str;
        }
    }

    /**
     * 字符串是否为空
     * @param str 字符串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * 字符串是否不为空
     * @param str 字符串
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 判断两个字符串是否相等
     * @param str1 字符串1
     * @param str2 字符串2
     */
    public static boolean isEquals(String str1, String str2) {
        // Two empty or null strings count as not equal, so isEquals("", "") is false and
        // isNotEquals("", "") is true.
        if (isEmpty(str1) || isEmpty(str2)) {
            return false;
        } else {
            return str1.equals(str2);
        }
    }
    /**
     * 判断两个字符串是否不相等
     * @param str1 字符串1
     * @param str2 字符串2
     */
    public static boolean isNotEquals(String str1, String str2) {
        return !isEquals(str1, str2);
    }

    /**
     * 连接字符串
     * @param str 插入的字符串
     * @param reg 分割符
     */
    public static String connect(String reg,String... str) {
        // Null and empty entries are skipped, and the separator goes only between kept entries:
        // connect(",", "a", "", "b") gives "a,b".
        if (str == null || str.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : str) {
            if (isNotEmpty(s)) {
                // The builder is still empty only before the first kept entry, so no leading
                // separator is written.
                if (isEmpty(sb.toString())) {
                    sb.append(s);
                } else {
                    sb.append(reg).append(s);
                }
            }
        }
        return sb.toString();
    }
    /**
     * 连接字符串
     * @param str 插入的字符串
     * @param reg 分割符
     */
    public static String connect(String reg,List<String> str) {
        // Same joining rule as the varargs version, applied to a List.
        if (str == null || str.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : str) {
            if (isNotEmpty(s)) {
                if (isEmpty(sb.toString())) {
                    sb.append(s);
                } else {
                    sb.append(reg).append(s);
                }
            }
        }
        return sb.toString();
    }

    /**
     * The checks run in order and the first failure wins; each call triggers exactly one of onFail
     * or onSuccess, matching the returned boolean.
     */
    public static boolean validatePassword(String password,validatePasswordCallback callback) {
        if(StringUtil.isEmpty(password)) {
            callback.onFail("请输入密码");
            return false;
        }
        if (password.length() < 8) {
            callback.onFail("密码长度必须大于等于8位");
            return false;
        }
        // Rejects any character outside letters, digits and the SYMBOLS list; spaces and non-ASCII
        // letters fail here.
        if (!ALLOWED_CHARS_PATTERN.matcher(password).matches()) {
            callback.onFail("密码仅允许英文标点、数字、字母");
            return false;
        }
        boolean hasLetter = Pattern.compile("[a-zA-Z]").matcher(password).find();
        boolean hasDigit = Pattern.compile("[0-9]").matcher(password).find();
        boolean hasPunctuation = Pattern.compile("[" + SYMBOLS() + "]").matcher(password).find();
        // Counts how many of the three character classes appear; "abc12345" has letters and
        // digits, giving 2, which passes.
        int typeCount = (hasLetter ? 1 : 0) + (hasDigit ? 1 : 0) + (hasPunctuation ? 1 : 0);
        // With exactly one class present, one of the three specific messages is chosen; "12345678"
        // reports that digits alone are not allowed.
        if(typeCount < 2) {
            if(!hasLetter && !hasDigit) {
                callback.onFail("密码不能仅为标点符号");
                return false;
            }

            if(!hasLetter && !hasPunctuation) {
                callback.onFail("密码不能仅为数字");
                return false;
            }

            if(!hasDigit && !hasPunctuation) {
                callback.onFail("密码不能仅为字母");
                return false;
            }
            callback.onFail("密码必须包含字母、数字或标点中的至少两种类型");
            return false;
        }
        callback.onSuccess();
        return true;
    }

    /**
     * Built once when the class is initialized, from the same SYMBOLS string that validatePassword
     * uses for its punctuation check.
     */
    private static final Pattern ALLOWED_CHARS_PATTERN = Pattern.compile(
            "^[a-zA-Z0-9" + SYMBOLS() + "]+$"
    );

    public static String SYMBOLS(){
        // Each symbol is wrapped with Pattern.quote so characters such as ], ^, - and \ are
        // matched literally inside a bracket expression.
        String[] symbols = {
                "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "_", "+",
                "-", "=", "[", "]", "{", "}",
                "\\", "|", ";", ":", "'", "\"",
                "<", ">", ",", ".", "?", "/"
        };
        StringBuilder ex = new StringBuilder();
        for (String n:symbols){
            ex.append(Pattern.quote(n));
        }
        return ex.toString();
    }
    public static interface  validatePasswordCallback{
        void onSuccess();
        void onFail(String msg);
    }
}
