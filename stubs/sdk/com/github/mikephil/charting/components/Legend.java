// Stand-in for MPAndroidChart (not served here): the chart's legend, kept for callers; the chart does not draw it.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
