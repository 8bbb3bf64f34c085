package com.miui.zeus.mimo.sdk;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class UrlUtils {
    /** The text as a URL query value; null gives "". */
    public static String encode(String text) {
        return text == null ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
