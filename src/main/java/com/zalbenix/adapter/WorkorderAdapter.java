/*
 * A RecyclerView adapter for work orders whose row buttons depend on the status string given to
 * the four-argument constructor. With status "1" a row offers bind and edit, with "3" both buttons
 * are hidden, and with "4" one button opens the failure details. When load-more is on and the list
 * size is a positive multiple of 10, getItemCount adds one slot and getItemViewType marks that
 * last slot as FOOTER. onCreateViewHolder then inflates the footer layout for that slot. Only the
 * four-argument constructor sets mData, status and context, which binding and the click handlers
 * read.
 */
package com.zalbenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalbenix.R;
import com.zalbenix.activity.AddDeviceActivity;
import com.zalbenix.activity.FailDetailActivity;
import com.zalbenix.activity.FailDetailEditActivity;
import com.zalbenix.base.BaseRecyclerAdapter;
import com.zalbenix.base.RecyclerViewHolder;
import com.zalbenix.httpmanager.responsedata.WorkOrderListEntity;
import com.zalbenix.util.AddressFormatUtils;

import java.util.List;

@SuppressWarnings("rawtypes")
public class WorkorderAdapter extends BaseRecyclerAdapter<WorkOrderListEntity> {
	private List<WorkOrderListEntity> mData;
    private Context context;
    /**
     * FOOTER is 0 and LAYOUT is 1, and these are the view types onCreateViewHolder receives.
     */
    private final int FOOTER=0,LAYOUT=1;
 
    @SuppressWarnings("unchecked")
	public WorkorderAdapter(List list, Context context) {
		super(list, context);
	}
 
    public WorkorderAdapter(List mData, Context context,int layoutId,String status) {
        super(mData, context,layoutId);
        // No header row is used, so adapter positions map straight onto mData indexes.
        hasHead=false;
        this.status=status;
        this.mData=mData;
        this.context=context;
    }
 
    @Override
    public void setData(List<WorkOrderListEntity> data) {
        mData = data;
        this.notifyDataSetChanged();
    }
 
 
    /**
     * Example: with load-more on and 20 items, positions 0 to 19 are LAYOUT and position 20 is
     * FOOTER. With 15 items there is no footer.
     */
    @Override
    public int getItemViewType(int position) {
    	if(isCanLoadMore&&mData!=null){
    		int i=mData.size();
        	if (i>0&&i%10==0) {
				if(position==i){
					return FOOTER;			
				}
			}
    	}
    	return LAYOUT;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
    		final int position) {
		RecyclerViewHolder h = null;
		 if(isCanLoadMore){
			 if(position==0){
						// The footer is inflated without a parent, while item rows are inflated
						// against parent without being attached.
						h=new RecyclerViewHolder(mContext, layoutInflater.inflate(
										R.layout.footer_layout, null));
						setListener(parent, h, position);
					}else{
						h=new RecyclerViewHolder(mContext, layoutInflater.inflate(
								layoutId, parent, false));
						setListener(parent, h, position);
					}
        }else{
        	h=new RecyclerViewHolder(mContext, layoutInflater.inflate(
        			layoutId, parent, false));
			setListener(parent, h, position);
        }
		return h;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderhead,	final int position) {
		RecyclerViewHolder holder = (RecyclerViewHolder) holderhead;
		// This skips the footer slot, whose position equals mData.size().
		if(position<mData.size()){
			// status must be non-null. A value other than "1", "3" or "4" leaves the buttons as
			// the layout or a recycled row left them.
			if(status.equals("1")){
				holder.setText(R.id.tv_device_btn1, "点击绑定");
				holder.setClickListener(R.id.tv_device_btn1, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,AddDeviceActivity.class);
						// The position is captured when the row is bound, and the id is read from
						// mData when the button is clicked.
						intent.putExtra("id", mData.get(position).getId());
						context.startActivity(intent);
					}
				});
				holder.setClickListener(R.id.tv_device_btn2, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,FailDetailEditActivity.class);
						intent.putExtra("id", mData.get(position).getId());
						context.startActivity(intent);
					}
				});
				holder.getButton(R.id.tv_device_btn2).setVisibility(View.VISIBLE);
			}else if (status.equals("3")) {
				holder.getButton(R.id.tv_device_btn1).setVisibility(View.GONE);
				holder.getButton(R.id.tv_device_btn2).setVisibility(View.GONE);
			}else if (status.equals("4")) {
				holder.setText(R.id.tv_device_btn1, "失败详情");
				holder.setClickListener(R.id.tv_device_btn1, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,FailDetailActivity.class);
						intent.putExtra("id", mData.get(position).getId());
						context.startActivity(intent);
					}
				});
				holder.getButton(R.id.tv_device_btn2).setVisibility(View.GONE);
			}
			if(mData.size()>0){
				holder.setText(R.id.tv_device_model,mData.get(position).getModel() );
				// The formatted address and the street are joined with no separator.
				holder.setText(R.id.tv_device_address, AddressFormatUtils.AddressFormat(mData.get(position).getAddress())+mData.get(position).getStreet());
				holder.setText(R.id.tv_device_location, mData.get(position).getPosition());
			}
		}
    }
    @Override
    public int getItemCount() {
    	// An empty list returns 0, so no lone footer is shown.
    	if(mData==null||mData.size()==0){
    		return 0;
    	}
    	int i=mData.size();
    	// Example: with 10 items and load-more on, the count is 11. With 11 items it stays 11 and
    	// no footer slot is added.
    	if(i%10==0&&isCanLoadMore){
    		return mData.size()+1;
    	}else{
    		return mData.size();
    	}
    }
}
