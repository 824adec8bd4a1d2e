/*
 * Moves a PointF along a cubic Bezier curve from the animated start value to the end value, bent
 * by two control points given at construction.
 */
package com.example.yangxiaolong.commonlib.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 贝塞尔曲线估值器
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {
    //中间两个控制点
    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    /**
     * fraction 0-1之间的小数
     * startValue 起点坐标
     * entValue 终点坐标
     */
    @Override
    public PointF evaluate(float fraction, PointF startValue,
                           PointF entValue) {
        // t is the remaining fraction, so fraction 0 returns startValue, 1 returns entValue, and
        // 0.5 weights the four points 1/8, 3/8, 3/8, 1/8.
        float t = 1 - fraction;
        PointF pointF = new PointF();//结果
        //三阶贝塞尔曲线公式
        pointF.x = t * t * t * startValue.x + 3 * t * t * fraction * pointF1.x
                + 3 * t * fraction * fraction * pointF2.x + fraction * fraction * fraction * entValue.x;
        pointF.y = t * t * t * startValue.y + 3 * t * t * fraction * pointF1.y
                + 3 * t * fraction * fraction * pointF2.y + fraction * fraction * fraction * entValue.y;
        return pointF;
    }
}
