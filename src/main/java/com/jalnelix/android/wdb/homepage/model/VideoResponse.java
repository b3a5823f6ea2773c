/*
 * A response reporting only whether the video request succeeded.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class VideoResponse implements Serializable {
    public boolean isSuccess;

}
