/* Stand-in for Google Play Billing (not served): the members the app calls; it answers unpaid (no products, no purchases). */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
