/*
 * Cubic Bezier evaluator for PointF animations: y follows the curve through start, control1,
 * control2 and end, and x does too unless reverse swaps the roles of t and 1 - t.
 */
package com.jalnelix.android.wdb.homepage.view.tweet;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {

    private boolean reverse;
    private PointF control1;
    private PointF control2;

    /**
     * Every call returns this same object, and the next call overwrites it.
     */
    private PointF tempPoint = new PointF();

    public BezierEvaluator(PointF control1, PointF control2, boolean reverse){
        this.control1 = control1;
        this.control2 = control2;
        this.reverse = reverse;
    }

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        PointF start = (PointF) startValue;
        PointF end = (PointF) endValue;
        return interpolate(t, start, end);
    }

    public PointF interpolate(float t, PointF start, PointF end){

        // At t = 0.5 the four curve weights are 0.125, 0.375, 0.375 and 0.125.
        float distance = 1 - t;

        tempPoint.y = distance*distance*distance*start.y
                + 3*t*distance*distance*control1.y
                + 3*t*t*distance*control2.y
                + t*t*t*end.y;

        float v =0f;
        float w =0f;

        // When reversed, the x curve swaps the roles of t and 1 - t
        if (!reverse){
            v = t;
            w = distance;
        }else{
            v = distance;
            w = t;
        }

        // When reversed, x equals end.x at t = 0 and start.x at t = 1, and the two control points
        // also trade weights.
        tempPoint.x = w*w*w*start.x
                + 3*v*w*w*control1.x
                + 3*v*v*w*control2.x
                + v*v*v*end.x;

        return tempPoint;
    }
}
