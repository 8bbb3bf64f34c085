package com.miui.zeus.mimo.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlUtils {
    /** The text as a URL query value; null gives "". */
    public static String encode(String text) {
        try {
            // Form encoding turns "a b&c" into "a+b%26c". UTF-8 is always supported, so the catch
            // never runs.
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
