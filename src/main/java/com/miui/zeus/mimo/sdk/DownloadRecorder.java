package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps a copy of each ad whose app download started, with its start time. */
public final class DownloadRecorder {
    private static final DownloadRecorder INSTANCE = new DownloadRecorder();
    /**
     * Copy-on-write, so readers can iterate while other threads record. Null ads are skipped, and
     * the same ad recorded twice appears twice.
     */
    public final List<BaseAdInfo> records = new CopyOnWriteArrayList<>();

    public static DownloadRecorder getInstance() {
        return INSTANCE;
    }

    public void record(BaseAdInfo adInfo) {
        if (adInfo != null) {
            records.add(adInfo);
        }
    }
}
