/*
 * Handles the result of the details query that the Subscribe button starts. It checks the billing
 * response code before the list, and launches the billing flow only when both are fine.
 */
package listeners;

import android.widget.Toast;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalladex.backgroundremoverpro.SubscriptionBgRemoverActivity;

import java.util.List;

/** Answers the Subscribe button's details query: starts the purchase flow for the plan, or tells the user why not. */
public class InitiatePurchaseListener implements SkuDetailsResponseListener {
    public final SubscriptionBgRemoverActivity activity;

    public InitiatePurchaseListener(SubscriptionBgRemoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Code 0 is the billing library's OK response; any other code shows the library's debug
        // message in a toast.
        if (billingResult.getResponseCode() != 0) {
            Toast.makeText(activity.getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        } else if (skuDetailsList == null || skuDetailsList.isEmpty()) {
            Toast.makeText(activity.getApplicationContext(), "Item not Found", Toast.LENGTH_SHORT).show();
        } else {
            // Only the first entry of the list is used to build the purchase.
            activity.billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
        }
    }
}
