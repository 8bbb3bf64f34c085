/*
 * Holds the shared billing base that reports purchase outcomes to the JavaScript side as JSON
 * events through the application's JniAdapter. It keeps the Activity given at construction and
 * reaches the adapter through its Application on each send. Its purchase and isPurchased entry
 * points have empty bodies here.
 */
package cn.selmeza.common;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Locale;

public class CommonBillingInterface implements DefaultLifecycleObserver {
    /**
     * Restricts the resultCode argument of sendBillingResult, whose value is written unquoted into
     * the JSON payload.
     */
    @IntDef({BillingResultCode.SUCCESS, BillingResultCode.FAIL})
    public @interface BillingResultCode {
        int SUCCESS = 0;
        int FAIL = -1;

    }

    protected static final String TAG = "hf2017-billing";
    protected Activity mActivity;

    /**
     * The Activity's Application must be a CommonApp, since both send methods cast it.
     */
    protected CommonBillingInterface(Activity activity) {
        Log.d(TAG, "XiaoMi -- BillingMgr 构造");
        this.mActivity = activity;
    }

    public void initBilling(String skuKey) {
        Log.d(TAG, "XiaoMi -- BillingMgr 初始化" + skuKey);
    }

    /**
     * Starts false and is only ever set true by onPurchaseRestoreListenerReady; nothing here reads
     * or resets it.
     */
    protected boolean mIsPurchaseRestoreListenerReady = false;

    public void purchase(String skuKey) {

    }

    /**
     * Returns void, so any answer has to go out through sendIsPurchased.
     */
    public void isPurchased(String skuKey) {
    }

    /**
     * 支付模块-通知购买恢复监听已就绪
     */
    public void onPurchaseRestoreListenerReady() {
        Log.d(TAG, "XiaoMi -- BillingMgr 支付监听Ready!");
        mIsPurchaseRestoreListenerReady = true;
    }

    /**
     * Each lifecycle callback only calls the interface's default implementation.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);

    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);

    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);

    }

    /**
     * @param resultCode 值见 BillingResultCode
     */
    public void sendBillingResult(String skuKey, @BillingResultCode int resultCode) {
        // Throws ClassCastException if the Application is not a CommonApp.
        JniAdapter adapter = ((CommonApp) mActivity.getApplication()).getJniAdapter();
        // Locale.US keeps the digits ASCII; skuKey "gold" with FAIL gives {"skuKey":"gold",
        // "resultCode":-1}.
        adapter.sendEventToJs("billingResult", String.format(Locale.US, "{\"skuKey\":\"%s\", \"resultCode\":%d}", skuKey, resultCode));
    }

    public void sendIsPurchased(String skuKey, boolean isPurchased) {
        JniAdapter adapter = ((CommonApp) mActivity.getApplication()).getJniAdapter();
        // %b prints true or false, e.g. {"skuKey":"gold", "result":true}.
        adapter.sendEventToJs("isPurchased", String.format(Locale.US, "{\"skuKey\":\"%s\", \"result\":%b}", skuKey, isPurchased));
    }
}
