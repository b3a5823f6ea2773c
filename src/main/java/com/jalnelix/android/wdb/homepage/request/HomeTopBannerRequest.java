/*
 * Request body that asks for the top banner of one city.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

public class HomeTopBannerRequest implements Serializable {

    /**
     * city : 33
     */

    public String city;

}
