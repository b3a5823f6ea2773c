/*
 * Single no-argument callback that implementers receive for a load-more click.
 */
package com.jalnelix.android.wdb.homepage.view;

public interface MoreBtnClickListener {
    void loadMoreClick();
}
