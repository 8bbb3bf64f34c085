/*
 * Wraps one AdErrorCode and exposes its number and message; for example, ERROR_2001 yields 2001
 * and "no ad". A null code makes both getters throw.
 */
package app.core.util.error;

import base.ad.sdk.internal.core.constant.error.AdErrorCode;

public class AdError {
    private final AdErrorCode errorCode;

    public AdError(AdErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public int getCode() {
        return errorCode.getCode();
    }

    public String getMessage() {
        return errorCode.getMessage();
    }
}
