/*
 * Gives callers the HomeApi implementation that the shared ThorManager instance supplies for that
 * interface.
 */
package homepage.api;

import com.jalnelix.android.lib.protocol.thor.ThorManager;

public class HomeApiProvider {
    public static HomeApi getApi() {
        return (HomeApi) ThorManager.getInstance().getService(HomeApi.class);
    }
}
