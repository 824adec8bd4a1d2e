/*
 * Supplies the experienced-member rows to AllCircleBaseFragment. load fetches pages of 20 through
 * ApiClient.listExpPatients, with this fragment as the callback. bindRow fills the shared buddy
 * fields, then the diabetes type and duration texts.
 */
package com.zalbenix.jkyssocial.fragment;

import android.view.View;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.jkyssocial.adapter.BuddyPageAdapter;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.common.callback.UserInfoCache;
import com.zalbenix.jkyssocial.common.util.AgeFormatter;
import com.zalbenix.jkyssocial.data.Buddy;

/**
 * The experienced members (the patients' list of ListExpPatientActivity).
 */
public class SeniorSugarFriendFragment extends AllCircleBaseFragment {

    public static SeniorSugarFriendFragment newInstance() {
        return new SeniorSugarFriendFragment();
    }

    @Override
    protected void load(int mode, String baseLine) {
        ApiClient.listExpPatients(this, mode, getActivity(), baseLine, 20);
    }

    @Override
    protected int getRowLayout() {
        return R.layout.social_item_list_patient_buddy;
    }

    @Override
    protected void bindRow(View row, Buddy buddy) {
        // The shared fields are filled first. The type text then comes from
        // UserInfoCache.emptyIfZero with the type number and its name. The duration is set to
        // null, which clears it, when the type is 3 or no diabetes time is known; otherwise
        // AgeFormatter formats it.
        BuddyPageAdapter.bindBuddy(row, buddy);
        ((TextView) row.findViewById(R.id.diabetesType)).setText(UserInfoCache.emptyIfZero(buddy.getDiabetesType(), buddy.getDiabetesTypeName()));
        ((TextView) row.findViewById(R.id.diabetesTime)).setText(buddy.getDiabetesType() != 3 && buddy.getDiabetesTime() != null
                ? AgeFormatter.formatAge(buddy.getDiabetesType(), buddy.getDiabetesTime()) : null);
    }
}
