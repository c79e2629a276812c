// Stand-in for the Play Store's billing service (not available off a device): it always answers
// unpaid: no purchases, and no purchase can start (billing unavailable, no BUY_INTENT).
// Bind it for the intent "com.android.vending.billing.InAppBillingService.BIND" (package
// com.android.vending), e.g. through Robolectric's ShadowApplication.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class UnpaidBillingService extends IInAppBillingService.Stub {

    /** RESPONSE_CODE values; the callers go on only with 0. */
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** OK, and an empty INAPP_PURCHASE_ITEM_LIST (the one list the callers read). */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        return answer;
    }

    /** Billing unavailable and no BUY_INTENT, so the caller starts no purchase screen. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        return answer;
    }
}
