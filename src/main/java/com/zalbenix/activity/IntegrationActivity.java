/*
 * Shows the user's coin balance and a paged list of coin bill records. loadBills posts the current
 * page under the tag "mycoin-bill-20", and parseData handles the reply. It shows the balance, adds
 * the page's rows to the shared bills list, moves page forward and sets the list footer from the
 * reply's remain flag. Scrolling to the end calls onLoadMore, which fetches the next page, and
 * BillAdapter draws rows from the same bills list.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.IntegrationResult;
import com.zalbenix.widget.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntegrationActivity extends TaskActivity implements LoadMoreListView.OnLoadMoreListener{
    private IntegrationActivity.BillAdapter adapter;
    private LoadMoreListView listView;
    private List<IntegrationResult.Bill> bills;
    private ImageView iconView;
    private TextView moneyText;
    /**
     * Zero-based number of the next page to ask for; it advances only after a successful reply.
     */
    private int page = 0;
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Not read by any method in this class; loadBills writes the size as the literal "10".
     */
    private int pageSize = 10;
    private int pageLimit = 20;
    /**
     * Only ever set to null, in onResume.
     */
    private Long  resumeMarker = null;
    private int balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的优币");
        setMainContentView(R.layout.activity_integration);
        // The right-hand title button opens the coin rules screen.
        getRightView("优币规则").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntegrationActivity.this,MyCoinRuleActivity.class);
                startActivity(intent);
            }
        });
        iconView = (ImageView)findViewById(R.id.img_icon);
        moneyText = (TextView)findViewById(R.id.tv_money);
        // The request goes out before the list and adapter below are created.
        loadBills();


        listView = (LoadMoreListView)findViewById(R.id.listview);
        adapter = new IntegrationActivity.BillAdapter();
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
    }

    private void loadBills() {
        // params is an inherited field; each call replaces the whole map with the size and the
        // current page.
        params = new HashMap<>();
        params.put("size", "10");
        params.put("page", "" + page);
        post("mycoin-bill-20", false, false, IntegrationResult.class);
    }

    @Override
    public void parseData(String tag, BaseResult data) {
        super.parseData(tag, data);
        // Ignores replies for other tags, null replies and any code other than 2000, so a failed
        // load leaves page unchanged and the next load-more asks for the same page again.
        if(tag.equals("mycoin-bill-20") && data != null && data.getCode() == 2000){

            IntegrationResult result = (IntegrationResult)data;
            moneyText.setText(""+result.getBalance());
            balance = result.getBalance();
            // Appends the returned page to the rows already loaded.
            if (bills == null) {
                bills = new ArrayList<>();
            }
            if (result.getBills() != null) {
                bills.addAll(result.getBills());
            }
            // After two successful loads page is 2, and bills holds up to 20 rows at 10 per page.
            page++;
            adapter.notifyDataSetChanged();
            // The reply's remain flag picks the footer state: no more data when it is false, ready
            // to load more when it is true.
            if(!result.isRemain()){
                listView.setStateNoMoreData();
            }else{
                listView.setStateOriginal();
            }
        }
    }

    @Override
    protected void onResume() {
        // Cleared before the base onResume runs.
        resumeMarker = null;
        super.onResume();
    }

    @Override
    public void onLoadMore() {
        loadBills();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    class BillAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list, before the first successful reply, shows as an empty list.
            return bills == null ? 0 : bills.size();
        }

        @Override
        public Object getItem(int position) {

            return bills.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BillViewHolder holder = null;
            // Inflates and caches row views only for new rows; recycled rows reuse the holder
            // stored in the view's tag.
            if(convertView == null){
                convertView = LayoutInflater.from(
                        getApplicationContext()).inflate(R.layout.item_mine_money_list, null);
                holder = new BillViewHolder();
                holder.icon = (ImageView)convertView.findViewById(R.id.iv_icon);
                holder.description  = (TextView)convertView.findViewById(R.id.tv_desc);
                holder.time = (TextView)convertView.findViewById(R.id.tv_time);
                holder.coin = (TextView)convertView.findViewById(R.id.tv_coin);
                convertView.setTag(holder);
            }else{
                holder = (BillViewHolder)convertView.getTag();
            }
            IntegrationResult.Bill bill = bills.get(position);
            // No colour clears the recycled row's previous background. Color.parseColor throws on
            // a string it cannot parse.
            if (bill.getColor() != null) {
                holder.icon.setBackgroundColor(Color.parseColor(bill.getColor()));
            } else {
                holder.icon.setBackgroundResource(0);
            }
            holder.description.setText(bill.getDesc());
            // Only positive amounts get a plus sign; zero shows "0" and a negative amount keeps
            // its own minus, e.g. -5 shows "-5".
            if (bill.getAmount()>0) {
                holder.coin.setText("+"+ bill.getAmount());
            } else {
                holder.coin.setText(""+ bill.getAmount());
            }
            long billtime = bill.getTime();
            // The bill time is formatted as milliseconds, e.g. "yyyy-MM-dd HH:mm:ss" yields a
            // string like 2-digit month and day with a 24-hour clock.
            String time =  dateFormat.format(billtime);
            holder.time.setText(time);

            return convertView;
        }

        /**
         * Holds one row's four views so getView does not look them up again on each bind.
         */
        class BillViewHolder{

            ImageView icon;
            TextView description,time, coin;

        }
    }
}
