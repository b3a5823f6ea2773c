/*
 * Holds a group id and collect and success flags from a response.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class MoveClassifyResponse implements Serializable{
    public Long groupId;
    public boolean hasCollect;
    public boolean success;
}
