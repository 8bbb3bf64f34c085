package com.miui.zeus.mimo.sdk.base;

/** The app's callbacks of an ad's app download and install. */
public interface BaseMimoDownloadListener {
    /**
     * Unlike DownloadTaskListener, no call here carries the task or the file path.
     */
    void onDownloadStarted();

    void onDownloadPaused();

    void onDownloadCancel();

    void onDownloadFailed(int reason);

    void onDownloadFinished();

    void onDownloadProgressUpdated(int progress);

    void onInstallStart();

    void onInstallFailed(int reason);

    void onInstallSuccess();
}
