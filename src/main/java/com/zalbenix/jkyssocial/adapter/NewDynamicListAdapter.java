/*
 * Shows a feed of community posts in a RecyclerView, one row layout per post with up to nine
 * images in a three-by-three grid. Subclasses send the requests, and the replies arrive in
 * processResult with the load type as the request code; handleResult rebuilds or extends
 * dynamicList and reports a code to the DataLoadListener. Rows of local posts (statusAndroid 1
 * sending, 2 failed) come from PublishDynamicTask.pendingDynamics and ignore taps except on the
 * resend label. Like taps change the post in place and tell the server without waiting for its
 * reply.
 */
package com.zalbenix.jkyssocial.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.util.TimeFormatter;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.activity.WebShowActivity;
import com.zalbenix.jkyssocial.activity.CircleMainActivity;
import com.zalbenix.jkyssocial.activity.DynamicDetailActivity;
import com.zalbenix.jkyssocial.activity.ImageSliderActivity;
import com.zalbenix.jkyssocial.activity.PersonalSpaceActivity;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.data.DynamicListResult;
import com.zalbenix.jkyssocial.listener.DataLoadListener;
import com.zalbenix.jkyssocial.publish.PublishDynamicTask;
import com.zalbenix.util.ImageManager;
import com.zalbenix.util.tools.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the community feeds shown in a RecyclerView. Subclasses send the requests: refresh
 * (load type 1, first page), loadNew (2, newest page) and loadMore (3, next page); the pages
 * come back through processResult. Local posts still sending or failed come first.
 */
public abstract class NewDynamicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ApiCallbacks.ResultCallback {
    /**
     * Prefix for avatar and image paths from the server; local images use file paths instead.
     */
    private static final String IMAGE_HOST = "http://static.social-app.example/";
    /**
     * The holder builds exactly this many image views, three rows of three.
     */
    private static final int MAX_IMAGES = 9;
    protected Context context;
    protected DataLoadListener listener;
    /**
     * fillDynamicList assigns a new list on each rebuild, so a reference kept to the old one goes
     * stale.
     */
    protected List<Dynamic> dynamicList = new ArrayList<>();
    /**
     * Created time of the last post shown: the paging cursor of the time-ordered feeds.
     */
    protected Long lastCreatedTime;
    /**
     * Paging position the server returned with the last page.
     */
    protected String baseLine;

    public NewDynamicListAdapter(Context context, DataLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract void refresh();

    public abstract void loadNew();

    public abstract void loadMore();

    @Override
    public int getItemCount() {
        return dynamicList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; the view type is not looked at.
        return new DynamicTextViewHolder(LayoutInflater.from(context).inflate(R.layout.social_item_new_dynamic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTextViewHolder((DynamicTextViewHolder) holder, position);
    }

    public void bindTextViewHolder(final DynamicTextViewHolder holder, int position) {
        final Dynamic dynamic = dynamicList.get(position);
        // A post without an owner leaves avatar, flag and nickname as the recycled row last showed
        // them.
        if (dynamic.getOwner() != null) {
            ImageManager.loadImageByDefaultImage(IMAGE_HOST + dynamic.getOwner().getImgUrl(), null, holder.avatar, R.drawable.social_avatar);
            ImageManager.setVFlag(holder.vFlag, dynamic.getOwner());
            holder.nickname.setText(dynamic.getOwner().getUserName());
        }
        holder.createTime.setText(TimeFormatter.format(dynamic.getCreatedTime()));
        // Title and content collapse when null or empty so the row leaves no gap.
        holder.title.setVisibility(TextUtils.isEmpty(dynamic.getTitle()) ? View.GONE : View.VISIBLE);
        holder.title.setText(dynamic.getTitle());
        holder.content.setVisibility(TextUtils.isEmpty(dynamic.getContent()) ? View.GONE : View.VISIBLE);
        holder.content.setText(dynamic.getContent());
        bindImages(holder, dynamic);
        // The tag views and renqiTV are always hidden or cleared in this feed.
        holder.circleRecommendTag.setVisibility(View.GONE);
        holder.circleOwnerTag.setVisibility(View.GONE);
        holder.tvTop.setVisibility(View.GONE);
        holder.renqiTV.setText(null);
        holder.comeVG.setVisibility(dynamic.getCircle() != null ? View.VISIBLE : View.GONE);
        // A count of zero shows a fixed label instead of the number, so a post with no likes shows
        // the like label.
        holder.zan.setText(dynamic.getLikeCount() > 0 ? String.valueOf(dynamic.getLikeCount()) : "点赞");
        holder.zan.setCompoundDrawablesWithIntrinsicBounds(dynamic.getLikeFlag() == 1
                ? R.drawable.social_zan_new_selected : R.drawable.social_zan_new, 0, 0, 0);
        holder.comment.setText(dynamic.getCommentCount() > 0 ? String.valueOf(dynamic.getCommentCount()) : "评论");
        // Status 1 shows the sending label, 2 the failed label that doubles as the resend button;
        // 0, a post on the server, hides it.
        if (dynamic.getStatusAndroid() == 1) {
            holder.sendStatus.setVisibility(View.VISIBLE);
            holder.sendStatus.setText("发送中…");
        } else if (dynamic.getStatusAndroid() == 2) {
            holder.sendStatus.setVisibility(View.VISIBLE);
            holder.sendStatus.setText("发送失败，点击重发");
        } else {
            holder.sendStatus.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDynamic(dynamic, false);
            }
        });
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDynamic(dynamic, true);
            }
        });
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a member's space needs a posted post with an owner and a passing
                // checkLogin.
                if (dynamic.getStatusAndroid() == 0 && dynamic.getOwner() != null && checkLogin()) {
                    Intent intent = new Intent(context, PersonalSpaceActivity.class);
                    intent.putExtra("otherBuddy", dynamic.getOwner());
                    context.startActivity(intent);
                }
            }
        });
        holder.comeVG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CircleMainActivity.class);
                intent.putExtra("circle", dynamic.getCircle());
                context.startActivity(intent);
            }
        });
        holder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local posts and users who fail checkLogin cannot like.
                if (dynamic.getStatusAndroid() != 0 || !checkLogin()) {
                    return;
                }
                // Toggles at once: the flag and count change before the request, and since like
                // gets no callback a failed request leaves the changed state shown.
                if (dynamic.getLikeFlag() == 1) {
                    dynamic.setLikeFlag(0);
                    dynamic.decrLikeCount();
                } else {
                    dynamic.setLikeFlag(1);
                    dynamic.incrLikeCount();
                }
                ApiClient.like(null, 1, context, dynamic.getDynamicId(), dynamic.getLikeFlag());
                // Rebinds only this row, taking the position from the holder as it may have moved
                // since binding.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        holder.sendStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed post resends: it gets a new created time and status 1 so the row
                // shows the sending label at once while PublishDynamicTask sends it.
                if (dynamic.getStatusAndroid() == 2) {
                    dynamic.setCreatedTime(System.currentTimeMillis());
                    dynamic.setStatusAndroid(1);
                    new PublishDynamicTask(dynamic, context).start();
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        });
    }

    private void bindImages(DynamicTextViewHolder holder, final Dynamic dynamic) {
        final List<String> images = dynamic.getImages();
        // Images past nine are not shown; a null list counts as none.
        int count = images == null ? 0 : Math.min(images.size(), MAX_IMAGES);
        for (int i = 0; i < MAX_IMAGES; i++) {
            ImageView image = holder.images[i];
            LinearLayout row = (LinearLayout) image.getParent();
            // A row shows when its first slot is used: with 4 images, i / 3 * 3 gives 0, 3 and 6,
            // so rows 0 and 1 show and row 2 is gone.
            row.setVisibility(i / 3 * 3 < count ? View.VISIBLE : View.GONE);
            if (i >= count) {
                // Unused slots in a shown row are invisible, not gone, so they still take their
                // space in the row; clearing the drawable drops a recycled row's old image.
                image.setVisibility(View.INVISIBLE);
                image.setImageDrawable(null);
                continue;
            }
            image.setVisibility(View.VISIBLE);
            // Posted images load the small version from the server; local ones load from the
            // device path.
            if (dynamic.getStatusAndroid() == 0) {
                ImageManager.loadImage(IMAGE_HOST + ImageUtil.getSmallImageUrl(images.get(i)), context, image);
            } else {
                ImageManager.loadImage("file://" + images.get(i), context, image);
            }
            final int index = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slider opens only for posted posts and gets a copy of the whole image
                    // list with the tapped index, which can include images beyond the nine shown.
                    if (dynamic.getStatusAndroid() == 0) {
                        Intent intent = new Intent(context, ImageSliderActivity.class);
                        intent.putExtra("imageList", new ArrayList<>(images));
                        intent.putExtra("index", index);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    private void openDynamic(Dynamic dynamic, boolean comment) {
        // Local posts do not open.
        if (dynamic.getStatusAndroid() != 0) {
            return;
        }
        Intent intent;
        // Posts with an htmlHref open in the web screen, which gets no comment flag; others open
        // the detail screen.
        if (dynamic.getHtmlHref() == null) {
            intent = new Intent(context, DynamicDetailActivity.class);
            intent.putExtra("comment", comment);
        } else {
            intent = new Intent(context, WebShowActivity.class);
        }
        intent.putExtra("dynamic", dynamic);
        if (dynamic.getHtmlHref() == null && context instanceof Activity) {
            // The detail returns the changed post ("dynamic") or the removed one ("delDynamicId")
            // under request 1, as DynamicListAdapter opens it.
            ((Activity) context).startActivityForResult(intent, 1);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * With an Activity context App checks the login against it; otherwise it passes whenever App's
     * checkVistor is false.
     */
    private boolean checkLogin() {
        if (context instanceof Activity) {
            return App.getInstence().checkLogin((Activity) context);
        }
        return !App.getInstence().checkVistor();
    }

    @Override
    public void processResult(int what, int status, Object result) {
        // The request code is the load type; the cast fails for any other result type, while a
        // null result passes through.
        handleResult(what, status, (DynamicListResult) result);
    }

    /**
     * Load type 1 and 2 replace the list (local posts first), 3 appends the page.
     */
    public void handleResult(int loadType, int status, DynamicListResult result) {
        // Type 3 appends: a valid page adds its posts, moves both cursors and reports 0; an empty
        // or failed page reports -2 and leaves the list as it was.
        if (loadType == 3) {
            if (isValidResult(result)) {
                baseLine = result.getBaseLine();
                dynamicList.addAll(result.getDynamicList());
                notifyDataSetChanged();
                afterLoadMore(result);
                listener.onLoadMoreFinished(0);
            } else {
                listener.onLoadMoreFinished(-2);
            }
            return;
        }
        fillDynamicList(result);
        // Types 1 and 2 report 0 for a page with posts, -2 when the list is empty afterwards and
        // -1 otherwise; for example a failed refresh over 5 shown posts keeps them and reports -1.
        int code = isValidResult(result) ? 0 : dynamicList.isEmpty() ? -2 : -1;
        if (loadType == 1) {
            listener.onRefreshFinished(code);
        } else {
            listener.onLoadNewFinished(code);
        }
    }

    public boolean isValidResult(DynamicListResult result) {
        return result != null && result.getDynamicList() != null && !result.getDynamicList().isEmpty();
    }

    /**
     * Shows the local posts followed by the page, when the page holds posts.
     */
    public void fillDynamicList(DynamicListResult result) {
        // A failed reply over a non-empty list keeps what is shown; a failure over an empty list
        // still rebuilds, so pending local posts appear.
        if ((result == null || !"0000".equals(result.getReturnCode())) && !dynamicList.isEmpty()) {
            return;
        }
        // Pending local posts go first, copied so later changes to the adapter's list do not touch
        // the shared pending list.
        dynamicList = new ArrayList<>(PublishDynamicTask.pendingDynamics);
        // A successful reply with no posts leaves only the pending posts and keeps the old
        // baseLine.
        if (isValidResult(result)) {
            baseLine = result.getBaseLine();
            dynamicList.addAll(result.getDynamicList());
            afterLoadMore(result);
        }
        notifyDataSetChanged();
    }

    /**
     * Moves the time cursor to the last post shown.
     */
    public void afterLoadMore(DynamicListResult result) {
        if (!dynamicList.isEmpty()) {
            // Its callers run it only after adding a non-empty page, so the last row is a server
            // post; an empty list would leave the cursor unchanged.
            lastCreatedTime = dynamicList.get(dynamicList.size() - 1).getCreatedTime();
        }
    }

    public void prependDynamic(Dynamic dynamic) {
        // Adds to the very top, above any pending posts already shown.
        dynamicList.add(0, dynamic);
        notifyDataSetChanged();
    }

    public void replaceDynamic(Dynamic newDynamic, Dynamic oldDynamic) {
        // Matches with equals and replaces only the first match; an unknown old post changes
        // nothing and skips the refresh.
        int position = dynamicList.indexOf(oldDynamic);
        if (position >= 0) {
            dynamicList.set(position, newDynamic);
            notifyDataSetChanged();
        }
    }

    /** Shows the post as the detail screen returned it, in place of the row with its id. */
    public void updateDynamic(Dynamic dynamic) {
        for (int i = 0; i < dynamicList.size(); i++) {
            // Every row with the same non-null id is replaced; a post without an id replaces
            // nothing but still refreshes the list.
            if (dynamic.getDynamicId() != null && dynamic.getDynamicId().equals(dynamicList.get(i).getDynamicId())) {
                dynamicList.set(i, dynamic);
            }
        }
        notifyDataSetChanged();
    }

    public void removeDynamic(String dynamicId) {
        // Walks backward so removing a row does not shift the next one to check past the index.
        for (int i = dynamicList.size() - 1; i >= 0; i--) {
            if (dynamicId != null && dynamicId.equals(dynamicList.get(i).getDynamicId())) {
                dynamicList.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public static class DynamicTextViewHolder extends RecyclerView.ViewHolder {
        public View header;
        public ImageView avatar;
        public ImageView vFlag;
        public TextView nickname;
        public TextView createTime;
        public TextView title;
        public TextView content;
        public ImageView[] images = new ImageView[MAX_IMAGES];
        public View comeVG;
        public TextView circleRecommendTag;
        public TextView circleOwnerTag;
        public TextView tvTop;
        public TextView renqiTV;
        public TextView sendStatus;
        public TextView zan;
        public TextView comment;

        public DynamicTextViewHolder(View view) {
            super(view);
            header = view.findViewById(R.id.header);
            avatar = (ImageView) view.findViewById(R.id.avatar);
            vFlag = (ImageView) view.findViewById(R.id.vFlag);
            nickname = (TextView) view.findViewById(R.id.nickname);
            createTime = (TextView) view.findViewById(R.id.createTime);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            comeVG = view.findViewById(R.id.comeVG);
            circleRecommendTag = (TextView) view.findViewById(R.id.circleRecommendTag);
            circleOwnerTag = (TextView) view.findViewById(R.id.circleOwnerTag);
            tvTop = (TextView) view.findViewById(R.id.tvTop);
            renqiTV = (TextView) view.findViewById(R.id.renqiTV);
            sendStatus = (TextView) view.findViewById(R.id.sendStatus);
            zan = (TextView) view.findViewById(R.id.zan);
            comment = (TextView) view.findViewById(R.id.comment);
            ViewGroup imageContent = (ViewGroup) view.findViewById(R.id.imageContent);
            for (int i = 0; i < MAX_IMAGES; i++) {
                // The imageContent layout must hold three row groups of three ImageViews each;
                // bindImages also expects each row to be a LinearLayout.
                images[i] = (ImageView) ((ViewGroup) imageContent.getChildAt(i / 3)).getChildAt(i % 3);
            }
        }
    }
}
