/*
 * A single-method callback that hands its implementer a first and a last int through showHotTags.
 */
package com.jalnelix.android.wdb.homepage.model;

public interface ShowCountListener {
    void showHotTags(int first, int last);
}
