package com.miui.zeus.mimo.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.miui.zeus.mimo.sdk.AdInfoCache;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import mimo_1011.strings.decoder.StringDecoder;

/** Shows the landing page of the ad that the click handler put in AdInfoCache; finishes without one. */
public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read under the same hidden key that CommonActionHandler writes the ad's id under.
        BaseAdInfo adInfo = AdInfoCache.get(getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, "")));
        // optString gives "" for an absent landing page, so the empty check covers that case as
        // well as a missing ad.
        if (adInfo == null || TextUtils.isEmpty(adInfo.getLandingPageUrl())) {
            finish();
            return;
        }
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(adInfo.getLandingPageUrl());
    }
}
