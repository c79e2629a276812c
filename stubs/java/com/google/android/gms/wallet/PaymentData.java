// Stand-in for Google Wallet's PaymentData (com.google.android.gms.wallet, not served by any
// registry): written from the app's caller (UpgradePremiumActivity.onActivityResult); it carries a
// transaction id in a result intent. getFromIntent and getGoogleTransactionId are what the app calls;
// the constructor and putIntoIntent are how a payment screen (or a test) puts one there.
package com.google.android.gms.wallet;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of a payment, as handed back in an activity result.
 */
public class PaymentData implements Parcelable {

    private static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String googleTransactionId;

    public PaymentData(String googleTransactionId) {
        this.googleTransactionId = googleTransactionId;
    }

    /** The PaymentData put in the intent, or null when there is none (or no intent). */
    public static PaymentData getFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        return data.getParcelableExtra(EXTRA_PAYMENT_DATA);
    }

    public void putIntoIntent(Intent data) {
        data.putExtra(EXTRA_PAYMENT_DATA, this);
    }

    public String getGoogleTransactionId() {
        return googleTransactionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(googleTransactionId);
    }

    public static final Creator<PaymentData> CREATOR = new Creator<PaymentData>() {
        @Override
        public PaymentData createFromParcel(Parcel in) {
            return new PaymentData(in.readString());
        }

        @Override
        public PaymentData[] newArray(int size) {
            return new PaymentData[size];
        }
    };
}
