// Stand-in for MPAndroidChart (not served here): the x axis, drawn at the bottom.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    /** Width kept for the widest label, in pixels. */
    public int mLabelWidth = 1;

    /** Only the bottom position is drawn. */
    public void setPosition(XAxisPosition position) {
    }
}
