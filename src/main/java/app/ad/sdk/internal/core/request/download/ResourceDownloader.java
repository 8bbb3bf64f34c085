package app.ad.sdk.internal.core.request.download;

import app.core.util.AppContextProvider;
import app.core.util.StorageDirs;
import app.core.util.TaskExecutors;

import com.miui.zeus.mimo.sdk.IoUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Saves ad resources into the SDK's download folder, off the main thread, and then tells every
 * listener. Listeners may be removed while they are told.
 */
public class ResourceDownloader {
  /**
   * Iteration uses a snapshot, so a listener removed mid-loop is still told of this download, and
   * no ConcurrentModificationException occurs.
   */
  private final List<ResourceDownloadListener> listeners = new CopyOnWriteArrayList<>();

  public interface ResourceDownloadListener {
    void onResourceDownloaded(String url);

    void onResourceDownloadFailed(String url);
  }

  public void addListener(ResourceDownloadListener listener) {
    listeners.add(listener);
  }

  public void removeListener(ResourceDownloadListener listener) {
    listeners.remove(listener);
  }

  /** The saved file of the URL, or null where there is none. */
  public String getCachedPath(String url) {
    File file = fileOf(url);
    // A missing file or a directory both give null.
    return file.isFile() ? file.getAbsolutePath() : null;
  }

  public void download(final String url) {
    TaskExecutors.backgroundExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            boolean saved = IoUtils.download(url, fileOf(url), null);
            // Every listener hears of every URL, on the background thread, so each must check the
            // URL itself.
            for (ResourceDownloadListener listener : listeners) {
              if (saved) {
                listener.onResourceDownloaded(url);
              } else {
                listener.onResourceDownloadFailed(url);
              }
            }
          }
        });
  }

  private File fileOf(String url) {
    // A name-based (MD5) UUID of the URL's bytes: the same URL always maps to the same file, and
    // downloading it again writes over that file.
    String name = UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString();
    return new File(StorageDirs.getDownloadDir(AppContextProvider.getAppContext()), name);
  }
}
