// Stand-in for MPAndroidChart (not served here): the chart a fill formatter is asked about.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
