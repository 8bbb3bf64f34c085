/*
 * Lists the SDK's error codes, each pairing a number with a message. AdError reads both, and
 * AdRequestLoader uses ERROR_2001 for every failed request.
 */
package base.ad.sdk.internal.core.constant.error;

public enum AdErrorCode {
    ERROR_2001(2001, "no ad"),
    ERROR_3000(3000, "resource download failed");

    private final int code;
    private final String message;

    AdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
