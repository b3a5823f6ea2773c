package com.jalnelix.android.lib.vdynamic.card;

import android.content.Context;

import com.jalnelix.android.lib.vdynamic.card.extension.fetcher.VirtualViewFetcher;
import com.jalnelix.android.lib.vdynamic.card.model.CardInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's dynamic-card engine (not available here; its template server neither). It keeps
 * the card templates at hand per front type ({@link #putCacheData}; nothing downloads them here), tells the
 * registered front-type fetcher ({@link #setFrontTypeFetcher}: the app registers HomeCardManager) which
 * front types are dynamic, and makes the container views that render the cards with VirtualView
 * ({@link VirtualViewFetcher}).
 */
public class DynamicCardManager {
    public static final DynamicCardManager INSTANCE = new DynamicCardManager();

    private final Map<Integer, CardInfo> cache = new ConcurrentHashMap<>();
    private final DynamicFactory factory = new DynamicFactory();
    private IDynamicFrontTypeFetcher frontTypeFetcher;
    private VirtualViewFetcher virtualViewFetcher;

    private DynamicCardManager() {
    }

    /** The app's registry of card types; it is told at once of the front types that have a template. */
    public void setFrontTypeFetcher(IDynamicFrontTypeFetcher fetcher) {
        frontTypeFetcher = fetcher;
        if (fetcher != null && !cache.isEmpty()) {
            fetcher.overrideDynamicFrontType(new ArrayList<>(cache.keySet()));
        }
    }

    /** A template for the front type is at hand: cache it and register the front type as dynamic. */
    public void putCacheData(int frontType, CardInfo info) {
        cache.put(frontType, info);
        if (frontTypeFetcher != null) {
            frontTypeFetcher.registerDynamicFrontType(frontType);
        }
    }

    public CardInfo getCacheDataSync(int frontType) {
        return cache.get(frontType);
    }

    public DynamicFactory getDynamicFactory() {
        return factory;
    }

    /** The fetcher that renders the front type's template, or null when there is no template. */
    public IDynamicTemplateFetcher getFetcher(int frontType) {
        return cache.containsKey(frontType) ? virtualViewFetcher : null;
    }

    public class DynamicFactory {
        public IDynamicContainer createDynamicContainer(Context context, int frontType) {
            if (virtualViewFetcher == null) {
                virtualViewFetcher = new VirtualViewFetcher(context.getApplicationContext());
            }
            return new IDynamicContainer(context, virtualViewFetcher);
        }
    }
}
