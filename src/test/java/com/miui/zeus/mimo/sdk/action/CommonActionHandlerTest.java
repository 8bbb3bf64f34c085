/*
 * Drives ad clicks through the action handler against the local ad server, which records the query
 * of each event report and serves files under /files/. Each handler gets a download listener proxy
 * and a state callback, and both log their calls to one shared list so tests can check what the
 * handler reported. Started activities are read from the application's record of start requests.
 * Server events are sorted before they are compared, because reports can arrive in any order. The
 * demo package is installed before each test, so deeplinks and package launches have a target.
 */
package com.miui.zeus.mimo.sdk.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.ad.ServerTest;
import app.example.Host;
import base.ad.sdk.internal.core.model.ad.AdData;

import com.miui.zeus.mimo.sdk.AdInfoCache;
import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.view.MimoTemplateDeepLinkTipsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonActionHandlerTest extends ServerTest {
    /**
     * Filled by the listener proxy and the state callback, possibly off the test thread while the
     * test reads it, so a concurrent list is used.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void installDemoApp() {
        Host.installApp(application, "com.example.demo");
    }

    private CommonActionHandler<AdData> handler() {
        CommonActionHandler<AdData> handler = new CommonActionHandler<>(application, null);
        // One dynamic proxy implements every listener method. Each call is logged as its name plus
        // its arguments in brackets, for example onDownloadFailed[1004], or the bare name when
        // there are no arguments.
        handler.setDownloadListener((BaseMimoDownloadListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BaseMimoDownloadListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));
        handler.setDownloadStateCallback(fromConfirm -> calls.add("state " + fromConfirm));
        return handler;
    }

    private AdData ad(String json) throws Exception {
        // The JSON is written with single quotes, which the org.json parser accepts. {server} is
        // replaced with the live server address before parsing.
        return new AdData(new JSONObject(json.replace("{server}", server.getUrl())));
    }

    private Intent started() throws Exception {
        Intent[] intent = new Intent[1];
        // Waits until a start request appears and returns it. getNextStartedActivity also removes
        // that request from the record, so each later call sees the next one.
        Host.await(() -> (intent[0] = shadowOf(application).getNextStartedActivity()) != null);
        return intent[0];
    }

    private List<String> events(int count) throws Exception {
        // Waits for at least count reports and then sorts them, so the comparison does not depend
        // on arrival order; any reports beyond count would also be in the list.
        assertTrue(Host.await(() -> server.events.size() >= count));
        return server.events.stream().sorted().collect(Collectors.toList());
    }

    @Test
    public void deeplinkOpensTheAppAndASecondClickWithinASecondIsIgnored() throws Exception {
        CommonActionHandler<AdData> handler = handler();
        AdData ad = ad("{'id':'d1','deeplink':'demo://open','packageName':'com.example.demo'}");
        // The second click comes at once, inside the one-second guard, so only one launch and one
        // pair of events are expected.
        handler.onAdClick(ad, null);
        handler.onAdClick(ad, null);

        assertEquals("demo://open", started().getDataString());
        assertEquals(List.of("event=APP_LAUNCH_START_DEEPLINK&id=d1", "event=APP_LAUNCH_SUCCESS_DEEPLINK&id=d1"), events(2));
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void deeplinkThatNothingOpensFallsBackToTheLandingPage() throws Exception {
        handler().onAdClick(ad("{'id':'h1','deeplink':'none://x','jumpTargetType':'webview',"
                + "'landingPageUrl':'{server}/files/main.res'}"), null);

        assertEquals(WebViewActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(List.of("event=APP_H5_LAUNCH_START&id=h1", "event=APP_LAUNCH_FAIL_DEEPLINK&id=h1&code=-10001&msg=",
                "event=APP_LAUNCH_START_DEEPLINK&id=h1"), events(3));
    }

    @Test
    public void webViewActivityShowsTheCachedAdsLandingPage() throws Exception {
        // The activity reads the cache key from its intent extra and loads that ad's landing page
        // into the web view it puts at the content root.
        AdInfoCache.put("s1", ad("{'landingPageUrl':'{server}/files/main.res'}"));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(application, WebViewActivity.class).putExtra("", "s1")).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.getUrl() + "/files/main.res", shadowOf(webView).getLastLoadedUrl());

        // Started without the extra, the activity has no ad to show and finishes at once.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void installedAppIsLaunchedByPackage() throws Exception {
        // The package is installed, so the handler launches it through its main intent instead of
        // downloading it.
        handler().onAdClick(ad("{'id':'i1','appDownloadAd':true,'packageName':'com.example.demo'}"), null);

        Intent launch = started();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals("com.example.demo", launch.getComponent().getPackageName());
        assertEquals(List.of("event=APP_LAUNCH_START_PACKAGENAME&id=i1", "event=APP_LAUNCH_SUCCESS_PACKAGENAME&id=i1"), events(2));
    }

    @Test
    public void appDownloadEndsInAnInstallAndAFinishedFileIsNotFetchedAgain() throws Exception {
        CommonActionHandler<AdData> handler = handler();
        // The download URL serves main.res. The handler saves it to a file and starts an install
        // request typed as an Android package archive.
        AdData ad = ad("{'appDownloadAd':true,'packageName':'com.example.game','downloadUrl':'{server}/files/main.res'}");
        handler.onAdClick(ad, null);

        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).isFile());
        // The wait passes the one-second click guard. The second click must reuse the finished
        // file, so the listener sees onDownloadFinished twice but only one start and one progress
        // update.
        Thread.sleep(1100);
        handler.onAdClick(ad, null);
        assertEquals(install.getData(), started().getData());
        assertEquals(List.of("onDownloadStarted", "onDownloadProgressUpdated[100]", "onDownloadFinished", "onDownloadFinished"),
                calls.stream().filter(call -> call.startsWith("onDownload")).collect(Collectors.toList()));
    }

    @Test
    public void failedAppDownloadReachesTheListener() throws Exception {
        // The server answers 404 for a missing file. The listener sees this as onDownloadFailed
        // with 1004 and never as a finish.
        handler().onAdClick(ad("{'appDownloadAd':true,'packageName':'com.example.game','downloadUrl':'{server}/files/none'}"), null);

        assertTrue(Host.await(() -> calls.contains("onDownloadFailed[1004]")));
        assertFalse(calls.contains("onDownloadFinished"));
    }

    @Test
    public void disabledAreaStopsTheClick() throws Exception {
        CommonActionHandler<AdData> handler = handler();
        AdData ad = ad("{'clickConfig':{'button':'CLICK_DISABLE'},'jumpTargetType':'webview','landingPageUrl':'{server}/x'}");
        // The button area is disabled by the ad's click config while the material area is not. A
        // null ad counts as not enabled.
        assertFalse(handler.checkClickEnabled(ad, ClickAreaType.BUTTON));
        assertTrue(handler.checkClickEnabled(ad, ClickAreaType.MATERIAL));
        assertFalse(handler.checkClickEnabled(null, null));

        handler.onAdClick(ad, ClickAreaType.BUTTON);
        // The sleep and the main looper idle give any queued launch time to happen, so the null
        // check shows that none came.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(application).getNextStartedActivity());
        handler.onAdClick(ad, ClickAreaType.MATERIAL);
        assertEquals(WebViewActivity.class.getName(), started().getComponent().getClassName());
    }

    private MimoTemplateDeepLinkTipsView popup(CommonActionHandler<AdData> handler, AdData ad) throws Exception {
        // Keeps the dialog shown before the click, so the wait can tell the new popup from an
        // older one. It then returns the tips view at the root of the dialog's content.
        Dialog shown = ShadowDialog.getLatestDialog();
        handler.onAdClick(ad, null);
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing()));
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return (MimoTemplateDeepLinkTipsView) content.getChildAt(0);
    }

    @Test
    public void popupAbandonStopsAndContinueGoesOn() throws Exception {
        Robolectric.setupActivity(Activity.class);
        AdData ad = ad("{'id':'p1','deeplink':'demo://open','showSdkPopup':true}");
        // Abandoning closes the dialog, and after the same wait used above no activity has
        // started.
        popup(handler(), ad).abandonButton.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(application).getNextStartedActivity());

        popup(handler(), ad).continueButton.performClick();
        // Continuing opens the deeplink, calls the state callback with true and sends a popup view
        // event to the server.
        assertEquals("demo://open", started().getDataString());
        assertTrue(Host.await(() -> calls.contains("state true")));
        assertTrue(Host.await(() -> server.events.contains("event=CUSTOM_POPUP_WINDOW_VIEW&id=p1")));
    }
}
