/*
 * Runs one download on the background executor. The start method marks the task running, and then
 * the worker reports the start, passes each progress value through, and at the end sets the status
 * and reports either finished with the file path or failed. The two flags are volatile because the
 * worker thread writes them while other threads read them. The resume method reports an already
 * saved file again and otherwise calls start.
 */
package com.miui.zeus.mimo.sdk;

import android.app.DownloadManager;

import app.core.util.TaskExecutors;

import java.io.File;
import java.util.function.IntConsumer;

/** Downloads one app off the main thread; status takes DownloadManager's STATUS_ values. */
public class DownloadTask {
    public volatile boolean downloading;
    public volatile int status = DownloadManager.STATUS_PENDING;
    public final String filePath;
    private final String url;
    private final DownloadTaskListener listener;

    DownloadTask(String url, String filePath, DownloadTaskListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    void start() {
        // These are set before the hand-off, so a caller that reads status right after start
        // already sees RUNNING and not PENDING.
        downloading = true;
        status = DownloadManager.STATUS_RUNNING;
        TaskExecutors.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStarted(DownloadTask.this);
                boolean saved = IoUtils.download(url, new File(filePath), new IntConsumer() {
                    @Override
                    public void accept(int progress) {
                        listener.onDownloadProgressUpdated(DownloadTask.this, progress);
                    }
                });
                // This is cleared before the outcome is reported, so a listener that reads
                // downloading in its callback sees false.
                downloading = false;
                if (saved) {
                    status = DownloadManager.STATUS_SUCCESSFUL;
                    listener.onDownloadFinished(DownloadTask.this, filePath);
                } else {
                    status = DownloadManager.STATUS_FAILED;
                    listener.onDownloadFailed(DownloadTask.this, DownloadManager.ERROR_HTTP_DATA_ERROR);
                }
            }
        });
    }

    /** A finished file is reported finished again; any other task downloads again. */
    public void resume() {
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            listener.onDownloadFinished(this, filePath);
        } else {
            start();
        }
    }
}
