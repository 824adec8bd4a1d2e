/*
 * Shows a paged list of the members that the buddy from the intent follows, with BuddyPageAdapter
 * handling the rows and the paging. The adapter calls load with a mode and a baseline when it
 * needs a page. load sends the request with this activity as the callback and the mode as the
 * request code, so processResult hands the same mode back to showPage. getListTitle and load are
 * the hooks a subclass overrides to list a different relation.
 */
package com.zalbenix.jkyssocial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalbenix.R;
import com.zalbenix.jkyssocial.adapter.BuddyPageAdapter;
import com.zalbenix.jkyssocial.adapter.ItemHolder;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.ListBuddyResult;

/**
 * The members the "buddy" extra follows, paged (load mode 1 first page, 2 next page).
 */
public class ListAttentionActivity extends SocialBaseActivity implements AdapterView.OnItemClickListener,
        ApiCallbacks.ResultCallback {
    protected Buddy buddy;
    private BuddyPageAdapter pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_list_exp_patient);
        buddy = (Buddy) getIntent().getSerializableExtra("buddy");
        setTitleText(getListTitle());
        pages = new BuddyPageAdapter(this, getWindow().getDecorView(), R.layout.social_item_list_patient_buddy, this) {
            @Override
            protected void load(int mode, String baseLine) {
                ListAttentionActivity.this.load(mode, baseLine);
            }

            @Override
            public void bindView(ItemHolder holder, Buddy item) {
                bindBuddy(holder.getRootView(), item);
            }
        };
    }

    protected String getListTitle() {
        return "关注";
    }

    protected void load(int mode, String baseLine) {
        // Page size is 20; baseLine is passed on unchanged from the adapter.
        ApiClient.listAttention(this, mode, this, buddy.getBuddyId(), baseLine, 20);
    }

    @Override
    public void processResult(int mode, int status, Object data) {
        // The mode doubles as the request code, so a first-page answer and a next-page answer
        // reach showPage with their own mode.
        pages.showPage(mode, status, (ListBuddyResult) data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null buddy for the tapped position means the click does nothing.
        Buddy other = pages.getBuddy(position);
        if (other != null) {
            Intent intent = new Intent(this, PersonalSpaceActivity.class);
            intent.putExtra("otherBuddy", other);
            startActivity(intent);
        }
    }
}
