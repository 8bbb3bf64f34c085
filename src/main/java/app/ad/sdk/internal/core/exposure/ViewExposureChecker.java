package app.ad.sdk.internal.core.exposure;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

/**
 * Calls back once, when the view is shown with some of it on screen; until then it checks again
 * after a short delay.
 */
public class ViewExposureChecker implements Runnable {
  private static final long RECHECK_DELAY_MS = 200;

  private final Handler handler;
  private final View view;
  private final ExposureCallback callback;
  /**
   * Set once and never cleared, so a checker calls back at most once even if posted again.
   */
  private boolean exposed;

  public interface ExposureCallback {
    void onExposed();
  }

  public ViewExposureChecker(Handler handler, View view, ExposureCallback callback) {
    this.handler = handler;
    this.view = view;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (exposed) {
      return;
    }
    // isShown needs the view and every ancestor visible and attached; getGlobalVisibleRect is
    // false where none of it is on screen.
    if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
      exposed = true;
      callback.onExposed();
    } else {
      // Rechecks every 200 ms with no limit until the view shows.
      handler.postDelayed(this, RECHECK_DELAY_MS);
    }
  }
}
