package com.dalladex.backgroundremoverpro.Ads;

import android.app.Application;

import e5.n_2;

import j5.a_2;
import j5.b_2;

public class MyApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();

        // The init callback is empty, so AppOpenManager is created straight away without waiting
        // for initialization to finish.
        n_2.a(this, new b_2() {
            @Override
            public void a(a_2 initializationStatus) {
            }
        });

        // The instance is not kept; it stays alive through the lifecycle registrations made in its
        // constructor.
        new AppOpenManager(this);
    }
}
