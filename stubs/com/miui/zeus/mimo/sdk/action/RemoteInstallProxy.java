package com.miui.zeus.mimo.sdk.action;

import android.content.Context;

/**
 * STAND-IN for the client of the device's system launch service, which these machines lack: it
 * handles no launch, so CommonActionHandler falls back to opening the app itself.
 */
public class RemoteInstallProxy {
    public RemoteInstallProxy(Context context) {
    }

    /** Always false: not handled. */
    public boolean launch(String validationInfo, String packageName, String deeplink) {
        return false;
    }
}
