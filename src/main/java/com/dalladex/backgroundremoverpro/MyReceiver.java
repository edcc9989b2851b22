/*
 * Broadcast receiver that reloads the premium-subscription flag from the private "BgRemoverMyPref"
 * preferences into MainActivity's static field. When the user is premium, it launches MainActivity
 * in a new task. The flag defaults to false when the key has never been stored.
 */
package com.dalladex.backgroundremoverpro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Holds the context of the latest broadcast and is overwritten on each onReceive.
     */
    public Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        System.out.println("##### MyReceiver ------- ");


        SharedPreferences myPref = this.context.getSharedPreferences(
                "BgRemoverMyPref",
                Activity.MODE_PRIVATE
        );
        // The long string serves only as the preference key. It must match the key the
        // subscription flag is written under.
        MainActivity.isSubscriptionPremiumUser = myPref.getBoolean("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsE66LGX/eLPHAGp4OnarzAlxqga5y1e7DogTETqi6GQHsphXem1g52cyIdYiIxljb9TdzQUD+BfDwdGEFmf8F2llf0DV4MS3vWK/WxnwE1Cz/vFU1kKBU1oaiE+BBBRK9nc/X5h05HC9RgK6AAFskOtDsUfocmf1a70/B07FTODiWc9PQrt1tLRrCc14oJjESQSGWqroPYpZPrySjNfo3GMGw3HGITzoCHsIFXmynWouJrwa8prpIHiylTb7BUVxHgzYiwunU3swgarf7PJResUJWRxS3r09IauAjTrcu7Q5BK/fw1ZoETzDvXj4hqfxndoEggm0ZXtH8b8somUxwIDAQAB", false);
        System.out.println("##### MyReceiver ---nil---- isSubscriptionPremiumUser " + MainActivity.isSubscriptionPremiumUser);
        if (MainActivity.isSubscriptionPremiumUser) {
            System.out.println("##### MyReceiver ---true---- isSubscriptionPremiumUser " + MainActivity.isSubscriptionPremiumUser);
            Intent intent1 = new Intent(this.context, MainActivity.class);
            // NEW_TASK is needed because a receiver's context is not an activity. NO_HISTORY keeps
            // this MainActivity instance out of the back stack once the user leaves it.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent1);

        }

    }
}
