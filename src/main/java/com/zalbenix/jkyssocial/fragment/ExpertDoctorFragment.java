/*
 * Supplies the expert-doctor rows to AllCircleBaseFragment. load asks ApiClient for pages of 20,
 * with this fragment as the callback. bindRow fills the shared buddy fields, then the doctor row's
 * hospital and title.
 */
package com.zalbenix.jkyssocial.fragment;

import android.view.View;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.jkyssocial.adapter.BuddyPageAdapter;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.data.Buddy;

/**
 * The expert doctors (the list of ListExpDoctorActivity).
 */
public class ExpertDoctorFragment extends AllCircleBaseFragment {

    public static ExpertDoctorFragment newInstance() {
        return new ExpertDoctorFragment();
    }

    @Override
    protected void load(int mode, String baseLine) {
        ApiClient.listExpertDoctors(this, mode, getActivity(), baseLine, 20);
    }

    @Override
    protected int getRowLayout() {
        return R.layout.social_item_list_doctor_buddy;
    }

    @Override
    protected void bindRow(View row, Buddy buddy) {
        BuddyPageAdapter.bindBuddy(row, buddy);
        // Any cert status other than 2 adds the suffix. A null hospital shows an empty text and
        // gets no suffix.
        String suffix = buddy.getCertStatus() != 2 ? " (未认证)" : "";
        ((TextView) row.findViewById(R.id.hospital)).setText(buddy.getHospital() == null ? "" : buddy.getHospital() + suffix);
        ((TextView) row.findViewById(R.id.title)).setText(buddy.getTitle());
    }
}
