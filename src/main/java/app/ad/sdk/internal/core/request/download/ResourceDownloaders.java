/*
 * Holds the single ResourceDownloader shared by the whole process, created when the class loads.
 */
package app.ad.sdk.internal.core.request.download;

/** The process's one resource downloader. */
public final class ResourceDownloaders {
  private static final ResourceDownloader INSTANCE = new ResourceDownloader();

  public static ResourceDownloader getInstance() {
    return INSTANCE;
  }
}
