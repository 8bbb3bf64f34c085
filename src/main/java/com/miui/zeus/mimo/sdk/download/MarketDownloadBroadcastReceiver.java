/*
 * Passes on only the broadcasts for the one package given at construction, turning each known
 * status into a DownloadTaskListener call with a null task. Broadcasts are dropped until
 * setListener is called, and again after release clears the listener.
 */
package com.miui.zeus.mimo.sdk.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.DownloadTaskListener;

/**
 * Forwards an app store's download broadcasts for one package to the listener: extras
 * "packageName", "status" (DownloadManager's STATUS_ values), "progress" and "reason".
 */
public class MarketDownloadBroadcastReceiver extends BroadcastReceiver {
    private final String packageName;
    private DownloadTaskListener listener;

    public MarketDownloadBroadcastReceiver(String packageName) {
        this.packageName = packageName;
    }

    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This drops broadcasts that come before setListener or after release, and broadcasts for
        // other packages. A missing "packageName" extra counts as a mismatch unless this
        // receiver's own package name is null too.
        if (listener == null || !TextUtils.equals(packageName, intent.getStringExtra("packageName"))) {
            return;
        }
        // A missing "status" extra reads as 0, which matches no case, so such a broadcast falls to
        // the default and does nothing.
        switch (intent.getIntExtra("status", 0)) {
            case DownloadManager.STATUS_RUNNING:
                listener.onDownloadProgressUpdated(null, intent.getIntExtra("progress", 0));
                break;
            case DownloadManager.STATUS_PAUSED:
                listener.onDownloadPaused(null);
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                // The store gives no file path, so the finished call carries null for the path as
                // well as for the task.
                listener.onDownloadFinished(null, null);
                break;
            case DownloadManager.STATUS_FAILED:
                listener.onDownloadFailed(null, intent.getIntExtra("reason", 0));
                break;
            default:
                break;
        }
    }
}
