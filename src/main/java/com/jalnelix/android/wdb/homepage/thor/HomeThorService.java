/*
 * Gets the HomeAresService implementation from the ThorManager singleton on each call and casts it
 * to the interface.
 */
package com.jalnelix.android.wdb.homepage.thor;

import android.support.annotation.RestrictTo;

import com.jalnelix.android.lib.protocol.thor.ThorManager;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HomeThorService {
    public static HomeAresService getHomeService() {
        return (HomeAresService) ThorManager.getInstance().getService(HomeAresService.class);
    }
}
