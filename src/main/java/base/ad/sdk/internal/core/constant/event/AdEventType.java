/*
 * Lists ad event kinds with numeric codes. FeedbackStore keys its entries by the constant names,
 * not by the codes.
 */
package base.ad.sdk.internal.core.constant.event;

public enum AdEventType {
    VIEW(1),
    CLICK(2);

    private final int code;

    AdEventType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
