package com.zalbenix.widget;

import android.widget.PopupWindow;

/**
 * The more-actions popup of WebShowActivity, which only dismisses it.
 */
public class SelectPicPopupWindow extends PopupWindow {
}
