/*
 * Mutable per-particle state, written by the update code and read when drawing.
 */
package com.jalnelix.android.wdb.homepage.view.tweet;

import android.graphics.Paint;

public class TweetParticle {
    float scale;
    int alpha;
    Paint paint;
    int age;

    int x;
    int y;
    float rotation;

    int iconIndex;
}
