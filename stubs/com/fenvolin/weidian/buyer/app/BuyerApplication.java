package com.fenvolin.weidian.buyer.app;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.fenvolin.compat.KDApplication;
import com.jalnelix.android.lib.vdynamic.card.DynamicCardManager;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.homepage.MessagerBundleSubscriberCenter;
import com.jalnelix.android.wdb.homepage.util.HomeCardManager;

import java.io.IOException;

/**
 * Stand-in for the buyer app's Application (the app that loads this module is not here): it starts the
 * app services and registers what the app registers for this module, and nothing more.
 */
public class BuyerApplication extends KDApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setNetworkFetcher(new NoImageServer()).build());
        WDMessager.registerSubscriberCenter(MessagerBundleSubscriberCenter.class);
        DynamicCardManager.INSTANCE.setFrontTypeFetcher(HomeCardManager.getInstance());
    }

    /** The app's image servers are not here: a network image fails to load, and nothing leaves the machine. */
    private static class NoImageServer extends BaseNetworkFetcher<FetchState> {

        @Override
        public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
            return new FetchState(consumer, context);
        }

        @Override
        public void fetch(FetchState state, NetworkFetcher.Callback callback) {
            callback.onFailure(new IOException("no image server here: " + state.getUri()));
        }
    }
}
