/*
 * Checks that the download folder is created under the app's external files directory with the
 * name mimoDownload, and that a named subfolder is created under the internal files directory.
 * Both methods return paths as strings, and each path must exist as a directory once the call
 * returns.
 */
package app.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageDirsTest {
    @Test
    public void foldersAreMadeWhereTheyBelong() {
        Context context = RuntimeEnvironment.getApplication();
        File download = new File(StorageDirs.getDownloadDir(context));
        File sub = new File(StorageDirs.getFilesSubDir(context, "cache"));

        assertTrue(download.isDirectory());
        assertEquals(new File(context.getExternalFilesDir(null), "mimoDownload"), download);
        assertTrue(sub.isDirectory());
        assertEquals(new File(context.getFilesDir(), "cache"), sub);
    }
}
