/*
 * Shows one post as a ListView header, with its comments as rows below, and lets the user like,
 * comment on or delete it. The post from the intent is the shared state. toggleLike and
 * sendComment change it locally, redraw the counts through bindCounts and store it as the activity
 * result through setChangedResult, so the caller gets the latest copy. loadComments fetches
 * comments into the list the adapter reads, and the list is fetched again after each successful
 * send. Deleting posts a DeleteDynamicEvent for other screens and returns the post id instead of
 * the post.
 */
package com.zalbenix.jkyssocial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yangxiaolong.commonlib.util.TimeFormatter;
import com.example.yangxiaolong.commonlib.widget.ConfirmTipsDialog;
import com.zalbenix.R;
import com.zalbenix.jkyssocial.adapter.ItemHolder;
import com.zalbenix.jkyssocial.adapter.SimpleListAdapter;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.common.callback.UserInfoCache;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.Comment;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.data.ListCommentResult;
import com.zalbenix.jkyssocial.event.DeleteDynamicEvent;
import com.zalbenix.util.ImageManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One post (extra "dynamic") with its likes and comments. With the extra "comment" true the
 * comment box takes the focus. Returns "delDynamicId" after the owner deleted the post, or the
 * changed post under "dynamic" after a like or a comment.
 */
public class DynamicDetailActivity extends SocialBaseActivity {
    /**
     * Prefix joined by plain concatenation to every relative image path: the owner's avatar, the
     * post's pictures and the commenters' avatars.
     */
    private static final String IMAGE_HOST = "http://static.social-app.example/";
    private Dynamic dynamic;
    private Buddy myBuddy;
    private View headerView;
    private EditText commentInput;
    /**
     * Backing list shared with commentAdapter; loadComments clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    private final List<Comment> comments = new ArrayList<>();
    private SimpleListAdapter<Comment> commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_dynamic_detail);
        setTitleText("详情");
        dynamic = (Dynamic) getIntent().getSerializableExtra("dynamic");
        // May be null; isMine and toggleLike both check for that before using it.
        myBuddy = UserInfoCache.getInstance().getMyBuddy(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        headerView = getLayoutInflater().inflate(R.layout.social_dynamic_detail_header, listView, false);
        // The header is added before setAdapter and is not selectable (last argument false), so it
        // scrolls with the comments but ignores taps on itself.
        listView.addHeaderView(headerView, null, false);
        commentAdapter = new SimpleListAdapter<Comment>(this, comments, R.layout.social_item_comment) {
            @Override
            public void bindView(ItemHolder holder, Comment comment) {
                View row = holder.getRootView();
                // Avatar and name are filled only when the comment has an owner; time and content
                // are set for every row.
                if (comment.getOwner() != null) {
                    ImageManager.loadImageByDefaultImage(IMAGE_HOST + comment.getOwner().getImgUrl(), null,
                            (ImageView) row.findViewById(R.id.avatar), R.drawable.social_avatar);
                    ((TextView) row.findViewById(R.id.nickname)).setText(comment.getOwner().getUserName());
                }
                ((TextView) row.findViewById(R.id.createTime)).setText(TimeFormatter.format(comment.getCreatedTime()));
                ((TextView) row.findViewById(R.id.content)).setText(comment.getContent());
            }
        };
        listView.setAdapter(commentAdapter);
        commentInput = (EditText) findViewById(R.id.commentInput);
        findViewById(R.id.sendComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        headerView.findViewById(R.id.zan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
        headerView.findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentInput.requestFocus();
            }
        });
        // The delete button appears only for the post's owner, and deletion runs only after the
        // confirm dialog is accepted.
        if (isMine()) {
            setRightButton(R.drawable.social_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ConfirmTipsDialog(DynamicDetailActivity.this, "确认删除本条信息吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDynamic();
                        }
                    }).show();
                }
            });
        }
        // When opened for commenting, the input takes the focus and the window asks for the soft
        // keyboard at once.
        if (getIntent().getBooleanExtra("comment", false)) {
            commentInput.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // The header is filled before comments are requested, so the post shows while the request
        // runs.
        bindDynamic();
        loadComments();
    }

    private boolean isMine() {
        // Compares buddy ids. The result is false when the user, the post's owner or the user's id
        // is missing.
        return myBuddy != null && dynamic.getOwner() != null && myBuddy.getBuddyId() != null
                && myBuddy.getBuddyId().equals(dynamic.getOwner().getBuddyId());
    }

    private void bindDynamic() {
        if (dynamic.getOwner() != null) {
            ImageManager.loadImageByDefaultImage(IMAGE_HOST + dynamic.getOwner().getImgUrl(), null,
                    (ImageView) headerView.findViewById(R.id.avatar), R.drawable.social_avatar);
            ImageManager.setVFlag((ImageView) headerView.findViewById(R.id.vFlag), dynamic.getOwner());
            ((TextView) headerView.findViewById(R.id.nickname)).setText(dynamic.getOwner().getUserName());
        }
        ((TextView) headerView.findViewById(R.id.createTime)).setText(TimeFormatter.format(dynamic.getCreatedTime()));
        TextView title = (TextView) headerView.findViewById(R.id.title);
        // The title row is hidden for a null or empty title; text is still set, which is harmless
        // when hidden.
        title.setVisibility(TextUtils.isEmpty(dynamic.getTitle()) ? View.GONE : View.VISIBLE);
        title.setText(dynamic.getTitle());
        ((TextView) headerView.findViewById(R.id.content)).setText(dynamic.getContent());
        LinearLayout imageContent = (LinearLayout) headerView.findViewById(R.id.imageContent);
        // One image view is inflated per picture and added in order; a null list leaves the
        // container empty.
        if (dynamic.getImages() != null) {
            for (int i = 0; i < dynamic.getImages().size(); i++) {
                ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.social_item_detail_image, imageContent, false);
                ImageManager.loadImage(IMAGE_HOST + dynamic.getImages().get(i), this, image);
                // A final copy of the loop index for the listener, so each image opens the slider
                // at its own position; for example, the third picture opens index 2.
                final int index = i;
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DynamicDetailActivity.this, ImageSliderActivity.class);
                        // Passes a new ArrayList copy of the image paths, a Serializable list
                        // type, as the extra.
                        intent.putExtra("imageList", new ArrayList<>(dynamic.getImages()));
                        intent.putExtra("index", index);
                        startActivity(intent);
                    }
                });
                imageContent.addView(image);
            }
        }
        bindCounts();
    }

    private void bindCounts() {
        TextView zan = (TextView) headerView.findViewById(R.id.zan);
        // Zero likes shows the text label instead of a number; for example, 0 likes shows the
        // label and 3 likes shows "3". The comment count below follows the same rule.
        zan.setText(dynamic.getLikeCount() > 0 ? String.valueOf(dynamic.getLikeCount()) : "点赞");
        // The icon reflects likeFlag: 1 gives the selected drawable, and any other value gives the
        // plain one.
        zan.setCompoundDrawablesWithIntrinsicBounds(dynamic.getLikeFlag() == 1
                ? R.drawable.social_zan_new_selected : R.drawable.social_zan_new, 0, 0, 0);
        ((TextView) headerView.findViewById(R.id.comment)).setText(dynamic.getCommentCount() > 0
                ? String.valueOf(dynamic.getCommentCount()) : "评论");
        // Joins liker names with "、", with no separator before the first name, and skips null
        // entries; for example, A, null, B gives "A、B".
        StringBuilder likers = new StringBuilder();
        if (dynamic.getLikerList() != null) {
            for (Buddy liker : dynamic.getLikerList()) {
                if (liker != null) {
                    likers.append(likers.length() == 0 ? "" : "、").append(liker.getUserName());
                }
            }
        }
        TextView likersView = (TextView) headerView.findViewById(R.id.likers);
        // The likers row is hidden when no non-null liker was appended.
        likersView.setVisibility(likers.length() == 0 ? View.GONE : View.VISIBLE);
        likersView.setText(likers);
    }

    private void toggleLike() {
        // Returns without any change unless checkLogin allows it.
        if (!checkLogin()) {
            return;
        }
        // Makes sure a list exists so the add and remove below have something to work on.
        if (dynamic.getLikerList() == null) {
            dynamic.setLikerList(new ArrayList<Buddy>());
        }
        // The flag, the count and the liker list all change locally before the request is sent.
        if (dynamic.getLikeFlag() == 1) {
            dynamic.setLikeFlag(0);
            dynamic.decrLikeCount();
            // Removes only the first entry whose id matches the user's; the loop does not run at
            // all when myBuddy is null.
            for (int i = 0; myBuddy != null && i < dynamic.getLikerList().size(); i++) {
                if (myBuddy.getBuddyId().equals(dynamic.getLikerList().get(i).getBuddyId())) {
                    dynamic.getLikerList().remove(i);
                    break;
                }
            }
        } else {
            dynamic.setLikeFlag(1);
            dynamic.incrLikeCount();
            if (myBuddy != null) {
                // The current user goes to the head of the list, so their name is shown first by
                // bindCounts.
                dynamic.getLikerList().add(0, myBuddy);
            }
        }
        // The request carries the flag that was just set: 1 for liked, 0 for unliked.
        ApiClient.like(null, 1, this, dynamic.getDynamicId(), dynamic.getLikeFlag());
        // The result is set on every toggle, so the caller sees the change however the screen is
        // closed.
        setChangedResult();
        bindCounts();
    }

    private void loadComments() {
        ApiClient.listComments(new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int requestCode, int status, Object data) {
                // A null result or a null comment list leaves the current comments untouched.
                ListCommentResult result = (ListCommentResult) data;
                if (result != null && result.getCommentList() != null) {
                    // Replaced in place, so the adapter's list reference stays valid before
                    // notifyDataSetChanged.
                    comments.clear();
                    comments.addAll(result.getCommentList());
                    commentAdapter.notifyDataSetChanged();
                }
            }
        }, 1, this, dynamic.getDynamicId());
    }

    private void sendComment() {
        final String text = commentInput.getText().toString().trim();
        // Text that is only whitespace trims to empty and is not sent; checkLogin runs only after
        // the text check passes.
        if (TextUtils.isEmpty(text) || !checkLogin()) {
            return;
        }
        ApiClient.addComment(new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int requestCode, int status, Object data) {
                // Status 0 counts as success. The input is cleared, the count is raised locally,
                // the result is stored, the counts are redrawn and the comments are fetched again.
                if (status == 0) {
                    commentInput.setText(null);
                    dynamic.incrCommentCount();
                    setChangedResult();
                    bindCounts();
                    // The list is fetched again rather than appended, so the new comment appears
                    // as the server lists it.
                    loadComments();
                } else {
                    Toast.makeText(DynamicDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, 1, this, dynamic.getDynamicId(), text);
    }

    private void deleteDynamic() {
        ApiClient.deleteDynamic(new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int requestCode, int status, Object data) {
                if (status == 0) {
                    // The event lets other registered screens, such as a circle feed, drop the
                    // post; the result id serves the screen that started this one.
                    EventBus.getDefault().post(new DeleteDynamicEvent(dynamic));
                    setResult(RESULT_OK, new Intent().putExtra("delDynamicId", dynamic.getDynamicId()));
                    finish();
                } else {
                    Toast.makeText(DynamicDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, 1, this, dynamic.getDynamicId());
    }

    /** The changed post is the result, however the screen closes. */
    private void setChangedResult() {
        setResult(RESULT_OK, new Intent().putExtra("dynamic", dynamic));
    }
}
