/*
 * An unchangeable pair of code and message, built only through create, which AdEventTracker
 * appends to an event's report.
 */
package com.miui.zeus.mimo.sdk;

/** Why a tracked step failed. */
public class TrackError {
    public final int code;
    public final String message;

    private TrackError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static TrackError create(int code, String message) {
        return new TrackError(code, message);
    }
}
