/*
 * Stand-in for the string helper of Aliyun's VOD upload SDK (not served): only the call the app
 * makes.
 */
package com.alibaba.sdk.android.vod.upload.common.utils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
