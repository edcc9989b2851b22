/*
 * Fills one plan's price on the subscription screen once the billing library returns its details.
 * The index, fixed at construction, picks which plan's fields and texts are written.
 */
package listeners;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalladex.backgroundremoverpro.SubscriptionBgRemoverActivity;

import java.util.List;

/**
 * Answers the price prefetch of one plan (index 0 weekly, 1 monthly, 2 yearly): fills its price
 * fields and shows the price on its plan text; monthly and yearly also show it beside the old price.
 */
public class PreInitiatePurchaseListener implements SkuDetailsResponseListener {
    public final SubscriptionBgRemoverActivity activity;
    public final int index;

    public PreInitiatePurchaseListener(SubscriptionBgRemoverActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // An error code, a null list or an empty list ends here silently, so the plan text keeps
        // whatever it showed before.
        if (billingResult.getResponseCode() != 0 || skuDetailsList == null || skuDetailsList.isEmpty()) {
            return;
        }
        String price = skuDetailsList.get(0).getPrice();
        // priceText and currencyCode are shared by all plans, so after several prefetches they
        // hold whichever answer arrived last.
        activity.priceText = price;
        activity.currencyCode = skuDetailsList.get(0).getPriceCurrencyCode();
        // An index other than 0, 1 or 2 only updates the shared fields above.
        if (index == 0) {
            activity.weeklyPrice = price;
            activity.weeklyText.setText("Weekly\n" + price);
        } else if (index == 1) {
            activity.monthlyPrice = price;
            // The save price is the same string as the plan price, so monthlySave shows the plan's
            // own price.
            activity.monthlySavePrice = price;
            activity.monthlyText.setText("Monthly\n" + price);
            activity.monthlySave.setText(price);
        } else if (index == 2) {
            activity.yearlyPrice = price;
            activity.yearlySavePrice = price;
            // The plan text puts the name on one line and the price on the next.
            activity.yearlyText.setText("Yearly\n" + price);
            activity.yearlySave.setText(price);
        }
    }
}
