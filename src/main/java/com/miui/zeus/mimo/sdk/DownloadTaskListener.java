package com.miui.zeus.mimo.sdk;

/** The steps of an app's download and install; the task is null where an app store reports them. */
public interface DownloadTaskListener {
    void onDownloadStarted(DownloadTask task);

    void onDownloadPaused(DownloadTask task);

    void onDownloadCancel();

    void onDownloadFailed(DownloadTask task, int reason);

    /**
     * downloadPath is null where an app store reports the finish.
     */
    void onDownloadFinished(DownloadTask task, String downloadPath);

    void onDownloadPathReady(String downloadPath);

    void onDownloadProgressUpdated(DownloadTask task, int progress);

    void onInstallStart();

    void onInstallFailed(int reason);

    void onInstallSuccess();
}
