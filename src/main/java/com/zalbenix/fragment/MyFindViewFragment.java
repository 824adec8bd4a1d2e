/*
 * Shows a menu of feature entries and switches the advertiser entries on or off according to the
 * user types the server returns. On view creation and again on every resume, it requests
 * "adUser/type", but only when uid is non-empty and not "-1000". parseData then takes the returned
 * list of numeric strings, and updateItemVisibility hides the four advertiser rows before showing
 * one row per recognised type. A tap opens the matching screen, or the login dialog when uid fails
 * the same check; the nearby entry is the exception and skips the check. EventBus registration
 * runs from onCreateView to onDestroyView, and msgIsRead events toggle an unread dot.
 */
package com.zalbenix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.activity.MyNearByActivity;
import com.zalbenix.advertiser.AdsBaiduMapActivity;
import com.zalbenix.advertiser.AdvertiserIdentityPojo;
import com.zalbenix.advertiser.InstallationActivity;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskFragment;
import com.zalbenix.device.DeviceWebViewActivity;
import com.zalbenix.diary.MainDiaryBookActivity;
import com.zalbenix.receiver.msgIsRead;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyFindViewFragment extends TaskFragment implements View.OnClickListener {

    private RelativeLayout daybookLayout;
    private RelativeLayout nearbyLayout;
    private RelativeLayout advIdentityLayout;
    private RelativeLayout advEquipmentLayout;
    private RelativeLayout advRepairLayout;
    private RelativeLayout waterstationLayout;
    private FindViewCallback callback;

    private ImageView msgUnreadDot;
    /**
     * Set only from the "adUser/type" reply; it stays null until the first reply arrives.
     */
    private ArrayList<String> typeList;

    public MyFindViewFragment() {
    }

    /**
     * The id of the last device-page entry tapped; it is written and read only inside onClick.
     */
    private int clickedId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Paired with the unregister in onDestroyView, so each created view registers once and
        // unregisters once.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_my_find_view, container,
                false);
        ButterKnife.bind(this, view);
        // Uses whatever uid holds at this point; onResume reads uid fresh from App before
        // requesting again.
        loadAdvertiserType();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a login or logout made elsewhere changes both the request
        // below and the checks in onClick.
        uid = App.getInstence().getUid();
        loadAdvertiserType();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        daybookLayout = (RelativeLayout) view.findViewById(R.id.rel_setting_daybook);
        nearbyLayout = (RelativeLayout) view.findViewById(R.id.rel_setting_mynearby);
        advIdentityLayout = (RelativeLayout) view.findViewById(R.id.rel_setting_advidentity_advertiser);
        advEquipmentLayout = (RelativeLayout) view.findViewById(R.id.rel_setting_advertiser_equipment);
        advRepairLayout = (RelativeLayout) view.findViewById(R.id.rel_setting_advertiser_repair);
        waterstationLayout = (RelativeLayout) view.findViewById(R.id.rel_setting_waterstation);
        msgUnreadDot = (ImageView) view.findViewById(R.id.msg_unread);

        advIdentityLayout.setOnClickListener(this);
        advEquipmentLayout.setOnClickListener(this);
        advRepairLayout.setOnClickListener(this);
        waterstationLayout.setOnClickListener(this);
        daybookLayout.setOnClickListener(this);
        nearbyLayout.setOnClickListener(this);
    }

    /**
     * Needs the views found in onViewCreated and a typeList already set by parseData.
     */
    private void updateItemVisibility() {
        // Hiding all four rows first means a type missing from the latest reply hides its row; the
        // daybook and nearby rows are never touched here.
        advIdentityLayout.setVisibility(View.GONE);
        advRepairLayout.setVisibility(View.GONE);
        waterstationLayout.setVisibility(View.GONE);
        advEquipmentLayout.setVisibility(View.GONE);

        for (int i = 0; i < typeList.size(); i++) {
            // Each entry must be an integer string, or Integer.parseInt throws
            // NumberFormatException. Example: ["1","5"] shows the identity and equipment rows.
            int type = Integer.parseInt(typeList.get(i));
            showItemForType(type);
        }
    }

    // each advertiser user type unlocks one entry
    private void showItemForType(int type) {
        switch (type) {
            case 1:
                advIdentityLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                advRepairLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                waterstationLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                advEquipmentLayout.setVisibility(View.VISIBLE);
                break;
            // Any value other than 1, 2, 4 or 5, including 3, changes nothing.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
       if(v.getId() == R.id.rel_setting_advidentity_advertiser){
            Intent intent;
            // An empty uid or "-1000" opens the login dialog instead of the screen; the same rule
            // guards every entry except nearby.
            if (!TextUtils.isEmpty(uid) && !uid.equals("-1000")) {
                intent = new Intent(getActivity(), AdsBaiduMapActivity.class);
                startActivity(intent);
            } else {
                App.getInstence().showLoginDialog(getActivity());
            }
        }else if(v.getId() == R.id.rel_setting_advertiser_equipment||v.getId() == R.id.rel_setting_waterstation ){
            if (!TextUtils.isEmpty(uid) && !uid.equals("-1000")) {
                // Both entries open the same web view activity and differ only in the title and
                // href extras passed to it.
                clickedId = v.getId();
                Intent intent = new Intent(getActivity().getApplicationContext(), DeviceWebViewActivity.class);
                if (clickedId == R.id.rel_setting_advertiser_equipment) {
                    intent.putExtra("title", "广告机_广告机");
                    intent.putExtra("href", "/resource/page/adMachine/index.html");
                } else if (clickedId == R.id.rel_setting_waterstation) {
                    intent.putExtra("title", "水站_水站");
                    intent.putExtra("href", "/resource/page/waterDispenser/goods.html");
                }
                startActivity(intent);
            } else {
                App.getInstence().showLoginDialog(getActivity());
            }
        }else if(v.getId() == R.id.rel_setting_advertiser_repair){
           Intent intent;
           if (!TextUtils.isEmpty(uid) && !uid.equals("-1000")) {
               intent = new Intent(getActivity(), InstallationActivity.class);
               startActivity(intent);
           } else {
               App.getInstence().showLoginDialog(getActivity());
           }
       }else if(v.getId() == R.id.rel_setting_daybook){
           Intent intent;
           if (!TextUtils.isEmpty(uid) && !uid.equals("-1000")) {
               intent = new Intent(getActivity(), MainDiaryBookActivity.class);
               startActivity(intent);
           } else {
               App.getInstence().showLoginDialog(getActivity());
           }
       }else if(v.getId() == R.id.rel_setting_mynearby){
           // Opens without the uid check that the other entries apply.
           Intent intent = new Intent(getActivity(), MyNearByActivity.class);
           startActivity(intent);
       }
    }

    private void loadAdvertiserType() {
        // No request is sent when uid fails the check, so the rows keep whatever visibility they
        // had.
        if (!TextUtils.isEmpty(uid) && !uid.equals("-1000")) {
            get("adUser/type", false,
                    false, AdvertiserIdentityPojo.class);
        }
    }

    @Override
    public void parseData(String apiTokens, BaseResult result) {
        super.parseData(apiTokens, result);
        // Only "adUser/type" replies are handled here; other tokens are left to the superclass.
        if (apiTokens.equals("adUser/type")) {
            // The cast relies on the request in loadAdvertiserType having named
            // AdvertiserIdentityPojo as the result class.
            AdvertiserIdentityPojo typePojo = (AdvertiserIdentityPojo) result;
            typeList = typePojo.getList();
            updateItemVisibility();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted msgIsRead; a getMsg value of 1 shows
     * the dot, and any other value hides it.
     */
    public void onEventMainThread(msgIsRead msgIsRead) {
        if (msgIsRead.getMsg() == 1) {
            msgUnreadDot.setVisibility(View.VISIBLE);
        } else {
            msgUnreadDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FindViewCallback) {
            callback = (FindViewCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering together with the view stops events from reaching msgUnreadDot after its
        // view is destroyed.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * Empty marker interface; onAttach stores the host in callback only when the host implements
     * it.
     */
    public interface FindViewCallback {

    }
}
