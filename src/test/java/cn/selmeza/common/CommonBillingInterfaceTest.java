/*
 * Checks that billing results reach the script bridge held by the application as an event name
 * followed by a JSON body, and that purchase by itself sends no event.
 */
package cn.selmeza.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonBillingInterfaceTest {
    @Test
    public void resultsReachTheScriptSideAndPurchaseSendsNothing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // An empty anonymous subclass is enough, because the test calls only inherited methods.
        CommonBillingInterface billing = new CommonBillingInterface(activity) { };
        billing.purchase("gem1");
        billing.sendBillingResult("gem1", CommonBillingInterface.BillingResultCode.FAIL);
        billing.sendIsPurchased("gem2", false);

        // FAIL is sent as resultCode -1. The list holds exactly these two events, which shows that
        // purchase added none.
        assertEquals(List.of("billingResult {\"skuKey\":\"gem1\", \"resultCode\":-1}",
                        "isPurchased {\"skuKey\":\"gem2\", \"result\":false}"),
                ((CommonApp) activity.getApplication()).getJniAdapter().events);
    }
}
