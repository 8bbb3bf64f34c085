package com.miui.zeus.mimo.sdk;

/** The steps of an app's download and install; the task is null where an app store reports them. */
public interface DownloadTaskListener {
    void onDownloadStarted2(DownloadTask task);

    void onDownloadPaused2(DownloadTask task);

    void onDownloadCancel2();

    void onDownloadFailed2(DownloadTask task, int reason);

    void onDownloadFinished2(DownloadTask task, String downloadPath);

    void onDownloadPathReady(String downloadPath);

    void onDownloadProgressUpdated2(DownloadTask task, int progress);

    void onInstallStart();

    void onInstallFailed(int reason);

    void onInstallSuccess();
}
