// Stand-in for MPAndroidChart (not served here): the chart's legend (the data set labels under the chart).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
