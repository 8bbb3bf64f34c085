package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import app.core.util.Logger;
import app.core.util.TaskExecutors;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.IntConsumer;

/** The SDK's one HTTP helper. */
public final class IoUtils {
    /**
     * Applies to connecting and to each read separately, not to the download as a whole.
     */
    private static final int TIMEOUT_MS = 10000;

    /** GETs the URL: the body of a 2xx answer, or null when the request fails. */
    public static String request(String url) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body is read as UTF-8, whatever charset the server names.
        return fetch(url, body, null) ? new String(body.toByteArray(), StandardCharsets.UTF_8) : null;
    }

    /** Requests the URL off the main thread, for a report whose answer nobody reads. */
    public static void report(final String url) {
        TaskExecutors.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                request(url);
            }
        });
    }

    /**
     * Saves what the URL answers into the file, through a partial file beside it; whether it did.
     * Where the size is known, progress (0 to 100) goes to the consumer, if one is given.
     */
    public static boolean download(String url, File file, IntConsumer progress) {
        // The target name appears only once every byte is written. A failed download leaves at
        // most the .part file behind.
        File part = new File(file.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            if (!fetch(url, out, progress)) {
                return false;
            }
        } catch (IOException e) {
            Logger.error("IoUtils", "download ", url, " failed: ", e);
            return false;
        }
        // Runs after the stream is closed, so the renamed file holds every byte. Returns false
        // where the rename fails.
        return part.renameTo(file);
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    private static boolean fetch(String url, OutputStream out, IntConsumer progress) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status outside 200 to 299 counts as a failure.
            if (connection.getResponseCode() / 100 != 2) {
                Logger.error("IoUtils", "request ", url, " answered ", connection.getResponseCode());
                return false;
            }
            // This is -1 where the server sends no length, and then no progress is reported.
            long total = connection.getContentLengthLong();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream()) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progress != null && total > 0) {
                        // Long arithmetic keeps done * 100 from overflowing on large files. For
                        // example, 4096 of 8192 bytes gives 50.
                        progress.accept((int) (done * 100 / total));
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Logger.error("IoUtils", "request ", url, " failed: ", e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
