/*
 * Base for pager adapters that also report their data page count.
 */
package com.zalbenix.adapter;

import android.support.v4.view.PagerAdapter;

public abstract class BasePageAdapter extends PagerAdapter {

    public abstract int getPageDataSize();

}
