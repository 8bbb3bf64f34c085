/*
 * Handles a click on an ad by choosing to launch an installed app or deep link, open a landing
 * page, pass a scheme URL to another app, or start an APK download, and reports each outcome
 * through AdEventTracker. onAdClick and handleClickAsync debounce the click and move the work to a
 * background executor. There, handleClick stores the ad in the shared adInfo field and branches on
 * whether it is a download ad and whether its package is installed. An optional confirmation
 * dialog is shown on the main thread, and its continue button resumes the flow on a background
 * thread through a PopupCallback. Download events reach InstallDownloadCallback and package
 * broadcasts reach PackageChangeReceiver; both update the downloading flag, and release must be
 * called to unregister receivers and dismiss the dialog.
 */
package com.miui.zeus.mimo.sdk.action;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.util.AppContextProvider;
import app.core.util.Logger;
import app.core.util.MainThreadPoster;
import app.core.util.ResourceIds;
import app.core.util.TaskExecutors;
import app.core.util.device.ScreenMetrics;
import app.core.util.display.DensityUtils;

import com.miui.zeus.mimo.sdk.ActivityTracker;
import com.miui.zeus.mimo.sdk.ActivityUtils;
import com.miui.zeus.mimo.sdk.AdEventTracker;
import com.miui.zeus.mimo.sdk.AdInfoCache;
import com.miui.zeus.mimo.sdk.AppLauncher;
import com.miui.zeus.mimo.sdk.CleanupUtils;
import com.miui.zeus.mimo.sdk.DownloadListenerRegistry;
import com.miui.zeus.mimo.sdk.DownloadRecorder;
import com.miui.zeus.mimo.sdk.DownloadTask;
import com.miui.zeus.mimo.sdk.DownloadTaskListener;
import com.miui.zeus.mimo.sdk.DownloadTaskManager;
import com.miui.zeus.mimo.sdk.IdUtils;
import com.miui.zeus.mimo.sdk.IoUtils;
import com.miui.zeus.mimo.sdk.LaunchLogger;
import com.miui.zeus.mimo.sdk.StringUtils;
import com.miui.zeus.mimo.sdk.TrackError;
import com.miui.zeus.mimo.sdk.UrlUtils;
import com.miui.zeus.mimo.sdk.UserAgentUtils;
import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.download.MarketDownloadBroadcastReceiver;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.MimoTemplateDeepLinkTipsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import mimo_1011.strings.decoder.StringDecoder;

public final class CommonActionHandler<T extends BaseAdInfo> {

    /**
     * Tag passed to Logger by the outer class; the inner classes pass their own fixed tag strings
     * instead.
     */
    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Task from the most recent startDownload; startDownload reuses it only when it finished
     * successfully and its file still exists.
     */
    private DownloadTask downloadTask;
    private Context appContext;
    private AdEventTracker eventTracker;
    /**
     * Built on the process-wide context from AppContextProvider, not on the constructor argument;
     * used only when the ad enables launching through it.
     */
    private RemoteInstallProxy installProxy;
    private BaseMimoDownloadListener downloadListener;
    /**
     * One instance serves both the in-process download task and the market receiver, so both
     * report to the same downloadListener.
     */
    private CommonActionHandler<T>.InstallDownloadCallback downloadCallback = new InstallDownloadCallback();
    private MarketDownloadBroadcastReceiver marketReceiver;
    /**
     * Set when registered and set back to null after a successful unregister, so a null value lets
     * registerPackageReceiver register again.
     */
    private CommonActionHandler<T>.PackageChangeReceiver packageReceiver;
    private DownloadStateCallback downloadStateCallback;
    private Dialog dialog;
    /**
     * Last ad given to handleClick; popup tracking, reportAction, InstallDownloadCallback and
     * PackageChangeReceiver all read it, so a newer click changes what they act on.
     */
    private T adInfo;
    /**
     * New id on each setDownloadListener; it keys downloadListener in DownloadListenerRegistry for
     * the web view and is unregistered in release.
     */
    private String trackId;
    private long lastClickTime;
    private static final long CLICK_INTERVAL_MS = 1000;
    /**
     * Set true by start, pause, progress, finish and install start; set false by cancel, download
     * failure, install result and matching package broadcasts.
     */
    private boolean downloading;

    /**
     * Lowest version code of the fixed package that isVersionSupported accepts before a scheme URL
     * is handed off.
     */
    private static final int MIN_SUPPORTED_VERSION_CODE = 1914670;

    public CommonActionHandler(Context context,
                               AdEventTracker tracker) {
        // Keeping the application context means receivers registered later are tied to the
        // application rather than to a caller's Activity.
        appContext = context.getApplicationContext();
        eventTracker = tracker;
        installProxy = new RemoteInstallProxy(AppContextProvider.getAppContext());
    }

    // Accepts a click only if more than CLICK_INTERVAL_MS has passed since the last accepted one.
    private boolean isClickAllowed() {
        long now = System.currentTimeMillis(),
                delta = now - lastClickTime;

        // Example: last accepted click at 10,000 ms; a click at 10,900 gives delta 900 and is
        // dropped with lastClickTime unchanged; at 11,000 delta is 1000, not greater, so still
        // dropped; at 11,001 it is accepted.
        if (delta > CLICK_INTERVAL_MS) {
            lastClickTime = now;
            return true;
        }

        return false;
    }

    /**
     * Opens the target app and reports start, success or failure, using deep-link events when the
     * ad has a deep link and package-name events otherwise. Without proxy routing it calls
     * openDeeplinkApp once; with it, installProxy.launch is tried first and openDeeplinkApp is the
     * fallback. Each path has its own error codes (-10001/-10002 direct, -10003/-10004 proxied) so
     * failures can be told apart. Any Throwable is logged and gives false with no fail event.
     */
    private boolean launchAppOrDeeplink(BaseAdInfo adInfo) {
        boolean result = false;
        try {
            final String deeplink = adInfo.getDeeplink();
            final boolean isDeeplink = StringUtils.isNotEmpty(adInfo.getDeeplink());
            if (isDeeplink) {
                trackEvent(AdEvent.APP_LAUNCH_START_DEEPLINK, adInfo);
            } else {
                trackEvent(AdEvent.APP_LAUNCH_START_PACKAGENAME, adInfo);
            }

            if (!adInfo.isHandleDeeplinkViaMsaEnable()) {
                result = openDeeplinkApp(adInfo.getDeeplink(), adInfo.getPackageName());
                if (result) {
                    if (isDeeplink) {
                        trackEvent(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adInfo);
                    } else {
                        trackEvent(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo);
                    }
                } else {
                    if (isDeeplink) {
                        trackEventWithError(AdEvent.APP_LAUNCH_FAIL_DEEPLINK, adInfo, TrackError.create(-10001, StringDecoder.decode(new byte[]{},
                                "")));
                    } else {
                        trackEventWithError(AdEvent.APP_LAUNCH_FAIL_PACKAGENAME, adInfo, TrackError.create(-10002, StringDecoder.decode(new byte[]{},
                                "")));
                    }
                }
                return result;
            }
            // Timestamped log entries before and after the proxy call record both the attempt and
            // its result.
            LaunchLogger.log(adInfo.getUpId(), StringDecoder.decode(new byte[]{}, ""), null, System.currentTimeMillis(), null);
            boolean offerWallOpenResult = installProxy.launch(adInfo.getValidationInfo(), adInfo.getPackageName(), deeplink);
            if (offerWallOpenResult) {
                Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
            } else {
                Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
            }
            LaunchLogger.log(adInfo.getUpId(), offerWallOpenResult ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), null, System.currentTimeMillis(), null);
            result = offerWallOpenResult;
            // A failed proxy launch still gets a direct attempt before failure is reported.
            if (!result) {
                result = openDeeplinkApp(adInfo.getDeeplink(), adInfo.getPackageName());
            }
            if (result) {
                if (isDeeplink) {
                    trackEvent(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adInfo);
                } else {
                    trackEvent(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo);
                }
            } else {
                if (isDeeplink) {
                    trackEventWithError(AdEvent.APP_LAUNCH_FAIL_DEEPLINK, adInfo, TrackError.create(-10003,
                            StringDecoder.decode(new byte[]{}, "")));
                } else {
                    trackEventWithError(AdEvent.APP_LAUNCH_FAIL_PACKAGENAME, adInfo, TrackError.create(-10004,
                            StringDecoder.decode(new byte[]{}, "")));
                }
            }
            return result;
        } catch (Throwable throwable) {
            Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, ""), throwable);
        }
        return false;
    }

    /**
     * Registers the package receiver at most once while it is registered. The filter holds three
     * actions and a data scheme; PackageChangeReceiver then matches the scheme-specific part of
     * the data against the current ad's package name.
     */
    private void registerPackageReceiver() {
        if (packageReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            intentFilter.addAction(StringDecoder.decode(new byte[]{}, ""));
            intentFilter.addAction(StringDecoder.decode(new byte[]{}, ""));
            intentFilter.addAction(StringDecoder.decode(new byte[]{}, ""));
            intentFilter.addDataScheme(StringDecoder.decode(new byte[]{}, ""));
            packageReceiver = new PackageChangeReceiver();
            appContext.registerReceiver(packageReceiver, intentFilter);
        }
    }

    /**
     * Same null-ad and CLICK_DISABLE checks as the start of onAdClick, without dispatching
     * anything; a null click area always passes.
     */
    public boolean checkClickEnabled(T adInfo, @Nullable ClickAreaType clickAreaType) {
        if (adInfo == null) {
            Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        if (clickAreaType != null && adInfo.typeOf(clickAreaType) == ClickEventType.CLICK_DISABLE) {
            if (adInfo.isAppDownloadAd()) {
                Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "")
                        + clickAreaType.getDescribe() + StringDecoder.decode(new byte[]{}, ""));
            } else {
                Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "")
                        + clickAreaType.getDescribe() + StringDecoder.decode(new byte[]{}, ""));
            }
            return false;
        }
        return true;
    }

    /**
     * Runs on the background executor. Non-download ads: with a deep link, popup then launch with
     * H5 fallback; without one, H5 directly. Installed download ads: popup then launch with
     * launchByPackage fallback. Otherwise a URL is chosen and the scheme, H5 or in-process
     * download route follows.
     */
    private void handleClick(final T adInfo) {
        if (adInfo == null) {
            Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        this.adInfo = adInfo;
        final String jumpTargetType = adInfo.getJumpTargetType();
        // When the jump target type equals this fixed value, launchH5 skips the in-app web view
        // and opens the landing URL through openDeeplinkApp.
        final boolean isDirectly = TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), jumpTargetType);
        if (!adInfo.isAppDownloadAd()) {
            if (!TextUtils.isEmpty(adInfo.getDeeplink())) {
                showConfirmPopup(adInfo, false, new PopupCallback() {
                    @Override
                    public void onPopupResult(boolean popupShow) {
                        // popupShow is passed on as launchH5's fromDownload, which also stops
                        // launchH5 from showing a second popup.
                        if (!launchAppOrDeeplink(adInfo)) {
                            launchH5(adInfo, isDirectly, popupShow);
                        } else {
                            // Only the success branch notifies here, because launchH5 notifies on
                            // its own paths.
                            notifyDownloadState(popupShow);
                        }
                    }
                });
            } else {
                launchH5(adInfo, isDirectly, false);
            }
            return;
        }
        if (AndroidUtils.isAppInstalled(appContext, adInfo.getPackageName())) {
            showConfirmPopup(adInfo, false, new PopupCallback() {
                @Override
                public void onPopupResult(boolean popupShow) {
                    if (!launchAppOrDeeplink(adInfo)) {
                        launchByPackage(adInfo, StringUtils.isNotEmpty(adInfo.getDeeplink()));
                    }
                    // Notifies whether the app or deep link launch, the package launch, or neither
                    // succeeded.
                    notifyDownloadState(popupShow);
                }
            });
        } else {
            final String downLoadUrl;
            // Float card data wins over the landing page URL when both are present.
            if (!TextUtils.isEmpty(adInfo.getFloatCardData())) {
                downLoadUrl = adInfo.getFloatCardData();
            } else {
                downLoadUrl = adInfo.getLandingPageUrl();
            }
            Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "")
                    + downLoadUrl + StringDecoder.decode(new byte[]{}, ""));
            // Registered before branching so install broadcasts for the package are seen whichever
            // route delivers the app.
            registerPackageReceiver();
            if (!TextUtils.isEmpty(downLoadUrl)) {
                // Button-download ads skip the scheme and H5 attempts here; they only notify and
                // get the market receiver below.
                if (!adInfo.isButtonDownload()) {
                    if (!tryOpenScheme(downLoadUrl)) {
                        launchH5(adInfo, isDirectly, false);
                    } else {
                        notifyDownloadState(false);
                    }
                } else {
                    notifyDownloadState(false);
                }
                // Runs for every non-empty URL, button download or not.
                registerMarketReceiver(adInfo.getPackageName());
            } else {
                // With no URL the APK is fetched in-process and progress comes through
                // downloadCallback.
                startDownload(adInfo);
                notifyDownloadState(false);
            }
        }
    }

    /**
     * The debounce runs on the caller's thread before anything is queued; a rejected click is
     * dropped silently.
     */
    public void handleClickAsync(final T adInfo) {
        if (!isClickAllowed()) return;
        TaskExecutors.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handleClick(adInfo);
            }
        });
    }

    private boolean openDeeplinkApp(String deeplink, String packageName) {
        Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""), deeplink);
        // launchH5 also calls this with the landing URL and a null package name.
        return AppLauncher.getInstance().launch(appContext, deeplink, packageName);
    }

    /**
     * deeplinkTrack gates all three events, and handleClick passes true only when the ad has a
     * deep link, so a package-only ad is launched here with nothing tracked. A null package name
     * counts as failure with code -10005.
     */
    private void launchByPackage(final T adInfo, boolean deeplinkTrack) {
        trackEventIf(AdEvent.APP_LAUNCH_START_PACKAGENAME, adInfo, null, deeplinkTrack);
        if (adInfo.getPackageName() != null && AndroidUtils.launchApp(appContext,
                adInfo.getPackageName())) {
            trackEventIf(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo, null, deeplinkTrack);
        } else {
            trackEventIf(AdEvent.APP_LAUNCH_FAIL_PACKAGENAME, adInfo,
                    TrackError.create(-10005, StringDecoder.decode(new byte[]{}, "")), deeplinkTrack);
        }
    }

    /**
     * Succeeds only for a non-empty URL with one of the accepted prefixes, when the fixed package
     * meets MIN_SUPPORTED_VERSION_CODE. The intent is limited to that package, and
     * FLAG_ACTIVITY_NEW_TASK is required because it starts from the application context. True
     * means startActivity did not throw; an exception gives false and the caller falls back to H5.
     */
    private boolean tryOpenScheme(String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl)
                && isSchemeUrl(downloadUrl)
                && isVersionSupported(appContext)) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(downloadUrl));
                intent.setPackage(StringDecoder.decode(new byte[]{}, ""));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                appContext.getApplicationContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, ""), e);
            }
        }
        return false;
    }

    /**
     * Registers once per handler, so the package name passed on the first call stays in the
     * receiver for later clicks.
     */
    private void registerMarketReceiver(String pkgName) {
        if (downloadCallback != null && marketReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringDecoder.decode(new byte[]{}, ""));
            marketReceiver = new MarketDownloadBroadcastReceiver(pkgName);
            marketReceiver.setListener(downloadCallback);
            appContext.registerReceiver(marketReceiver, intentFilter);
        }
    }

    /**
     * Callers check for an empty URL first; tryOpenScheme does so before this call.
     */
    private boolean isSchemeUrl(String url) {
        return url.startsWith(StringDecoder.decode(new byte[]{}, ""))
                || url.startsWith(StringDecoder.decode(new byte[]{}, ""));
    }

    public boolean isVersionSupported(Context context) {
        return AndroidUtils.getVersionCode(context, StringDecoder.decode(new byte[]{}, "")) >= MIN_SUPPORTED_VERSION_CODE;
    }

    /**
     * Does nothing while the current task is downloading. A task that finished with
     * DownloadManager.STATUS_SUCCESSFUL and still has its file is resumed; otherwise a new task is
     * started with downloadCallback as its listener.
     */
    private void startDownload(T adInfo) {
        if (downloadTask == null || !downloadTask.downloading) {
            if (downloadTask != null && downloadTask.status == DownloadManager.STATUS_SUCCESSFUL && IoUtils.exists(downloadTask.filePath)) {
                downloadTask.resume();
            } else {
                downloadTask = DownloadTaskManager.getInstance().startDownload(appContext, adInfo, downloadCallback);
            }
        }
    }

    /**
     * An empty landing URL does nothing: no event and no notify. A network URL opens the in-app
     * web view unless isDirectly is set; any other URL, or a direct jump, goes through the popup
     * and openDeeplinkApp. fromDownload is also passed as shouldConfirm, so true suppresses the
     * popup.
     */
    private void launchH5(final T adInfo, boolean isDirectly, boolean fromDownload) {
        String landingPageUrl = adInfo.getLandingPageUrl();
        if (!TextUtils.isEmpty(landingPageUrl)) {
            trackEvent(AdEvent.APP_H5_LAUNCH_START, adInfo);
            if (URLUtil.isNetworkUrl(landingPageUrl) && !isDirectly) {
                openWebView(appContext, adInfo);
                notifyDownloadState(fromDownload);
            } else {
                showConfirmPopup(adInfo, fromDownload, new PopupCallback() {
                    @Override
                    public void onPopupResult(boolean popupShow) {
                        if (openDeeplinkApp(adInfo.getLandingPageUrl(), null)) {
                            trackEvent(AdEvent.APP_H5_LAUNCH_SUCCESS, adInfo);
                        } else {
                            trackEventWithError(AdEvent.APP_H5_LAUNCH_FAIL, CommonActionHandler.this.adInfo, TrackError.create(-1008, StringDecoder
                                    .decode(new byte[]{}, "")));
                        }
                        // The state reports a popup if either an earlier popup or this one was
                        // accepted.
                        notifyDownloadState(fromDownload || popupShow);
                    }
                });
            }
        }
    }

    /**
     * The ad is cached under a fresh session id and only the id and trackId go in the intent for
     * WebViewActivity to look up. Since appContext is an application context,
     * FLAG_ACTIVITY_NEW_TASK is set on every call from launchH5. A failure to start is tracked
     * with code -1007.
     */
    private void openWebView(Context context, T adInfo) {
        if (context == null || adInfo == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(adInfo.getLandingPageUrl())) {
                return;
            }
            String sessionId = IdUtils.newId();
            AdInfoCache.put(sessionId, adInfo);
            // Lets the web view page reach downloadListener through trackId.
            DownloadListenerRegistry.getInstance().register(trackId, this.downloadListener);
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, ""), sessionId);
            intent.putExtra(StringDecoder.decode(new byte[]{},
                    ""), trackId);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            Logger.info(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
        } catch (Exception ex) {
            trackEventWithError(AdEvent.APP_H5_LAUNCH_FAIL, this.adInfo, TrackError.create(-1007, StringDecoder
                    .decode(new byte[]{}, "")));
            Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, ""), ex);
        }
    }

    /**
     * Reads the adInfo field when the task runs, not when it is queued, and appends the
     * URL-encoded user agent between two fixed fragments before sending the request.
     */
    private void reportAction() {
        TaskExecutors.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String actionUrl = CommonActionHandler.this.adInfo.getActionUrl();
                String appendUA = UrlUtils.encode(UserAgentUtils.getUserAgent(appContext));
                String url = actionUrl + StringDecoder.decode(new byte[]{}, "") + appendUA
                        + StringDecoder.decode(new byte[]{}, "");
                IoUtils.request(url);
            }
        });
    }

    private void trackEvent(AdEvent adEvent, BaseAdInfo adInfo) {
        trackEventWithError(adEvent, adInfo, null);
    }

    private void trackEventWithError(AdEvent adEvent, BaseAdInfo adInfo, TrackError error) {
        trackEventIf(adEvent, adInfo, error, true);
    }

    /**
     * trackEvent and trackEventWithError both end here with the condition set to true; a missing
     * tracker is created on first use.
     */
    private void trackEventIf(AdEvent adEvent, BaseAdInfo adInfo, TrackError error, boolean condition) {
        if (!condition) {
            return;
        }
        if (eventTracker == null) {
            eventTracker = new AdEventTracker();
        }
        eventTracker.track(adEvent, adInfo, error);
    }

    /**
     * Posted to the main thread; the callback field is read when the post runs, so a callback set
     * or cleared before then is the one used.
     */
    private void notifyDownloadState(final boolean isShowConfirm) {
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                if (downloadStateCallback != null) {
                    downloadStateCallback.onDownloadStateChanged(isShowConfirm);
                }
            }
        });
    }

    /**
     * The popup appears only when shouldConfirm is false and the ad asks for the SDK popup.
     * Otherwise the callback runs at once on the calling thread with false. When shown, the
     * callback runs only if the user taps continue, with true.
     */
    private void showConfirmPopup(T adInfo, boolean shouldConfirm, PopupCallback popupCallback) {
        if (adInfo != null && !shouldConfirm && adInfo.isShowSdkPopup()) {
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    showPopup(popupCallback);
                }
            });
        } else if (popupCallback != null) {
            popupCallback.onPopupResult(false);
        }
    }

    /**
     * If the top Activity is unavailable or a dialog is already showing, it returns without
     * calling popupCallback, so that click goes no further. The dialog cannot be cancelled by back
     * or outside touch; only its two buttons close it.
     */
    private void showPopup(PopupCallback popupCallback) {
        Activity act = ActivityTracker.getInstance().getTopActivity();
        if (ActivityUtils.isUnavailable(act)) {
            return;
        }
        Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        trackEvent(AdEvent.CUSTOM_POPUP_WINDOW_VIEW, this.adInfo);
        MimoTemplateDeepLinkTipsView view = MimoTemplateDeepLinkTipsView.create(act);
        // The empty listener consumes taps on the card body so they do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Abandon closes the dialog without calling popupCallback, so no launch follows.
        view.setClickAbandonBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

        view.setContinueCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                // The callback runs on the background executor, as the launch path does when no
                // popup is shown.
                TaskExecutors.backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (popupCallback != null) {
                            popupCallback.onPopupResult(true);
                        }
                    }
                });
            }
        });

        dialog = new Dialog(act, ResourceIds.getStyleId(StringDecoder.decode(new byte[]{}, "")));
        dialog.setContentView(view);
        adjustDialogWidth(act, dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Landscape gets a fixed 349 dp width. Portrait gets the screen width minus 21.8 dp on each
     * side; for example, where 21.8 dp is 65 px, a 1080 px screen gives 1080 - 130 = 950 px. The
     * height wraps content.
     */
    private void adjustDialogWidth(Activity activity, @NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams == null) {
            return;
        }
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = DensityUtils.dpToPx(activity, 349.0f);
        } else {
            layoutParams.width = ScreenMetrics.getScreenWidth(activity) - DensityUtils.dpToPx(activity, 21.8f) * 2;
        }
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public void setDownloadListener(BaseMimoDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        // Each call makes a new trackId, and the listener is registered under it only when the web
        // view opens.
        trackId = IdUtils.newId();
    }

    public void setDownloadStateCallback(DownloadStateCallback downloadStateCallback) {
        this.downloadStateCallback = downloadStateCallback;
    }

    /**
     * A null click area dispatches at once and queues notifyDownloadState(false) even if the
     * debounce drops the click. A disabled area is dropped. Otherwise the click type is logged,
     * stored on the ad for later use, and dispatched.
     */
    public void onAdClick(T adInfo, @Nullable ClickAreaType clickAreaType) {
        if (adInfo == null) {
            Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (clickAreaType == null) {
            Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
            handleClickAsync(adInfo);
            notifyDownloadState(false);
            return;
        }
        ClickEventType clickEventType = adInfo.typeOf(clickAreaType);
        if (clickEventType == ClickEventType.CLICK_DISABLE) {
            if (adInfo.isAppDownloadAd()) {
                Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "")
                        + clickAreaType.getDescribe() + StringDecoder.decode(new byte[]{}, ""));
            } else {
                Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "")
                        + clickAreaType.getDescribe() + StringDecoder.decode(new byte[]{}, ""));
            }
            return;
        }

        switch (clickEventType) {
            case DEFAULT:
                if (adInfo.isAppDownloadAd()) {
                    Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "")
                            + clickAreaType.getDescribe() + StringDecoder.decode(new byte[]{}, ""));
                } else {
                    Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "")
                            + clickAreaType.getDescribe() + StringDecoder.decode(new byte[]{}, ""));
                }
                break;
            case CLICK_AUTO_DOWNLOAD:
                Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "")
                        + clickAreaType.getDescribe() + StringDecoder.decode(new byte[]{}, ""));
                break;
            case CLICK_NO_AUTO_DOWNLOAD:
                Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "")
                        + clickAreaType.getDescribe() + StringDecoder.decode(new byte[]{}, ""));
                break;
        }

        adInfo.setClickEventType(clickEventType);
        handleClickAsync(adInfo);
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Releases the market receiver before unregistering it and nulls each field so a later click
     * can register again. An exception in any step is logged and the later steps are skipped.
     */
    public void release() {
        try {
            if (marketReceiver != null) {
                marketReceiver.release();
                appContext.unregisterReceiver(marketReceiver);
                marketReceiver = null;
            }
            if (packageReceiver != null) {
                appContext.unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            DownloadListenerRegistry.getInstance().unregister(trackId);
            CleanupUtils.cleanup();
        } catch (Exception e) {
            Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Forwards download and install events to downloadListener when one is set and keeps the
     * downloading flag in step. Its private constructor means only the outer handler creates it.
     */
    public class InstallDownloadCallback implements DownloadTaskListener {
        private InstallDownloadCallback() {
        }

        @Override
        public void onDownloadStarted(final DownloadTask fileDownloader) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""));
            setDownloading(true);
            if (downloadListener != null) {
                downloadListener.onDownloadStarted();
            }
            // A JSON clone with the start time is recorded, so the stored ad is not affected by
            // later clicks; with no current ad, null is recorded.
            BaseAdInfo adInfoClone = null;
            if (CommonActionHandler.this.adInfo != null) {
                adInfoClone = CommonActionHandler.this.adInfo.cloneByJson();
            }
            if (adInfoClone != null) {
                adInfoClone.setDownloadStartTime(System.currentTimeMillis());
            }
            DownloadRecorder.getInstance().record(adInfoClone);
        }

        @Override
        public void onDownloadPaused(DownloadTask fileDownloader) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""));
            setDownloading(true);
            if (downloadListener != null) {
                downloadListener.onDownloadPaused();
            }
        }

        @Override
        public void onDownloadCancel() {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""));
            setDownloading(false);
            if (downloadListener != null) {
                downloadListener.onDownloadCancel();
            }
        }

        @Override
        public void onDownloadFailed(DownloadTask fileDownloader, int reason) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""), reason);
            setDownloading(false);
            if (downloadListener != null) {
                downloadListener.onDownloadFailed(reason);
            }
        }

        @Override
        public void onDownloadFinished(DownloadTask fileDownloader, String downloadPath) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""), downloadPath);
            // The flag stays true after the download finishes; it clears on install result,
            // failure, cancel or a matching package broadcast.
            setDownloading(true);
            if (downloadListener != null) {
                downloadListener.onDownloadFinished();
            }
            // The installer is launched only if a file exists at the reported path.
            if (IoUtils.exists(downloadPath)) {
                AndroidUtils.installApk(appContext, downloadPath);
            }
        }

        @Override
        public void onDownloadPathReady(String downloadPath) {
        }

        @Override
        public void onDownloadProgressUpdated(DownloadTask fileDownloader, int progress) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""), progress);
            setDownloading(true);
            if (downloadListener != null) {
                downloadListener.onDownloadProgressUpdated(progress);
            }
        }

        @Override
        public void onInstallStart() {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""));
            setDownloading(true);
            if (downloadListener != null) {
                downloadListener.onInstallStart();
            }
        }

        @Override
        public void onInstallFailed(int reason) {
            Logger.error(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + reason);
            setDownloading(false);
            if (downloadListener != null) {
                downloadListener.onInstallFailed(reason);
            }
        }

        @Override
        public void onInstallSuccess() {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""));
            setDownloading(false);
            if (downloadListener != null) {
                downloadListener.onInstallSuccess();
            }
        }
    }

    /**
     * Ignores broadcasts with no action, no data URI or an empty scheme-specific part, and those
     * for other packages. adInfo is non-null here because registration happens only in handleClick
     * after the field is set.
     */
    public class PackageChangeReceiver extends BroadcastReceiver {
        private PackageChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            String packageName = uri.getSchemeSpecificPart();
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            if (TextUtils.equals(adInfo.getPackageName(), packageName)) {
                String action = intent.getAction();
                // This action only clears the flag and keeps the receiver registered.
                if (action.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    setDownloading(false);
                    return;
                }
                // The remaining two actions end the install flow: stop listening and report.
                if (action.equals(StringDecoder.decode(new byte[]{}, ""))
                        || action.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    setDownloading(false);
                    try {
                        // unregisterReceiver throws IllegalArgumentException when the receiver is
                        // not registered; in that case the field keeps its value.
                        appContext.unregisterReceiver(packageReceiver);
                        packageReceiver = null;
                    } catch (IllegalArgumentException e) {
                        Logger.error(StringDecoder.decode(new byte[]{}, ""),
                                StringDecoder.decode(new byte[]{}, ""), e);
                    }
                    // Sent once per registration, after the receiver has been removed.
                    reportAction();
                }
            }
        }
    }

    public interface PopupCallback {
        /**
         * Receives true only from the popup's continue button and false when no popup was shown.
         */
        void onPopupResult(boolean popupShow);
    }

    public interface DownloadStateCallback {
        /**
         * Always called on the main thread; the argument is true when a popup was accepted in the
         * current or an earlier step.
         */
        void onDownloadStateChanged(boolean isFromDownload);
    }

}
