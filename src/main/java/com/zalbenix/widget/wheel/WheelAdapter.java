package com.zalbenix.widget.wheel;

/**
 * Items shown by a wheel.
 */
public interface WheelAdapter {

    int getItemsCount();

    /**
     * Returns null for an index outside 0..getItemsCount()-1.
     */
    String getItem(int index);
}
