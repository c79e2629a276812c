// Stand-in for the Play billing AIDL interface com.android.vending.billing.IInAppBillingService
// (the .aidl is not served by any registry): a hand-written Java equivalent of what the aidl tool
// makes, with only the two methods the app calls (SplashScreenActivity, UpgradePremiumActivity).
// Stub.asInterface finds a local Stub (what a bound in-process service hands over, as under
// Robolectric); there is no transact-based Proxy, so a remote binder gives null.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /**
     * The purchases the user owns of the given type ("inapp" or "subs"); the answer holds
     * RESPONSE_CODE (0 = OK) and INAPP_PURCHASE_ITEM_LIST (the owned product ids).
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /**
     * Starts buying a product; the answer holds RESPONSE_CODE and, when that is 0, BUY_INTENT
     * (a PendingIntent of the purchase screen).
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /** The service side: a binder that is the interface itself. Subclass it to implement a service. */
    public static abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** The service behind the binder when it lives in this process, else null. */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) {
                return (IInAppBillingService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
