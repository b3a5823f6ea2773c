package com.fenvolin.weidian.buyer.app;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fenvolin.compat.KDApplication;
import com.jalnelix.android.lib.vdynamic.card.DynamicCardManager;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.homepage.MessagerBundleSubscriberCenter;
import com.jalnelix.android.wdb.homepage.util.HomeCardManager;

/**
 * Stand-in for the buyer app's Application (the app that loads this module is not here): it starts the
 * app services and registers what the app registers for this module, and nothing more.
 */
public class BuyerApplication extends KDApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        WDMessager.registerSubscriberCenter(MessagerBundleSubscriberCenter.class);
        DynamicCardManager.INSTANCE.setFrontTypeFetcher(HomeCardManager.getInstance());
    }
}
