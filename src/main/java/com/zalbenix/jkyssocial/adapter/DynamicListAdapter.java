/*
 * Shows a paged feed of posts in a list view, with a row layout picked by image count. Fetching is
 * left to subclasses through loadDynamics; results arrive in processResult or handleResult. A
 * refresh rebuilds the list from PublishDynamicTask.pendingDynamics plus the fetched page, and a
 * load-more appends the next page. Each row's holder keeps its position, so the shared click
 * listeners find the post again through the view tag. Like toggles are collected in pendingLikeIds
 * and only sent on the next refresh. Posts that are still uploading are drawn from local files and
 * offer a resend or delete dialog.
 */
package com.zalbenix.jkyssocial.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.yangxiaolong.commonlib.util.TimeFormatter;
import com.example.yangxiaolong.commonlib.widget.ConfirmTipsDialog;
import com.example.yangxiaolong.commonlib.widget.CustomDialog;
import com.example.yangxiaolong.commonlib.widget.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalbenix.R;
import com.zalbenix.activity.WebShowActivity;
import com.zalbenix.jkyssocial.activity.DynamicDetailActivity;
import com.zalbenix.jkyssocial.activity.ImageSliderActivity;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.data.DynamicListResult;
import com.zalbenix.jkyssocial.publish.PublishDynamicTask;
import com.zalbenix.util.ImageManager;
import com.zalbenix.util.tools.DeviceUtil;
import com.zalbenix.util.tools.ImageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DynamicListAdapter extends BaseAdapter implements SwipeRefreshLayout.OnRefreshListener, Response.ErrorListener, MyListView.OnLoadListener, ApiCallbacks.ResultCallback {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * No memory or disk cache. These options are used only for local files of posts that are not
     * yet published, shown by loadImage.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    private boolean loading = false;
    /**
     * Together with type 0 (no images), these values are what getItemViewType returns. getView
     * dispatches on them, so each recycled row is cast to the holder class its layout was built
     * with.
     */
    public final int TYPE_SINGLE_IMAGE = 1;
    public final int TYPE_FOUR_IMAGES = 2;
    protected final int TYPE_MULTI_IMAGE = 3;
    DisplayImageOptions cacheImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).delayBeforeLoading(4000).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(true).build();
    protected final int IMAGE_COLUMNS = 3;
    protected final int MAX_IMAGES = 9;
    protected List<Dynamic> dynamics;
    protected Activity activity;
    protected MyListView listView;
    protected View emptyView;
    protected OnResultHandledListener resultListener;
    protected ItemClickListener itemClickListener;
    ImageClickListener imageClickListener;
    SendDialogClickListener sendClickListener;
    /**
     * Ids of posts whose like state was toggled locally but not yet sent. togglePendingLike adds
     * and removes ids, and sendPendingLikes sends and clears them.
     */
    private Set<String> pendingLikeIds;

    @Override
    public void processResult(int loadType, int resultCode,
                              Object result) {
        // The cast assumes the subclass's request delivers a DynamicListResult, or null, which
        // handleResult treats as an empty page.
        handleResult(loadType, resultCode, (DynamicListResult) result);
    }

    /**
     * A null argument requests the first page. onLoad passes the created time of the last loaded
     * post to fetch the page after it.
     */
    protected abstract void loadDynamics(Long yipinId);

    public DynamicListAdapter(Activity activity, MyListView listView, OnResultHandledListener resultListener, View emptyView) {
        this.activity = activity;
        this.listView = listView;
        this.emptyView = emptyView;
        this.resultListener = resultListener;
        this.dynamics = new ArrayList<>();
        this.itemClickListener = new ItemClickListener();
        this.imageClickListener = new ImageClickListener();
        this.sendClickListener = new SendDialogClickListener();
        pendingLikeIds = new HashSet<>();
        // The first page is requested during construction. A subclass's loadDynamics therefore
        // runs before that subclass's own fields are initialized, and can rely only on state set
        // up here.
        loadDynamics(null);
    }

    /**
     * Passed to ImageManager.loadImage for post images so that load events are received but
     * ignored.
     */
    class SilentImageLoadingListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * Updates the visible row of a changed post in place, without notifyDataSetChanged. List
     * position i maps to child i - first and to data index i - header. Example: with one header
     * and first = 3, child 0 shows dynamics[2]. Only the stored model and the comment text, like
     * text and like icon are refreshed. Rows scrolled out of view get the old model and will not
     * see the change.
     */
    public void updateDynamic(Dynamic dynamic) {
        int first = listView.getFirstVisiblePosition();
        int header = listView.getHeaderViewsCount();
        int last = listView.getLastVisiblePosition();
        for(int i = first; i <= last; i++) {
            // Header views can carry no holder tag, so the null check skips them.
            DynamicViewHolder holder = (DynamicViewHolder) listView.getChildAt(i - first).getTag();
            if(holder != null) {
                if (dynamics.get(i - header).getDynamicId() != null && dynamics.get(i - header).getDynamicId().equals(dynamic.getDynamicId())) {
                    dynamics.set(i - header, dynamic);
                    holder.commentView.setText(dynamic.getCommentCount() > 0 ? String.valueOf(dynamic.getCommentCount()) : "评论");
                    holder.likeView.setText(dynamic.getLikeCount() > 0 ? String.valueOf(dynamic.getLikeCount()) : "点赞");
                    // A likeFlag of 1 selects the highlighted like icon; any other value selects
                    // the plain one.
                    if(dynamic.getLikeFlag() == 1) {
                        holder.likeView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.social_zan_new_selected), null, null, null);
                    } else {
                        holder.likeView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.social_zan_new), null, null, null);
                    }

                }
            }
        }
    }

    /**
     * Meant to be called before the list is replaced, as onRefresh does. It sends one like request
     * per loaded post whose id is pending, using the post's current likeFlag, and then forgets all
     * pending ids. Ids of posts no longer in the list are dropped without being sent.
     */
    public void sendPendingLikes() {
        if(pendingLikeIds != null || !pendingLikeIds.isEmpty()) {
            for(Dynamic dynamic : dynamics) {
                if(pendingLikeIds.contains(dynamic.getDynamicId())) {
                    ApiClient.like(null, 1, activity, dynamic.getDynamicId(), dynamic.getLikeFlag());
                }
            }
            pendingLikeIds.clear();
        }
    }

    /**
     * Toggling the same post twice cancels out, so an even number of taps sends nothing on the
     * next refresh.
     */
    public void togglePendingLike(Dynamic dynamic) {
        if(pendingLikeIds.contains(dynamic.getDynamicId())) {
            pendingLikeIds.remove(dynamic.getDynamicId());
        } else {
            pendingLikeIds.add(dynamic.getDynamicId());
        }
    }

    @Override
    public int getCount() {
        return dynamics.size();
    }

    @Override
    public Object getItem(int position) {
        return dynamics.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so any stable-id logic of the list view cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // One more than the highest type value returned by getItemViewType, which ranges from 0 to
        // 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Dynamic dynamic = dynamics.get(position);
        List<String> images = dynamic.getImages();
        // Example: 1 image gives the single type and 4 images the 2x2 type. 2, 3 or 5 and more
        // images all use the three-column grid.
        if (images == null || images.isEmpty()) {
            return 0;
        } else if (images.size() == 1) {
            return TYPE_SINGLE_IMAGE;
        } else if (images.size() == 4) {
            return TYPE_FOUR_IMAGES;
        } else {
            return TYPE_MULTI_IMAGE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Dynamic dynamic = dynamics.get(position);

        int viewType = getItemViewType(position);
        if (viewType == 0) {
            return getTextItemView(position, dynamic, convertView, parent);
        } else if (viewType == TYPE_SINGLE_IMAGE) {
            return getOneImageView(position, dynamic, convertView, parent);
        } else if (viewType == TYPE_FOUR_IMAGES) {
            return getFourImageView(position, dynamic, convertView, parent);
        } else {
            return getMultiImageView(position, dynamic, convertView, parent);
        }
    }

    /**
     * Holds the views of one row, found once by findViews and stored as the row's tag. position is
     * rewritten on every bind, so click listeners always read the row's current data index.
     */
    public class DynamicViewHolder {
        public View headerView;
        public ImageView avatarView;
        public ImageView vFlagView;
        public TextView nicknameView;
        public TextView createTimeView;
        public TextView contentView;
        public TextView likeView;
        public TextView commentView;
        public View itemView;
        public int position;
        public ProgressBar sendingBar;
        public ImageView sendErrorView;
        public TextView sendStatusView;
    }

    class SingleImageHolder extends DynamicViewHolder {
        public ImageView image;
        public ViewGroup.LayoutParams defaultImageParams;
    }

    class MultiImageHolder extends DynamicViewHolder {
        /**
         * Three row slots. The four-image layout fills only the first two.
         */
        public LinearLayout[] imageRows;
    }

    protected void findViews(DynamicViewHolder holder, View rootView) {
        holder.itemView = rootView;
        holder.headerView = rootView.findViewById(R.id.header);
        holder.avatarView = (ImageView)rootView.findViewById(R.id.avatar);
        holder.vFlagView = (ImageView)rootView.findViewById(R.id.vFlag);
        holder.nicknameView = (TextView)rootView.findViewById(R.id.nickname);
        holder.createTimeView = (TextView)rootView.findViewById(R.id.createTime);
        holder.contentView = (TextView)rootView.findViewById(R.id.content);
        holder.likeView = (TextView)rootView.findViewById(R.id.zan);
        holder.commentView = (TextView)rootView.findViewById(R.id.comment);
        holder.sendingBar = (ProgressBar)rootView.findViewById(R.id.sendingBar);
        holder.sendErrorView = (ImageView)rootView.findViewById(R.id.sendError);
        holder.sendStatusView = (TextView)rootView.findViewById(R.id.sendStatus);
    }

    /**
     * Binds the fields every row type shares and wires the shared listeners. statusAndroid 1 shows
     * the sending spinner, and 2 shows the error icon and text, which open the resend dialog. The
     * comment view's tag_second of true tells ItemClickListener to open the detail screen at the
     * comments. The row view carries no such flag.
     */
    protected void bindCommon(int position, DynamicViewHolder holder, Dynamic dynamic) {
        holder.position = position;
        holder.itemView.setOnClickListener(itemClickListener);
        // Avatar, badge and nickname are skipped when the owner is null, so a recycled row then
        // keeps the previous post's values.
        if(dynamic.getOwner() != null) {
            ImageManager.loadImage("http://static.social-app.example/" + dynamic.getOwner().getImgUrl(), null, holder.avatarView, ImageManager.avatarOptions);
            holder.vFlagView.setVisibility(dynamic.getOwner().getvFlag() == 1 ? View.VISIBLE : View.GONE);
            holder.nicknameView.setText(dynamic.getOwner().getUserName());
        }
        holder.createTimeView.setText(TimeFormatter.format(dynamic.getCreatedTime()));
        if(!TextUtils.isEmpty(dynamic.getContent())) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(dynamic.getContent());
        } else {
            holder.contentView.setVisibility(View.GONE);
        }
        holder.likeView.setText(dynamic.getLikeCount() > 0 ? String.valueOf(dynamic.getLikeCount()) : "点赞");
        holder.commentView.setTag(holder);
        holder.commentView.setTag(R.id.tag_second, true);
        holder.commentView.setOnClickListener(itemClickListener);
        holder.commentView.setText(dynamic.getCommentCount() > 0 ? String.valueOf(dynamic.getCommentCount()) : "评论");
        holder.sendingBar.setVisibility(dynamic.getStatusAndroid() == 1 ? View.VISIBLE : View.GONE);
        holder.sendErrorView.setVisibility(dynamic.getStatusAndroid() == 2 ? View.VISIBLE : View.GONE);
        holder.sendStatusView.setVisibility(dynamic.getStatusAndroid() == 2 ? View.VISIBLE : View.GONE);
        holder.sendErrorView.setTag(holder);
        holder.sendStatusView.setTag(holder);
        holder.sendErrorView.setOnClickListener(sendClickListener);
        holder.sendStatusView.setOnClickListener(sendClickListener);
        // A dynamic still sending after five minutes is marked as failed
        if(dynamic.getStatusAndroid() == 1 && System.currentTimeMillis() - dynamic.getCreatedTime() > 5 * 60 * 1000) {
            dynamic.setStatusAndroid(2);
        }
    }

    private View getTextItemView(int position, Dynamic dynamic, View convertView, ViewGroup parent) {
        DynamicViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.social_item_list_text_dynamic, parent, false);
            holder = new DynamicViewHolder();
            findViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (DynamicViewHolder) convertView.getTag();
        }
        bindCommon(position, holder, dynamic);
        return convertView;
    }

    private View getOneImageView(int position, Dynamic dynamic, View convertView, ViewGroup parent) {
        SingleImageHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.social_item_list_one_image_dynamic, parent, false);
            holder = new SingleImageHolder();
            findViews(holder, convertView);
            holder.image = (ImageView)convertView.findViewById(R.id.image);
            holder.defaultImageParams = holder.image.getLayoutParams();
            convertView.setTag(holder);
        } else {
            holder = (SingleImageHolder) convertView.getTag();
        }
        bindCommon(position, holder, dynamic);

        // The density is used as an integer multiplier for all pixel sizes below.
        int displayMetrics = DeviceUtil.getDensity();
        String imageUrl = dynamic.getImages().get(0);
        // Example: "photo_300x200.jpg" yields "300x200", so the requested size is 300x200 times
        // the density. The getRatioImageParam result is given 200x200 times the density as its
        // second pair of arguments.
        try {
            // The image size is encoded in the file name as "_<width>x<height>."
            String size = imageUrl.substring(imageUrl.lastIndexOf('_') + 1, imageUrl.lastIndexOf('.'));
            String[] wh = size.split("x");
            ImageUtil.ImageParam param = ImageUtil.getRatioImageParam(Integer.parseInt(wh[0]) * displayMetrics, Integer.parseInt(wh[1]) * displayMetrics, 200 * displayMetrics, 200 * displayMetrics);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(param.width, param.height);
            params.setMargins(10 * displayMetrics, 0, 10 * displayMetrics, 10 * displayMetrics);
            holder.image.setLayoutParams(params);
        } catch(Exception e) {
            holder.image.setLayoutParams(holder.defaultImageParams);
        }
        // tag_first holds the post and tag_second the image index, which ImageClickListener reads
        // to open the slider at that image.
        holder.image.setTag(R.id.tag_first, dynamic);
        holder.image.setTag(R.id.tag_second, 0);
        holder.image.setOnClickListener(imageClickListener);
        loadImage(dynamic, holder.image, 0);

        return convertView;
    }

    /**
     * Published posts (status 0) load the small remote version of image i. All other statuses
     * treat the stored path as a local file still on the device.
     */
    private void loadImage(Dynamic dynamic, ImageView view, int i) {
        if(dynamic.getStatusAndroid() == 0) {
            ImageManager.loadImage("http://static.social-app.example/" + ImageUtil.getSmallImageUrl(dynamic.getImages().get(i)),
                    null, view,
                    new SilentImageLoadingListener());
        } else {
            imageLoader.displayImage("file://" + dynamic.getImages().get(i), view, imageOptions);
        }
    }

    /**
     * Builds two rows of three image views but binds only the first two columns, forming a 2x2
     * grid of indexes 0 to 3. imageRows[2] stays null in this layout.
     */
    private View getFourImageView(int position, Dynamic dynamic, View convertView, ViewGroup parent) {
        MultiImageHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.social_item_list_multi_image_dynamic, parent, false);
            holder = new MultiImageHolder();
            findViews(holder, convertView);
            ViewGroup content = (ViewGroup)convertView.findViewById(R.id.imageContent);
            holder.imageRows = new LinearLayout[3];
            // Rows are inflated only when a new row view is created. Recycled views already
            // contain them and must not get them again.
            for(int i = 0; i < 2; i++) {
                holder.imageRows[i] = (LinearLayout) inflater.inflate(R.layout.social_include_listitem_content_2_line, content, false);
                addImageViews(3, holder.imageRows[i], inflater, R.color.white);
                content.addView(holder.imageRows[i]);
            }
            convertView.setTag(holder);
        } else {
            holder = (MultiImageHolder) convertView.getTag();
        }
        bindCommon(position, holder, dynamic);

        int index = 0;
        for(int i = 0; i < 2; i++) {
            holder.imageRows[i].setVisibility(View.VISIBLE);
            for(int j = 0; j < 2; j++) {
                ImageView image = (ImageView) holder.imageRows[i].getChildAt(j);
                image.setTag(R.id.tag_first, dynamic);
                image.setTag(R.id.tag_second, index);
                image.setOnClickListener(imageClickListener);
                loadImage(dynamic, image, index);
                image.setVisibility(View.VISIBLE);
                index++;
            }
        }

        return convertView;
    }

    private View getMultiImageView(int position, Dynamic dynamic, View convertView, ViewGroup parent) {
        MultiImageHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.social_item_list_multi_image_dynamic, parent, false);
            holder = new MultiImageHolder();
            findViews(holder, convertView);
            ViewGroup content = (ViewGroup)convertView.findViewById(R.id.imageContent);
            holder.imageRows = new LinearLayout[3];
            for(int i = 0; i < 3; i++) {
                holder.imageRows[i] = (LinearLayout) inflater.inflate(R.layout.social_include_listitem_content_2_line, content, false);
                addImageViews(IMAGE_COLUMNS, holder.imageRows[i], inflater, R.color.bg_page);
                content.addView(holder.imageRows[i]);
            }
            convertView.setTag(holder);
        } else {
            holder = (MultiImageHolder) convertView.getTag();
        }
        bindCommon(position, holder, dynamic);

        // Shows at most MAX_IMAGES images. Any beyond the ninth are not drawn in the row but still
        // reach the slider through the full list.
        int count = 0;
        if(dynamic.getImages().size() < MAX_IMAGES) {
            count = dynamic.getImages().size();
        } else {
            count = MAX_IMAGES;
        }

        // Rows needed, rounded up. Example: 5 images give (5 - 1) / 3 + 1 = 2 rows.
        int line = count == 0? 0 : (count - 1) / IMAGE_COLUMNS + 1;
        int index = 0;

        for(int i = 0; i < 3; i++) {
            if(i < line) {
                holder.imageRows[i].setVisibility(View.VISIBLE);
                if(i != line - 1) {
                    for(int j = 0; j < 3; j++) {
                        ImageView image = (ImageView) holder.imageRows[i].getChildAt(j);
                        image.setTag(R.id.tag_first, dynamic);
                        image.setTag(R.id.tag_second, index);
                        image.setOnClickListener(imageClickListener);
                        loadImage(dynamic, image, index);
                        image.setVisibility(View.VISIBLE);
                        index++;
                    }
                } else {
                    // Images in the last row, from 1 to 3. Example: 5 images give (4 % 3) + 1 = 2,
                    // so column 2 is hidden.
                    int remain = (count - 1) % IMAGE_COLUMNS + 1;
                    for(int j = 0; j < 3; j++) {
                        if(j < remain) {
                            ImageView image = (ImageView) holder.imageRows[i].getChildAt(j);
                            image.setTag(R.id.tag_first, dynamic);
                            image.setTag(R.id.tag_second, index);
                            image.setOnClickListener(imageClickListener);
                            loadImage(dynamic, image, index);
                            image.setVisibility(View.VISIBLE);
                            index++;
                        } else {
                            ImageView image = (ImageView) holder.imageRows[i].getChildAt(j);
                            image.setImageResource(R.color.white);
                            // INVISIBLE rather than GONE keeps the empty slot's width, so the
                            // remaining images stay aligned with the full rows above.
                            image.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } else {
                holder.imageRows[i].setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Every image after the first gets zero width with weight 1 and a left margin, so those
     * columns share the row's remaining width. The first keeps its inflated layout params.
     */
    protected void addImageViews(int count, LinearLayout layout, LayoutInflater inflater, int backgroundRes) {
        for(int i = 0; i < count; i++) {
            ImageView item = (ImageView)inflater.inflate(R.layout.social_include_listitem_content_image, layout, false);
            item.setBackgroundResource(backgroundRes);
            if(i != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(10 * DeviceUtil.getDensity(), 0, 0, 0);
                item.setLayoutParams(params);
            }
            layout.addView(item);
        }
    }

    /**
     * Places a new post at the top and hides the empty view. Used for posts that have just been
     * created.
     */
    public void prependDynamic(Dynamic dynamic) {
        dynamics.add(0, dynamic);
        emptyView.setVisibility(View.GONE);
        notifyDataSetChanged();
    }

    public void replaceDynamic(Dynamic newDynamic, Dynamic oldDynamic) {
        // Lookup uses Dynamic.equals. If the old post is not found, nothing changes.
        int position = dynamics.indexOf(oldDynamic);
        if(position >= 0 && position < dynamics.size()) {
            dynamics.set(position, newDynamic);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the post with this id and redraws. An empty or null id does nothing.
     */
    public void removeDynamic(String dynamicId) {
        if(!TextUtils.isEmpty(dynamicId)) {
            for(int i = 0; i < dynamics.size(); i++) {
                if(dynamicId.equals(dynamics.get(i).getDynamicId())) {
                    dynamics.remove(i);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Opens a post only when it is published (status 0). Posts with an HTML link open in the web
     * view activity. Others open the detail screen with request code 1, so the activity gets the
     * result back.
     */
    class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DynamicViewHolder holder = (DynamicViewHolder) v.getTag();
            Dynamic dynamic =  dynamics.get(holder.position);
            if(dynamic.getStatusAndroid() == 0) {
                int position = holder.position;
                if(dynamic.getHtmlHref() == null) {
                    Intent intent = new Intent(activity, DynamicDetailActivity.class);
                    intent.putExtra("dynamic", dynamics.get(position));
                    // For the comment view this is true; for the row view the tag is unset, so
                    // null is passed.
                    intent.putExtra("comment", (Boolean)v.getTag(R.id.tag_second));
                    activity.startActivityForResult(intent, 1);
                } else{
                    Intent intent = new Intent(activity, WebShowActivity.class);
                    intent.putExtra("dynamic", dynamic);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Reads the post and image index from the tags set while binding, and opens the slider with
     * the post's whole image list. Unpublished posts ignore taps.
     */
    public class ImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Dynamic dynamic = (Dynamic) v.getTag(R.id.tag_first);
            if(dynamic.getStatusAndroid() == 0) {
                List<String> images = dynamic.getImages();
                int index = (Integer) v.getTag(R.id.tag_second);
                Intent intent = new Intent(activity, ImageSliderActivity.class);
                intent.putExtra("imageList", (Serializable) images);
                intent.putExtra("index", index);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * loadType 1 means a refresh. The list is rebuilt from the posts still being published,
     * followed by the new page, and loading is enabled again. Any other type appends. An empty or
     * null page stops further loads, and on a refresh shows the empty view when nothing is
     * pending. In every case the list's load state is ended and the listener is told.
     */
    public void handleResult(int loadType, int resultCode,
                             DynamicListResult result) {
        if(result != null && result.getDynamicList() != null && !result.getDynamicList().isEmpty()) {
            if(loadType == 1) {
                // A new list object is assigned instead of clearing, so posts held by earlier
                // holders or listeners are not changed here.
                dynamics = new ArrayList<>();
                dynamics.addAll(PublishDynamicTask.pendingDynamics);
                emptyView.setVisibility(View.GONE);
                listView.resumeLoad();
            }
            dynamics.addAll(result.getDynamicList());
            notifyDataSetChanged();
        } else {
            if(loadType == 1) {
                dynamics = new ArrayList<>();
                dynamics.addAll(PublishDynamicTask.pendingDynamics);
                if(dynamics.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                notifyDataSetChanged();
            }
            listView.forbidLoad("已经全部加载完毕", true);
        }
        loading = false;
        listView.endLoad();

        if(resultListener != null) {
            resultListener.onResultHandled();
        }
    }

    /**
     * Pending likes go out before the reload, so the fresh page reflects them.
     */
    @Override
    public void onRefresh() {
        sendPendingLikes();
        loadDynamics(null);
    }

    @Override
    public void onLoad() {
        // Nothing is requested when the list is empty, because there is no last created time to
        // page from.
        if(dynamics.size() > 0) {
            loadDynamics(dynamics.get(dynamics.size() - 1).getCreatedTime());
        }
    }

    /**
     * A failed request only ends the load state and notifies the listener. The list and the
     * pending likes are left as they were.
     */
    @Override
    public void onErrorResponse(VolleyError arg0) {
        loading = false;
        if(resultListener != null) {
            resultListener.onResultHandled();
        }
        listView.endLoad();
    }

    class SendDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            new SendDynamicDialog(activity, (DynamicViewHolder) v.getTag()).show();
        }
    }

    /**
     * Offers resend and delete for a failed post, found through the holder's current position when
     * a button is tapped.
     */
    class SendDynamicDialog extends CustomDialog {
        private DynamicViewHolder holder;

        public SendDynamicDialog(Context context, DynamicViewHolder holder) {
            super(context);
            this.holder = holder;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.social_dialog_send_dynamic);
            findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dynamic dynamic = dynamics.get(holder.position);
                    // Only a failed post (status 2) is resent. Resetting the created time restarts
                    // the five-minute sending timeout checked in bindCommon.
                    if(dynamic.getStatusAndroid() == 2) {
                        dynamic.setCreatedTime(System.currentTimeMillis());
                        dynamic.setStatusAndroid(1);
                        new PublishDynamicTask(dynamic, activity).start();
                        // The holder's views are switched directly so the row shows sending at
                        // once, without a redraw.
                        holder.sendingBar.setVisibility(View.VISIBLE);
                        holder.sendErrorView.setVisibility(View.GONE);
                        holder.sendStatusView.setVisibility(View.GONE);
                    }
                    dismiss();
                }
            });

            findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ConfirmTipsDialog(activity, "删除后无法恢复，请确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After confirmation, the post is removed both from this list and from
                            // the shared pending list, so a later refresh does not bring it back.
                            Dynamic dynamic = dynamics.get(holder.position);
                            dynamics.remove(holder.position);
                            PublishDynamicTask.pendingDynamics.remove(dynamic);
                            notifyDataSetChanged();
                        }
                    }).show();
                    dismiss();
                }
            });
        }
    }

    /**
     * Called after each response, success or error, for example to stop a refresh indicator.
     */
    public interface OnResultHandledListener {
        public void onResultHandled();
    }
}
