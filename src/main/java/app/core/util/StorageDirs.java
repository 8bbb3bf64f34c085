/*
 * Returns absolute paths for a download folder under the external files directory and a named
 * folder under the internal files directory, creating them when absent; the mkdirs result is not
 * checked.
 */
package app.core.util;

import android.content.Context;

import java.io.File;

public final class StorageDirs {
    public static String getDownloadDir(Context context) {
        File file = new File(context.getExternalFilesDir(null).getAbsolutePath(), "mimoDownload");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getFilesSubDir(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
