/*
 * Shows a subscription screen with three plans (weekly, monthly, yearly), lets the user pick one,
 * buys it through the Play Billing client and stores the outcome as a boolean in shared
 * preferences. onCreate sizes the banner and wires the plan views, starts a timer that drifts the
 * plan list sideways, connects the billing client to reconcile the stored status with owned
 * subscriptions, and after a delay queries details for all three plans. The chosen plan is kept in
 * the static selectedSku: the click handlers set it, and initiatePurchase and handlePurchases read
 * it. Purchase results arrive through onPurchasesUpdated and go to handlePurchases, which verifies
 * each one, acknowledges it if needed, and then updates the stored flag and
 * MainActivity.isSubscriptionPremiumUser.
 */
package com.dalladex.backgroundremoverpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.dalladex.backgroundremoverpro.Utils.PurchaseVerifier;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import listeners.InitiatePurchaseListener;
import listeners.PreInitiatePurchaseListener;

/**
 * Registered as the billing client's PurchasesUpdatedListener in both places where a client is
 * built, so every purchase flow reports back through onPurchasesUpdated.
 */
public class SubscriptionBgRemoverActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    public String weeklyPrice = null;
    public String monthlyPrice = null;
    public String yearlyPrice = null;
    public String monthlySavePrice = null;
    public String yearlySavePrice = null;
    public RelativeLayout weeklyLayout;
    public RelativeLayout monthlyLayout;
    public RelativeLayout yearlyLayout;
    /**
     * Currency prefix read in onCreate from the "BgRemoverRupee" preferences and put before the
     * fixed old prices shown for the monthly and yearly plans.
     */
    public String rupeeSymbol;
    public TextView statusText;
    public TextView subscribeButton;
    public HorizontalScrollView subscriptionScrollView;
    public TextView weeklyText;
    public TextView monthlyText;
    public TextView yearlyText;
    public TextView monthlySave;
    public TextView yearlySave;
    public TextView monthlySaveOld;
    public TextView yearlySaveOld;
    /**
     * Direction flag for the auto-scroll timer. While true, each tick moves the list left until
     * scrollX reaches 0. While false, each tick moves it right until the right edge is reached.
     */
    public boolean scrollingForward = true;
    /**
     * Created in onCreate and cancelled in onDestroy; without the cancel its thread would keep
     * posting scroll steps to a dead activity.
     */
    public Timer scrollTimer;
    /**
     * Used only to run the delayed plan-detail queries 2500 ms after onCreate.
     */
    public Handler handler = new Handler();
    /**
     * Can be replaced by the subscribe button when it is not ready, so whichever client is stored
     * last is the one that onDestroy ends.
     */
    public BillingClient billingClient;
    /**
     * Static, so the choice is shared by every instance and outlives the activity. It starts as
     * the monthly plan, which is why onCreate highlights the monthly layout first.
     */
    public static String selectedSku = "monthly_subscription";
    /**
     * Called after acknowledgePurchase in handlePurchases. Only response code 0 (OK) counts: it
     * stores the subscribed flag, copies it to MainActivity, then recreates the activity and goes
     * back. Any other code leaves the stored flag unchanged.
     */
    public AcknowledgePurchaseResponseListener purchaseAckListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == 0) {
                SubscriptionBgRemoverActivity.this.setSubscribed(true);
                // Reads the flag back from preferences rather than writing true directly, so
                // MainActivity holds whatever was actually stored.
                MainActivity.isSubscriptionPremiumUser = SubscriptionBgRemoverActivity.this.isSubscribed();
                SubscriptionBgRemoverActivity.this.recreate();
                SubscriptionBgRemoverActivity.this.onBackPressed();
                System.out.println("@@@@@@@@ handlePurchases ackPurchase !!!!!!!!!!!!! ");
            }
        }
    };

    /**
     * Starts a purchase of the plan in selectedSku. It first checks that the device's Play Store
     * supports subscriptions, then asks for the SKU details of type "subs". The result goes to
     * InitiatePurchaseListener, which receives the activity.
     */
    public static void initiatePurchase(SubscriptionBgRemoverActivity activity) {
        ArrayList skuList = new ArrayList();
        skuList.add(selectedSku);
        // The one-element list is copied before it is handed to the params builder, so the builder
        // never gets the local list that was just filled.
        ArrayList skuListCopy = new ArrayList(skuList);
        // Response code 0 means OK. Any other code skips the query and shows the "update Play
        // Store" toast below.
        if (activity.billingClient.isFeatureSupported("subscriptions").getResponseCode() == 0) {
            BillingClient client = activity.billingClient;
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuListCopy).setType("subs").build();
            client.querySkuDetailsAsync(params, new InitiatePurchaseListener(activity));
            return;
        }
        System.out.println("################## ITEM_SKU_SUBSCRIBE " + selectedSku);
        // A duration of 0 is Toast.LENGTH_SHORT, and the same value is used for every toast in
        // this class.
        Toast.makeText(activity.getApplicationContext(), "Sorry Subscription not Supported. Please Update Play Store", 0).show();
    }

    /**
     * Same query as initiatePurchase, but for an explicit sku. The index is passed to
     * PreInitiatePurchaseListener so the result can be matched to its plan: 0 weekly, 1 monthly, 2
     * yearly, as called from onCreate. If subscriptions are unsupported it only logs; no toast is
     * shown.
     */
    public static void preInitiatePurchase(SubscriptionBgRemoverActivity activity, int index, String sku) {
        ArrayList skuList = new ArrayList();
        skuList.add(sku);
        ArrayList skuListCopy = new ArrayList(skuList);
        int responseCode = activity.billingClient.isFeatureSupported("subscriptions").getResponseCode();
        if (responseCode == 0) {
            BillingClient client = activity.billingClient;
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuListCopy).setType("subs").build();
            client.querySkuDetailsAsync(params, new PreInitiatePurchaseListener(activity, index));
            return;
        }
        PrintStream printStream = System.out;
        printStream.println("################## Pre ITEM_SKU_SUBSCRIBE PreInitiatePurchase failed " + sku);
    }

    /**
     * Stored subscription state: a boolean in the private "BgRemoverMyPref" preferences under a
     * fixed long key string. It defaults to false when nothing has been written yet, and
     * setSubscribed must use exactly the same key.
     */
    public final boolean isSubscribed() {
        return getApplicationContext().getSharedPreferences("BgRemoverMyPref", 0).getBoolean("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsE66LGX/eLPHAGp4OnarzAlxqga5y1e7DogTETqi6GQHsphXem1g52cyIdYiIxljb9TdzQUD+BfDwdGEFmf8F2llf0DV4MS3vWK/WxnwE1Cz/vFU1kKBU1oaiE+BBBRK9nc/X5h05HC9RgK6AAFskOtDsUfocmf1a70/B07FTODiWc9PQrt1tLRrCc14oJjESQSGWqroPYpZPrySjNfo3GMGw3HGITzoCHsIFXmynWouJrwa8prpIHiylTb7BUVxHgzYiwunU3swgarf7PJResUJWRxS3r09IauAjTrcu7Q5BK/fw1ZoETzDvXj4hqfxndoEggm0ZXtH8b8somUxwIDAQAB", false);
    }

    /**
     * Acts only on purchases whose SKU equals the currently selected plan; all others are skipped.
     * States follow the billing library: 1 purchased, 2 pending, 0 unspecified. A purchased entry
     * is verified, then acknowledged if needed, or else applied to the stored flag.
     */
    public void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Enters the else branch only for a purchased entry of the selected plan. Everything
            // else falls into this block, where only pending or unspecified entries of the
            // selected plan produce a reaction.
            if (!selectedSku.equals(purchase.getSku()) || purchase.getPurchaseState() != 1) {
                if (selectedSku.equals(purchase.getSku()) && purchase.getPurchaseState() == 2) {
                    System.out.println("@@@@@@@@ handlePurchases Item Purchased PENDING !!!!!!!!!!!!! ");
                    Toast.makeText(getApplicationContext(), "Purchase is Pending. Please complete Transaction", 0).show();
                } else if (selectedSku.equals(purchase.getSku()) && purchase.getPurchaseState() == 0) {
                    setSubscribed(false);
                    System.out.println("@@@@@@@@ handlePurchases Subscription Status : Not Subscribed !!!!!!!!!!!!! ");
                    this.statusText.setText("Subscription Status : Not Subscribed");
                    Toast.makeText(getApplicationContext(), "Purchase Status Unknown", 0).show();
                }
            } else {
                String originalJson = purchase.getOriginalJson();
                String signature = purchase.getSignature();
                boolean valid = false;
                try {
                    // The signature check is done by PurchaseVerifier with the app's license_key
                    // resource. An IOException leaves valid at false, so the purchase is treated
                    // as invalid.
                    valid = PurchaseVerifier.verifyPurchase(getResources().getString(R.string.license_key), originalJson, signature);
                } catch (IOException unused) {
                }
                if (!valid) {
                    System.out.println("@@@@@@@@ handlePurchases Error : invalid Purchase !!!!!!!!!!!!! ");
                    Toast.makeText(getApplicationContext(), "Error : invalid Purchase", 0).show();
                    // Returning here also stops any later purchases in the list from being
                    // processed.
                    return;
                } else if (!purchase.isAcknowledged()) {
                    String token = purchase.getPurchaseToken();
                    if (token != null) {
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                        this.billingClient.acknowledgePurchase(params, this.purchaseAckListener);
                        System.out.println("@@@@@@@@ handlePurchases if item is purchased and not acknowledged !!!!!!!!!!!!! ");
                    } else {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                } else if (!isSubscribed()) {
                    setSubscribed(true);
                    MainActivity.isSubscriptionPremiumUser = isSubscribed();
                    Log.d("sender", "Broadcasting message");
                    // A local broadcast with action and message "isSubscribedUser" tells listeners
                    // in the same app that the user just became subscribed.
                    Intent intent = new Intent("isSubscribedUser");
                    intent.putExtra("message", "isSubscribedUser");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    Toast.makeText(getApplicationContext(), "Item Purchased", 0).show();
                    System.out.println("@@@@@@@@ handlePurchases Item Purchased !!!!!!!!!!!!! ");
                    recreate();
                    onBackPressed();
                }
            }
        }
    }

    /**
     * Writes the flag under the same key that isSubscribed reads. commit writes synchronously, and
     * its boolean result is ignored.
     */
    public final void setSubscribed(boolean subscribed) {
        getApplicationContext().getSharedPreferences("BgRemoverMyPref", 0).edit().putBoolean("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsE66LGX/eLPHAGp4OnarzAlxqga5y1e7DogTETqi6GQHsphXem1g52cyIdYiIxljb9TdzQUD+BfDwdGEFmf8F2llf0DV4MS3vWK/WxnwE1Cz/vFU1kKBU1oaiE+BBBRK9nc/X5h05HC9RgK6AAFskOtDsUfocmf1a70/B07FTODiWc9PQrt1tLRrCc14oJjESQSGWqroPYpZPrySjNfo3GMGw3HGITzoCHsIFXmynWouJrwa8prpIHiylTb7BUVxHgzYiwunU3swgarf7PJResUJWRxS3r09IauAjTrcu7Q5BK/fw1ZoETzDvXj4hqfxndoEggm0ZXtH8b8somUxwIDAQAB", subscribed).commit();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        System.out.println("@@@@@@@@ onPurchasesUpdated ======================= ");
        int responseCode = billingResult.getResponseCode();
        PrintStream printStream;
        String message;
        if (responseCode == 0 && list != null) {
            System.out.println("@@@@@@@@ onPurchasesUpdated ======================= if item subscribed ");
            handlePurchases(list);
            return;
        } else if (responseCode == 7) {
            // When the user already owns the item, the flow returns no usable list, so the owned
            // subscriptions are queried directly to bring the stored flag in line with them.
            List<Purchase> ownedPurchases = this.billingClient.queryPurchases("subs").getPurchasesList();
            if (ownedPurchases != null) {
                handlePurchases(ownedPurchases);
                printStream = System.out;
                message = "@@@@@@@@ onPurchasesUpdated ======================= if item already subscribed then check and reflect changes ";
            } else {
                // A null owned list returns before the shared log line, so nothing is printed for
                // that case.
                return;
            }
        } else if (responseCode == 1) {
            Toast.makeText(getApplicationContext(), "Purchase Canceled", 0).show();
            printStream = System.out;
            message = "@@@@@@@@ onPurchasesUpdated ======================= if Purchase canceled ";
        } else {
            Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), 0).show();
            printStream = System.out;
            message = "@@@@@@@@ onPurchasesUpdated ======================= Handle any other error msgs ";
        }
        // Each branch that did not return chooses its own message, and this single line prints it.
        printStream.println(message);
    }

    /**
     * The field after the banner fields holds the screen size in pixels and is read once in
     * onCreate to size the banner.
     */
    public String priceText;
    public int screenWidth;
    public int screenHeight;
    public String currencyCode;
    public RelativeLayout bannerLayout;
    public Bitmap bannerBitmap;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The title must be removed before setContentView; requesting a window feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_subscription_bg_remover);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        float density = getResources().getDisplayMetrics().density;
        findViewById(R.id.close_subscription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubscriptionBgRemoverActivity.this.finish();
            }
        });
        this.statusText = findViewById(R.id.btn_status);
        this.subscribeButton = findViewById(R.id.btn_subscibe);
        this.bannerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subscription_banner);
        // Fits the banner inside the full screen, keeping its aspect ratio. The banner layout is
        // then sized to the scaled bitmap, so the layout keeps the image's proportions.
        Bitmap scaledBitmap = scaleBitmap(this.bannerBitmap, this.screenWidth, this.screenHeight);
        this.bannerBitmap = scaledBitmap;
        System.out.println("#### banner_image.wi " + scaledBitmap.getWidth() + " banner_image.he " + scaledBitmap.getHeight());
        this.bannerLayout = findViewById(R.id.banner_layout);
        this.bannerLayout.getLayoutParams().width = this.bannerBitmap.getWidth();
        this.bannerLayout.getLayoutParams().height = this.bannerBitmap.getHeight();
        this.weeklyLayout = findViewById(R.id.weekly_layout);
        this.monthlyLayout = findViewById(R.id.monthly_layout);
        this.yearlyLayout = findViewById(R.id.yearly_layout);
        this.weeklyText = findViewById(R.id.weekly);
        this.monthlyText = findViewById(R.id.monthly);
        this.yearlyText = findViewById(R.id.yearly);
        this.monthlySave = findViewById(R.id.monthly_save);
        this.yearlySave = findViewById(R.id.yearly_save);
        this.monthlySaveOld = findViewById(R.id.monthly_save_1);
        this.yearlySaveOld = findViewById(R.id.yearly_save_1);
        SubscriptionBgRemoverActivity subscriptionBgRemoverActivity3 = this;
        String rupee = null;
        try {
            SharedPreferences sharedPreferences = subscriptionBgRemoverActivity3.getSharedPreferences("BgRemoverRupee", MODE_PRIVATE);
            // The default is an empty string, so an unset value leaves the old prices without a
            // prefix. Any exception leaves the symbol null.
            rupee = sharedPreferences.getString("rupee", "");
        } catch (Exception unused) {
        }
        subscriptionBgRemoverActivity3.rupeeSymbol = rupee;
        try {
            this.monthlySaveOld.setText(subscriptionBgRemoverActivity3.rupeeSymbol + "400");
            this.yearlySaveOld.setText(subscriptionBgRemoverActivity3.rupeeSymbol + "1800");
        } catch (Exception unused) {
        }
        // Highlights the monthly plan first to match the default value of selectedSku.
        this.monthlyLayout.setBackgroundResource(R.drawable.subscription_selection_border_design);
        // Each plan's click handler sets selectedSku and gives only its own layout the selection
        // border, resetting the other two to the white border. The yearly SKU id differs in
        // pattern from the other two and must match the id passed to preInitiatePurchase.
        this.weeklyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SubscriptionBgRemoverActivity.selectedSku = "weekly_subscription";
                    SubscriptionBgRemoverActivity.this.weeklyLayout.setBackgroundResource(R.drawable.subscription_selection_border_design);
                    SubscriptionBgRemoverActivity.this.monthlyLayout.setBackgroundResource(R.drawable.white_border_design);
                    SubscriptionBgRemoverActivity.this.yearlyLayout.setBackgroundResource(R.drawable.white_border_design);
                } catch (Exception unused) {
                }
            }
        });
        this.monthlyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SubscriptionBgRemoverActivity.selectedSku = "monthly_subscription";
                    SubscriptionBgRemoverActivity.this.weeklyLayout.setBackgroundResource(R.drawable.white_border_design);
                    SubscriptionBgRemoverActivity.this.monthlyLayout.setBackgroundResource(R.drawable.subscription_selection_border_design);
                    SubscriptionBgRemoverActivity.this.yearlyLayout.setBackgroundResource(R.drawable.white_border_design);
                } catch (Exception unused) {
                }
            }
        });
        this.yearlyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SubscriptionBgRemoverActivity.selectedSku = "yearly_bgremover";
                    SubscriptionBgRemoverActivity.this.weeklyLayout.setBackgroundResource(R.drawable.white_border_design);
                    SubscriptionBgRemoverActivity.this.monthlyLayout.setBackgroundResource(R.drawable.white_border_design);
                    SubscriptionBgRemoverActivity.this.yearlyLayout.setBackgroundResource(R.drawable.subscription_selection_border_design);
                } catch (Exception unused) {
                }
            }
        });
        this.subscriptionScrollView = findViewById(R.id.subscription_scrollview);
        // Keeps the plan list drifting back and forth
        scrollTimer = new Timer("horizontalScrollViewTimer");
        // First tick after 3000 ms, then every 50 ms. Each tick moves 3 px and is posted to the UI
        // thread, because views may only be touched there. Example: starting with the flag true at
        // scrollX 0, the first tick moves right and clears the flag. Later ticks keep moving right
        // until the right edge, then one step left sets the flag again, and the list walks back to
        // 0.
        scrollTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                SubscriptionBgRemoverActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (SubscriptionBgRemoverActivity.this.scrollingForward) {
                            if (SubscriptionBgRemoverActivity.this.subscriptionScrollView.getScrollX() == 0) {
                                SubscriptionBgRemoverActivity.this.subscriptionScrollView.smoothScrollBy(3, 0);
                                SubscriptionBgRemoverActivity.this.scrollingForward = false;

                            } else {
                                SubscriptionBgRemoverActivity.this.subscriptionScrollView.smoothScrollBy(-3, 0);
                            }
                        } else {
                            // Two checks run in sequence in the backward state. At the right edge
                            // the first check steps left and sets the flag, and the second check
                            // then sees the same edge and steps left again.
                            if (!SubscriptionBgRemoverActivity.this.subscriptionScrollView.canScrollHorizontally(View.FOCUS_RIGHT)) {
                                SubscriptionBgRemoverActivity.this.subscriptionScrollView.smoothScrollBy(-3, 0);
                                SubscriptionBgRemoverActivity.this.scrollingForward = true;
                            }
                            if (SubscriptionBgRemoverActivity.this.subscriptionScrollView.canScrollHorizontally(View.FOCUS_RIGHT)) {
                                SubscriptionBgRemoverActivity.this.subscriptionScrollView.smoothScrollBy(3, 0);
                            } else {
                                SubscriptionBgRemoverActivity.this.subscriptionScrollView.smoothScrollBy(-3, 0);
                                SubscriptionBgRemoverActivity.this.scrollingForward = true;
                            }
                        }
                    }
                });
            }
        }, 3000, 50);
        // enablePendingPurchases must be called before build, and setListener routes purchase
        // results to onPurchasesUpdated.
        BillingClient.Builder newBuilder = BillingClient.newBuilder(subscriptionBgRemoverActivity3);
        newBuilder.enablePendingPurchases();
        newBuilder.setListener(subscriptionBgRemoverActivity3);
        subscriptionBgRemoverActivity3.billingClient = newBuilder.build();
        // Connection setup is asynchronous, so the status text set just below reflects the stored
        // flag as it was before this check. When setup succeeds, a null or empty list of owned
        // subscriptions clears the flag; otherwise the list is handled as if it were new
        // purchases.
        subscriptionBgRemoverActivity3.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    List<Purchase> list = SubscriptionBgRemoverActivity.this.billingClient.queryPurchases("subs").getPurchasesList();
                    if (list == null || list.size() <= 0) {
                        SubscriptionBgRemoverActivity.this.setSubscribed(false);
                    } else {
                        SubscriptionBgRemoverActivity.this.handlePurchases(list);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(SubscriptionBgRemoverActivity.this.getApplicationContext(), "Service Disconnected", 0).show();
            }
        });
        SubscriptionBgRemoverActivity subscriptionBgRemoverActivity4 = this;
        // Shows the stored status right away. handlePurchases may change it later when the billing
        // setup finishes.
        if (isSubscribed()) {
            subscriptionBgRemoverActivity4.statusText.setText("Subscription Status : Subscribed");
        } else {
            subscriptionBgRemoverActivity4.statusText.setText("Subscription Status : Not Subscribed");
        }
        subscriptionBgRemoverActivity4.subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks for any network in the CONNECTED state by scanning every known network in
                // order and stopping at the first match. A missing manager, a null array or an
                // empty array all count as offline.
                ConnectivityManager connectivityManager = (ConnectivityManager) SubscriptionBgRemoverActivity.this.getSystemService("connectivity");
                boolean connected = false;
                if (connectivityManager != null) {
                    NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                    if (allNetworkInfo != null) {
                        int index = 0;
                        while (true) {
                            if (index >= allNetworkInfo.length) {
                                break;
                            } else if (allNetworkInfo[index].getState() == NetworkInfo.State.CONNECTED) {
                                connected = true;
                                break;
                            } else {
                                index++;
                            }
                        }
                    }
                }
                if (!connected) {
                    Toast.makeText(SubscriptionBgRemoverActivity.this, "Please Connect to Internet", 0).show();
                    return;
                } else if (SubscriptionBgRemoverActivity.this.billingClient.isReady()) {
                    System.out.println("@@@@@@@@ btn_subscribe isReady initiatePurchase");
                    SubscriptionBgRemoverActivity.initiatePurchase(SubscriptionBgRemoverActivity.this);
                } else {
                    SubscriptionBgRemoverActivity subscriptionBgRemoverActivity = SubscriptionBgRemoverActivity.this;
                    BillingClient.Builder newBuilder = BillingClient.newBuilder(subscriptionBgRemoverActivity);
                    newBuilder.enablePendingPurchases();
                    newBuilder.setListener(SubscriptionBgRemoverActivity.this);
                    subscriptionBgRemoverActivity.billingClient = newBuilder.build();
                    SubscriptionBgRemoverActivity.this.billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == 0) {
                                System.out.println("@@@@@@@@ btn_subscribe onBillingSetupFinished initiatePurchase");
                                SubscriptionBgRemoverActivity.initiatePurchase(SubscriptionBgRemoverActivity.this);
                                return;
                            }
                            System.out.println("@@@@@@@@ btn_subscribe onBillingSetupFinished initiatePurchase ERROR");
                            Toast.makeText(SubscriptionBgRemoverActivity.this.getApplicationContext(), "Error " + billingResult.getDebugMessage(), 0).show();
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                            System.out.println("@@@@@@@@ btn_subscribe onBillingSetupFinished initiatePurchase DISCONNECTED");
                            Toast.makeText(SubscriptionBgRemoverActivity.this.getApplicationContext(), "Service Disconnected ", 0).show();
                        }
                    });
                }
            }
        });
        // After 2500 ms, the loop over 0..2 requests details for the weekly, monthly and yearly
        // plans in that order, passing the matching index to each.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i <= 2; i++) {
                    if (i != 0) {
                        if (i != 1) {
                            if (i != 2) {
                                continue;
                            } else {
                                SubscriptionBgRemoverActivity.preInitiatePurchase(SubscriptionBgRemoverActivity.this, 2, "yearly_bgremover");
                            }
                        } else {
                            SubscriptionBgRemoverActivity.preInitiatePurchase(SubscriptionBgRemoverActivity.this, 1, "monthly_subscription");
                        }
                    } else {
                        SubscriptionBgRemoverActivity.preInitiatePurchase(SubscriptionBgRemoverActivity.this, 0, "weekly_subscription");
                    }
                }
            }
        }, 2500);
    }

    // Scales the bitmap to fit the given bounds, keeping its aspect ratio; returns it unchanged on failure
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float targetWidth = (float) maxWidth;
            float targetHeight = (float) maxHeight;
            if (height != maxHeight || width != maxWidth) {
                float widthRatio = targetWidth / (float) width;
                float heightRatio = targetHeight / (float) height;
                // Keeping the smaller of the two ratios makes both sides fit inside the bounds.
                if (widthRatio >= heightRatio) {
                    widthRatio = heightRatio;
                }
                targetHeight = (float) height * widthRatio;
                targetWidth = widthRatio * (float) width;
            }
            // Casting to int truncates, so the result can be up to one pixel smaller than the
            // exact product.
            return Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) targetHeight, true);
        } catch (Exception e) {
            return bitmap;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scroll timer's thread. onCreate always creates the timer, so it is non-null
        // here.
        scrollTimer.cancel();
        BillingClient client = this.billingClient;
        // The client is only ended if one exists, so a null field is skipped instead of failing.
        if (client != null) {
            client.endConnection();
        }
    }
}
