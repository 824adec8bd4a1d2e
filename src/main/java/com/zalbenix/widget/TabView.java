package com.zalbenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenix.R;

/**
 * A bottom-bar tab: a state-list icon over a label, with a red dot for unread news. Selecting the
 * tab selects the icon and label too, so their selectors follow it.
 */
public class TabView extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;
    private final ImageView unreadView;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.widget_tab_view, this);
        iconView = (ImageView) findViewById(R.id.tab_icon);
        textView = (TextView) findViewById(R.id.tab_text);
        unreadView = (ImageView) findViewById(R.id.tab_unread);
    }

    public void setData(String text, int selectorRes) {
        textView.setText(text);
        iconView.setImageResource(selectorRes);
    }

    public void setImgUnreadVisiable(boolean visible) {
        unreadView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
