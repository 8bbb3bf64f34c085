/*
 * Gives a new random UUID as text, a fresh id on every call.
 */
package com.miui.zeus.mimo.sdk;

import java.util.UUID;

public final class IdUtils {
    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
