/*
 * Negates TextUtils.isEmpty, so both null and "" count as empty.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

public final class StringUtils {
    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
