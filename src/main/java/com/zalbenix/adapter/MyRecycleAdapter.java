/*
 * Binds nearby-person records into RecyclerView rows built from the nearbylistlayout layout. Each
 * row shows the nickname, the raw distance value and the name, model and brand of the first
 * device. No avatar is loaded here and no click handling is set. setData replaces the list
 * whenever it is non-null, empty lists included, and redraws all rows.
 */
package com.zalbenix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zalbenix.R;
import com.zalbenix.httpmanager.responsedata.NearbyPersonVos;

import java.util.List;

public class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.ViewHolder> {

    Context mContext;

    private LayoutInflater mInflater;

    public MyRecycleAdapter(Context mContext, List<NearbyPersonVos> data) {
        // On a fresh instance this is always null, so the inflater comes from the constructor's
        // context.
        if (mInflater == null) { //每次进来，都重新得到一个mInflater
        mInflater=LayoutInflater.from(mContext);
    }
        this.data = data;
        this.mContext=mContext;
    }

    //创建内部ViewHolder,用于对控件实例进行缓存
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_distances;
        TextView tv_device_name;
        TextView tv_device_logo;
        TextView getTv_device_token;
        TextView tv_device_token_nearby;
        TextView tv_logo_nearby_list;
        TextView tv_devicev_nearby_list;
        TextView tv_user;
        RelativeLayout line_cicle;
        RoundedImageView avatar;
        ImageView iv_more;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_distances=(TextView) itemView.findViewById(R.id.disstaces_nearby_list);
            tv_device_name=(TextView) itemView.findViewById(R.id.device_nearby_list);
            tv_device_logo=(TextView) itemView.findViewById(R.id.logoname_nearby_list);
            getTv_device_token=(TextView) itemView.findViewById(R.id.token_num_nearby);
            tv_device_token_nearby=(TextView) itemView.findViewById(R.id.device_token_nearby);
            tv_logo_nearby_list=(TextView) itemView.findViewById(R.id.logo_nearby_list);
            tv_devicev_nearby_list=(TextView) itemView.findViewById(R.id.devicev_nearby_list);
            // Looked up by relative_line2, an id distinct from the strip id used by the list
            // adapter.
            line_cicle=(RelativeLayout) itemView.findViewById(R.id.relative_line2);
            avatar= (RoundedImageView) itemView.findViewById(R.id.iv_nearby_list_avator);
            iv_more= (ImageView) itemView.findViewById(R.id.nearby_list_more);
            tv_user= (TextView) itemView.findViewById(R.id.user_nearby_name);

        }
    }

    //填充onCreateViewHolder方法返回的holder中的控件
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // The list and each person's device list must be non-null; a null one throws while
            // binding.
            List<NearbyPersonVos.Devices> devices = data.get(position).getDevices();
            String distance = data.get(position).getDistance();

            holder.tv_user.setText(data.get(position).getNickname());
            // The distance is shown as received, with no unit and no special case for zero.
            holder.tv_distances.setText(distance);
            data.get(position).getavatar();

            // Only the first device is shown. With none, its texts are cleared so a recycled
            // holder does not keep the previous row's device.
            if (devices.size() != 0) {

                String pt_name = devices.get(0).getPt_name();
                devices.get(0).getCircleid();
                String brandname = devices.get(0).getBrandname();
                devices.get(0).getLogo();
                String pt_model = devices.get(0).getPt_model();
                holder.tv_device_name.setText(pt_name);
                holder.getTv_device_token.setText(pt_model);
                holder.tv_device_logo.setText(brandname);

            } else {
                holder.getTv_device_token.setText("");
                holder.tv_device_logo.setText("");
                holder.tv_device_name.setText("");
            }

    }
    //重写onCreateViewHolder方法，返回一个自定义的ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = this.mInflater;
        // from is static, so the inflater is taken from the parent's context and the stored field
        // plays no part. A null root means the layout's root gets no LayoutParams from this call.
        View view = mInflater.from(parent.getContext()).inflate(R.layout.nearbylistlayout, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;

    }

    @Override
    public int getItemCount() {
        // Requires a non-null list from construction on, since setData ignores null and cannot
        // repair it.
        return data.size();
    }
    private List<NearbyPersonVos> data;

    /**
     * Accepts an empty list, which clears every row; null leaves the current data in place.
     */
    public void setData(List<NearbyPersonVos> data) {
        if(data!=null){
            this.data = data;
            notifyDataSetChanged();
        }
    }

}
