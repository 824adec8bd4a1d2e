/*
 * A repair request form for one device. onCreate asks for repair companies with tag
 * "getRepairCompany" and shows the user's stored mobile number. parseData fills the company fields
 * from the first company, and a list dialog can switch to another by setting selectedCompanyIndex.
 * Both the title bar's right button and apply_btn call submitRepair, which checks the inputs and
 * posts "deviceRepair". A success reply opens a dialog whose OK button finishes the activity.
 */
package com.zalbenix.device;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.RepairCompanyListPOJO;
import com.zalbenix.httpmanager.responsedata.RepairCompanyPOJO;
import com.zalbenix.jkyssocial.manager.MyInfo;
import com.zalbenix.util.MyInfoPOJO;
import com.zalbenix.util.MyInfoUtil;
import com.zalbenix.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 申请维修
 */
public class ApplyMaintenanceActivity extends TaskActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate; any use before that call sees null.
     */
    @Bind(R.id.apply_user_id)                       TextView applyUserId;
    @Bind(R.id.apply_user_company_address)          TextView applyUserCompanyAddress;
    @Bind(R.id.apply_user_contacts_name)            TextView applyUserContactsName;
    @Bind(R.id.apply_user_contacts_phone_num)       TextView applyUserContactsPhoneNum;
    @Bind(R.id.apply_user_describe)                 EditText applyUserDescribe;
    @Bind(R.id.apply_user_address)                  EditText applyUserAddress;
    @Bind(R.id.apply_user_phone)                    EditText applyUserPhone;
    @Bind(R.id.apply_user_show_company)             TextView applyUserShowCompany;

    private MyInfoPOJO myInfoPOJO;
    private MyInfoUtil myInfoUtil;
    private MyInfo myInfo;
    private List<RepairCompanyPOJO> repairCompanies;
    /**
     * Comes from the "deviceid" extra, falling back to -100 when the extra is absent. It is sent
     * unchanged in the request.
     */
    private int deviceId;
    /**
     * Defaults to 0, so the first company is submitted unless the picker changes it. This matches
     * the first company shown by parseData.
     */
    private int selectedCompanyIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_apply_maintenance);
        // Must run before initUserInfo, which writes to applyUserId.
        ButterKnife.bind(this);
        setTitle("申请维修");
        getRightView("确定").setOnClickListener(this);

        // An empty list until the response arrives, so the picker opens with no rows and
        // submitRepair asks the user to pick a company.
        repairCompanies=new ArrayList<>();
        get("getRepairCompany",true,false,RepairCompanyListPOJO.class);
        deviceId=getIntent().getIntExtra("deviceid",-100);
        initUserInfo();
    }

    /**
     * Guarantees myInfo is non-null by substituting fresh objects when stored info or its inner
     * MyInfo is missing. With a fresh MyInfo, the id field shows whatever getMobile returns for an
     * empty object.
     */
    private void initUserInfo(){
        myInfoUtil=new MyInfoUtil(context);
        myInfoPOJO=myInfoUtil.getMyInfo();
        if(myInfoPOJO!=null){
            myInfo=myInfoPOJO.getMyinfo();
            if(myInfo==null){
                myInfo=new MyInfo();
            }
        }else {
            myInfoPOJO=new MyInfoPOJO();
            myInfo=new MyInfo();
        }
        applyUserId.setText(myInfo.getMobile());
    }

    @Override
    public void parseData(String tag, BaseResult result) {
        super.parseData(tag, result);
        // Both requests share this callback, so the tag passed to get or post picks the branch.
        if (tag.equals("getRepairCompany")){
            if(result!=null){
                // A null company list becomes empty, so the size checks below and in submitRepair
                // hold.
                repairCompanies=((RepairCompanyListPOJO)result).getRepairCompanyBodyList();
                if(repairCompanies==null){
                    repairCompanies=new ArrayList<>();
                }
                // Shows the first company by default, matching the initial selectedCompanyIndex of
                // 0.
                if(!repairCompanies.isEmpty()){
                    applyUserShowCompany.setText(repairCompanies.get(0).getCompany());
                    applyUserCompanyAddress.setText(repairCompanies.get(0).getAddress());
                    applyUserContactsName.setText(repairCompanies.get(0).getContactperson());
                    applyUserContactsPhoneNum.setText(repairCompanies.get(0).getContactphone());
                }
            }
        }else if(tag.equals("deviceRepair")){
            // On a non-success reply nothing is shown here, and the form stays open to retry.
            if (result.isResultSuccess()){
                showSuccessDialog();
            }
        }
    }

    private void showSuccessDialog(){//申请维修成功dialog
        // The dialog is shown before its window content is replaced with the layout; tv_ok closes
        // both the dialog and the activity.
        final AlertDialog dialog=new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.tv_only_make_sure_dialog);
        dialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void showCompanyDialog(){//点击选择显示维修公司dialog
        final AlertDialog dialog=new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.tv_show_listview_dialog);
        ListView listView=(ListView)dialog.getWindow().findViewById(R.id.popup_listview);
        // A new adapter per opening reads the current repairCompanies list.
        final RepairCompanyAdapter adapter=new RepairCompanyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one to one onto repairCompanies, so position is the chosen company's
                // index for submitRepair.
                selectedCompanyIndex=position;
                applyUserShowCompany.setText(repairCompanies.get(position).getCompany());
                applyUserCompanyAddress.setText(repairCompanies.get(position).getAddress());
                applyUserContactsName.setText(repairCompanies.get(position).getContactperson());
                applyUserContactsPhoneNum.setText(repairCompanies.get(position).getContactphone());

                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title bar's right button submits; the back button just leaves.
        if (v.getId() == R.id.tv_right) {
            submitRepair();
        }
    }

    @OnClick({R.id.apply_user_show_company,R.id.apply_user_contacts_phone_num,R.id.apply_btn})
    public void apply(View v){
        switch (v.getId()){
            case R.id.apply_user_show_company:
                showCompanyDialog();
                break;
            case R.id.apply_user_contacts_phone_num:
                // ACTION_CALL dials the shown contact number straight away, which on Android needs
                // the CALL_PHONE permission.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Utils.getViewText(applyUserContactsPhoneNum))));
                break;
            case R.id.apply_btn:
                submitRepair();
                break;
        }
    }

    /**
     * Checks description, address, phone and the repair company in that order. The first missing one shows a toast and
     * nothing is sent.
     */
    private void submitRepair(){//提交申请
        String describe = Utils.getViewText(applyUserDescribe);
        String address = Utils.getViewText(applyUserAddress);
        String phone = Utils.getViewText(applyUserPhone);
        if(TextUtils.isEmpty(describe)){
            Toast("请填写设备故障描述");
        }else if(TextUtils.isEmpty(address)){
            Toast("请填写设备寄回地址");
        }else if(TextUtils.isEmpty(phone)){
            Toast("请填写联系电话");
        }else if(repairCompanies==null||selectedCompanyIndex>=repairCompanies.size()){
            Toast("请选择维修公司");
        }else {
            params=new HashMap<>();
            // deviceId is sent as text, e.g. "-100" when the extra was missing.
            params.put("deviceid",""+ deviceId);
            params.put("describe",describe);
            params.put("address",address);
            params.put("phone",phone);
            params.put("repaircompanyid",repairCompanies.get(selectedCompanyIndex).getRepairId());

            // The reply is handled by the "deviceRepair" branch of parseData.
            post("deviceRepair",true,false,BaseResult.class);
        }
    }

    class RepairCompanyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null list yields zero rows instead of a NullPointerException.
            return repairCompanies==null?0:repairCompanies.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RepairCompanyViewHolder holder;
            if (convertView==null){
                holder=new RepairCompanyViewHolder();
                convertView=getLayoutInflater().inflate(R.layout.item_repair_company,null);
                holder.companyName=(TextView) convertView.findViewById(R.id.repair_company);
                holder.companyAddress=(TextView) convertView.findViewById(R.id.repair_company_addr);
                convertView.setTag(holder);
            }else {
                holder=(RepairCompanyViewHolder) convertView.getTag();
            }
            // Each row shows the company name and address of the company at the same index the
            // click handler later reads.
            holder.companyName.setText(repairCompanies.get(position).getCompany());
            holder.companyAddress.setText(repairCompanies.get(position).getAddress());
            return convertView;
        }

        class RepairCompanyViewHolder{
            TextView companyName;
            TextView companyAddress;
        }
    }

}
