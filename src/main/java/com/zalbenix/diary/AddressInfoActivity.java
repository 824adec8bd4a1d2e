/*
 * Lets the user choose a location for a diary entry and returns it to the caller. onCreate builds
 * one list that the activity and its adapter share: a "不显示" (don't show) placeholder at index 0,
 * then the cached default address if there is one, then the address passed in, which is marked
 * checked. Tapping a row checks only that row. Typing in the search field and pressing save both
 * call updateAddressFromInput, which sets selectedAddress from the text or from the checked row.
 * Save returns selectedAddress under the "myAddress" extra with RESULT_OK.
 */
package com.zalbenix.diary;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.cache.CacheManager;
import com.zalbenix.widget.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.List;

public class AddressInfoActivity extends TaskActivity {

    /**
     * Hint overlay that is visible only while the search field is empty.
     */
    private RelativeLayout addressEditHint;
    private ContainsEmojiEditText searchInput;
    private ListView addressList;
    /**
     * The adapter holds this same list, so ischecked flags changed by row taps are what
     * updateAddressFromInput reads.
     */
    private List<MyAddress> addresses;
    private AddressAdapter addressAdapter;
    /**
     * Value handed back on save; updateAddressFromInput and getView both write it.
     */
    private MyAddress selectedAddress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_address_info);
        setTitle("地点");
        searchInput = (ContainsEmojiEditText) findViewById(R.id.search_address);
        addressEditHint = (RelativeLayout) findViewById(R.id.address_edit_hint);
        addressList = (ListView) findViewById(R.id.address_list);
        // Null when the caller passes no "myAddress" extra, in which case no row starts checked.
        selectedAddress = (MyAddress) getIntent().getSerializableExtra("myAddress");
        addresses = new ArrayList<MyAddress>();
        // The adapter draws position 0 as the "don't show" label whatever its address text is.
        MyAddress myAddress = new MyAddress();
        myAddress.setAddress("不显示");
        addresses.add(myAddress);
        // The default address is added only when the cache holds non-empty text; with both a
        // default and a passed address, the list has three rows: placeholder, default, passed.
        String address = CacheManager.getInstance(this).getValue("defaultAddress");
        if (!TextUtils.isEmpty(address)) {
            MyAddress myCurrentAddress = new MyAddress();
            myCurrentAddress.setAddress(address);
            addresses.add(myCurrentAddress);
        }
        if (selectedAddress != null) {
            // Marking it checked makes getView draw its tick and set it as selectedAddress when
            // the row is drawn.
            selectedAddress.setIschecked(true);
            addresses.add(selectedAddress);
        }

        addressAdapter = new AddressAdapter(addresses);
        addressList.setAdapter(addressAdapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows the hint and any text hides it.
                if (s.length() == 0) {
                    addressEditHint.setVisibility(View.VISIBLE);
                } else {
                    addressEditHint.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so selectedAddress always reflects the latest text.
                updateAddressFromInput();
            }
        });
        getRightView("保存").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This runs again before saving. Blank input falls back to the checked row, if
                // any.
                updateAddressFromInput();
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                // This is null when the field is blank and no row is checked.
                extras.putSerializable("myAddress", selectedAddress);
                intent.putExtras(extras);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the soft keyboard after the activity is finished, both for save and for other
        // exits.
        hideKeyBoard();
    }

    /**
     * Text is trimmed, so whitespace-only input counts as blank. Typed text goes into a new
     * object, so list rows are never overwritten; blank input selects the checked row, or null.
     */
    private void updateAddressFromInput() {
        String address = searchInput.getText().toString().trim();
        MyAddress checked = null;
        // Keeps the last checked row; because row taps uncheck all the others, at most one row is
        // checked after a tap.
        for (MyAddress ma : addresses) {
            if (ma.ischecked) checked = ma;
        }
        if (!TextUtils.isEmpty(address)) {
            selectedAddress = new MyAddress();
            selectedAddress.setAddress(address);
        } else {
            selectedAddress = checked;
        }
    }

    /**
     * Draws the shared address list and handles the row taps that move the single check mark.
     */
    class AddressAdapter extends BaseAdapter {
        public AddressAdapter(List<MyAddress> addresses) {
            this.addresses = addresses;
        }

        List<MyAddress> addresses;

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are read straight from the list by position, so getItem and getItemId return
            // placeholder values.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            AddressViewHolder holder;
            // A new row layout is inflated only when no recycled view is supplied; a recycled view
            // reuses the holder stored in its tag.
            if (view == null) {
                holder = new AddressViewHolder();
                view = LayoutInflater.from(AddressInfoActivity.this).inflate(R.layout.activity_address_item, null);
                holder.cityView = (TextView) view.findViewById(R.id.tv_address_city);
                holder.addressView = (TextView) view.findViewById(R.id.tv_address);
                holder.notShowView = (TextView) view.findViewById(R.id.not_show);
                holder.confirmView = (ImageView) view.findViewById(R.id.iv_confirm);
                holder.lineLayout = (RelativeLayout) view.findViewById(R.id.address_line);
                view.setTag(holder);
            } else {
                holder = (AddressViewHolder) view.getTag();
            }
            MyAddress address = addresses.get(position);
            // The first row always shows the "don't show" label and hides the city and address
            // views.
            if (position == 0) {
                holder.notShowView.setVisibility(View.VISIBLE);
                holder.cityView.setVisibility(View.GONE);
                holder.addressView.setVisibility(View.GONE);
            } else {
                holder.cityView.setText(address.getCity());
                holder.addressView.setText(address.getAddress());
                // Visibility is set on every pass because a recycled view may last have drawn
                // position 0.
                holder.cityView.setVisibility(View.VISIBLE);
                holder.addressView.setVisibility(View.VISIBLE);
                holder.notShowView.setVisibility(View.GONE);
            }
            // Drawing a checked row also makes it selectedAddress, so after a tap and redraw the
            // newly checked row becomes the current choice.
            if (address.ischecked) {
                selectedAddress = address;
                holder.confirmView.setVisibility(View.VISIBLE);
            } else {
                holder.confirmView.setVisibility(View.GONE);
            }
            // A new listener is attached on every call so that a recycled view acts on the
            // position it currently shows.
            holder.lineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addresses.get(position).setIschecked(true);
                    for (MyAddress ma : addresses) {
                        // Rows are compared by reference, so only the tapped object stays checked.
                        if (ma != addresses.get(position)) ma.setIschecked(false);
                    }
                    // Redraws every row so that the tick moves and getView updates
                    // selectedAddress.
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        class AddressViewHolder {
            public TextView cityView;
            public TextView addressView;
            public TextView notShowView;
            public ImageView confirmView;
            public RelativeLayout lineLayout;
            public boolean checked = false;
        }
    }
}
