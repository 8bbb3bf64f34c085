package app.example;

import android.app.Application;

import app.core.util.AppContextProvider;
import app.core.util.LayoutResolver;
import app.core.util.StorageDirs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README's example: Robolectric is the host. It runs each job as an app would and prints what came
 * of it; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private Application application;

    @Test
    public void run() throws Exception {
        application = RuntimeEnvironment.getApplication();
        startUp();
    }

    private void startUp() {
        AppContextProvider.init(application);
        AppContextProvider.setDebugMode(true);
        System.out.println("[start-up] session id: " + AppContextProvider.getSessionId());
        for (String key : new String[]{"bannerC", "bannerE", "bannerA", "noSuchKey"}) {
            System.out.println("[style] banner layout of " + key + ": " + LayoutResolver.getBannerLayoutId(key));
        }
        System.out.println("[style] interstitial layout of screenVerticalE: "
                + LayoutResolver.getInterstitialLayoutId("screenVerticalE")
                + ", margin " + LayoutResolver.getInterstitialMarginPx(application, "screenVerticalE") + " px");
        System.out.println("[style] interstitial margin of noSuchKey: "
                + LayoutResolver.getInterstitialMarginPx(application, "noSuchKey") + " px");
        System.out.println("[storage] download folder: " + StorageDirs.getDownloadDir(application));
    }
}
