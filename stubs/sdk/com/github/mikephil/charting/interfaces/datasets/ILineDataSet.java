// Stand-in for MPAndroidChart (not served here): a data set a line chart draws (LineDataSet is the one kind).
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
