/*
 * Reuses the followed-members screen and changes only the title and the request, which lists the
 * followers of the same buddy with page size 20.
 */
package com.zalbenix.jkyssocial.activity;

import com.zalbenix.jkyssocial.common.callback.ApiClient;

/**
 * The members who follow the "buddy" extra.
 */
public class ListBeAttentionActivity extends ListAttentionActivity {

    @Override
    protected String getListTitle() {
        return "被关注";
    }

    @Override
    protected void load(int mode, String baseLine) {
        ApiClient.listBeAttention(this, mode, this, buddy.getBuddyId(), baseLine, 20);
    }
}
