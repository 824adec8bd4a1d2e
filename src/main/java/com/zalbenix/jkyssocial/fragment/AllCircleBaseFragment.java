/*
 * Each page inflates a shared member-list layout and wraps it in an anonymous BuddyPageAdapter.
 * The adapter's load and bindView calls are forwarded to the subclass's load and bindRow, and the
 * row layout comes from getRowLayout. The fragment passes itself to the adapter. API results
 * arrive in processResult and go to the adapter to display, and tapping a row opens that member's
 * PersonalSpaceActivity after a login check.
 */
package com.zalbenix.jkyssocial.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.jkyssocial.activity.PersonalSpaceActivity;
import com.zalbenix.jkyssocial.adapter.BuddyPageAdapter;
import com.zalbenix.jkyssocial.adapter.ItemHolder;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.ListBuddyResult;

/**
 * A titled page of SugarControlStarActivity: a paged list of members with pull to refresh.
 * Subclasses request the pages (load mode 1 first page, 2 next page) and bind the rows.
 */
public abstract class AllCircleBaseFragment extends Fragment implements AdapterView.OnItemClickListener,
        ApiCallbacks.ResultCallback {
    private String title;
    /**
     * Stays null until onCreateView has run.
     */
    private BuddyPageAdapter pages;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected abstract void load(int mode, String baseLine);

    protected abstract int getRowLayout();

    protected abstract void bindRow(View row, Buddy buddy);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_fragment_buddy_list, container, false);
        // getRowLayout is called here, during onCreateView, so a subclass must be able to answer
        // it before any data arrives.
        pages = new BuddyPageAdapter(getActivity(), view, getRowLayout(), this) {
            @Override
            protected void load(int mode, String baseLine) {
                AllCircleBaseFragment.this.load(mode, baseLine);
            }

            @Override
            public void bindView(ItemHolder holder, Buddy buddy) {
                bindRow(holder.getRootView(), buddy);
            }
        };
        return view;
    }

    @Override
    public void processResult(int mode, int status, Object data) {
        // A result that arrives before the view exists is dropped rather than causing a null
        // dereference.
        if (pages == null) {
            return;
        }
        // The cast assumes every result sent here is a ListBuddyResult; passing mode through lets
        // the adapter tell a first page (1) from a following page (2).
        pages.showPage(mode, status, (ListBuddyResult) data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null here means the tapped position holds no member, so nothing is opened.
        Buddy other = pages.getBuddy(position);
        if (other == null) {
            return;
        }
        // If checkLogin returns false, the tap is ignored.
        if (!App.getInstence().checkLogin(getActivity())) {
            return;
        }
        Intent intent = new Intent(getActivity(), PersonalSpaceActivity.class);
        // The Buddy is passed as a Serializable extra.
        intent.putExtra("otherBuddy", other);
        startActivity(intent);
    }
}
