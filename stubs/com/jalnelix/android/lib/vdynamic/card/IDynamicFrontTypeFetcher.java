package com.jalnelix.android.lib.vdynamic.card;

import java.util.List;

/**
 * Stand-in for the maker's dynamic-card engine callback (not available here): the app's card registry, told
 * by {@link DynamicCardManager} which front types are rendered as dynamic cards.
 */
public interface IDynamicFrontTypeFetcher {

    void registerDynamicFrontType(Integer frontType);

    void overrideDynamicFrontType(List<Integer> frontTypes);

    void registerBlacklistDynamicFrontType(List<Integer> blacklist);
}
