/*
 * Checks user input against fixed regular expressions for mobile numbers, passwords and login
 * names. Each check first rejects input that StringUtils.isEmpty reports as empty, and the
 * login-name check also applies a byte-length limit before its pattern.
 */
package com.quavora.scrat.utils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description: 输入校验工具类
 */
public final class ValueValidator {
    /**
     * The number must begin with 13 through 18, followed by 8 more digits: 11 digits in all.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^(((13[0-9]{1})|(14[0-9]{1})|(15[0-9]{1})|(16[0-9]{1})|(17[0-9]{1})|(18[0-9]{1}))\\d{8})$");
    // 客户端密码输入：6-16,字母+数字，必须包含字母
    private static final Pattern CUSTOMER_PASSWORD_PATTERN = Pattern.compile("^(?=.*[a-zA-Z].*)([a-zA-Z0-9]{6,16})$");
    // 客户端登录账号输入：4-20, 中文或字母或数字或组合, 字母和中文必须包含其中一个
    private static final Pattern CUSTOMER_LOGIN_NAME_PATTERN = Pattern.compile("^(?=.*[a-zA-Z\u4E00-\u9FA5].*)([a-zA-Z\u4E00-\u9FA50-9]{1,20})$");

    /**
     * 输入手机号校验
     *
     * @param mobileNumber
     * @return
     */
    public static boolean isValidMobile(String mobileNumber) {
        if (StringUtils.isEmpty(mobileNumber)) {
            return false;
        } else {
            Matcher mobileMatcher = MOBILE_PATTERN.matcher(mobileNumber);
            return mobileMatcher.matches();
        }
    }

    /**
     * 输入密码校验
     *
     * @param password
     * @return
     */
    public static boolean isValidPassword(String password) {
        if (StringUtils.isEmpty(password)) {
            return false;
        } else {
            // The lookahead requires at least one letter, so "123456" fails while "abc123" passes.
            // Any other character, such as a space or a symbol, fails.
            Matcher mobileMatcher = CUSTOMER_PASSWORD_PATTERN.matcher(password);
            return mobileMatcher.matches();
        }
    }

    /**
     * 输入登录账号校验
     *
     * @param loginName
     * @return
     */
    public static boolean isValidCustomerLoginName(String loginName) {
        if (StringUtils.isEmpty(loginName)) {
            return false;
        }

        try {
            // Length is measured in GBK bytes, where an ASCII letter or digit takes one byte and a
            // Chinese character takes two. So "abc" (3 bytes) fails, two Chinese characters (4
            // bytes) pass, and at most ten Chinese characters fit.
            int length = loginName.getBytes("GBK").length;
            if (length < 4 || length > 20) {
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            return false;
        }

        Matcher loginNameMatcher = CUSTOMER_LOGIN_NAME_PATTERN.matcher(loginName);
        return loginNameMatcher.matches();
    }
}
