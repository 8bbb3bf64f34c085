/*
 * Creates and starts one DownloadTask per call and returns it already running, with its listener
 * called from the background thread.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import app.core.util.StorageDirs;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.io.File;

/** Starts the download of an ad's app into the SDK's download folder. */
public final class DownloadTaskManager {
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public DownloadTask startDownload(Context context, BaseAdInfo adInfo, DownloadTaskListener listener) {
        // The file is named after the package, so "com.example.app" is saved as
        // com.example.app.apk, and a second download of the same package uses the same path.
        File file = new File(StorageDirs.getDownloadDir(context), adInfo.getPackageName() + ".apk");
        DownloadTask task = new DownloadTask(adInfo.getDownloadUrl(), file.getPath(), listener);
        task.start();
        return task;
    }
}
