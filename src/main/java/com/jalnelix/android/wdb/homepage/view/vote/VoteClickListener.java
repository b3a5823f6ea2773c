/*
 * Callback for a tapped vote row: the row view, its index, and the selection state it is asked to
 * take.
 */
package com.jalnelix.android.wdb.homepage.view.vote;

import android.view.View;

public interface VoteClickListener {
    boolean onVoteClick(View view, int index, boolean shouldSelect);
}
