/*
 * Shows one user's personal space: a header with profile data, counts and a follow button, above a
 * paged list of that user's dynamics. onCreate draws the header from the "otherBuddy" intent
 * extra, then requests that user's fresh info and the viewer's own info; processResult sends both
 * answers to handleUserInfo. The own-info answer (requestCode 2) picks owner or visitor mode, and
 * every other answer replaces buddy and redraws the header. Changing a photo runs in order: a
 * click sets pickTarget, the dialog opens the picker (10002), the pick is cropped (10003), the
 * crop is uploaded, and onUploaded saves the new URL. EventBus events add dynamics to the list or
 * replace them.
 */
package com.zalbenix.jkyssocial.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;
import com.example.yangxiaolong.commonlib.widget.FavorLayout;
import com.example.yangxiaolong.commonlib.widget.MyListView;
import com.zalbenix.R;
import com.zalbenix.activity.MesContentActivity;
import com.zalbenix.jkyssocial.adapter.DynamicListAdapter;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.common.callback.UserInfoCache;
import com.zalbenix.jkyssocial.common.net.SimpleUploadTask;
import com.zalbenix.jkyssocial.common.util.AgeFormatter;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.data.GetUserInfoResult;
import com.zalbenix.jkyssocial.event.ChangeUserInfoEvent;
import com.zalbenix.jkyssocial.event.PrePublishDynamicEvent;
import com.zalbenix.jkyssocial.event.PublishDynamicEvent;
import com.zalbenix.util.ImageManager;
import com.zalbenix.util.LogUtil;
import com.zalbenix.util.MIUIUtil;
import com.zalbenix.util.MyInfoPOJO;
import com.zalbenix.util.MyInfoUtil;
import com.zalbenix.util.tools.DeviceUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's result listener, as the callback for user-info requests and as the upload
 * listener, so each kind of reply comes back into this activity.
 */
public class PersonalSpaceActivity extends SocialBaseActivity implements DynamicListAdapter.OnResultHandledListener,
		ApiCallbacks.ResultCallback, SimpleUploadTask.UploadUrlListener {

	MyListView listView;
	SwipeRefreshLayout refreshLayout;
	/**
	 * The user whose space is shown. It starts as the intent extra, must be non-null, and is
	 * replaced whenever a user-info answer other than requestCode 2 arrives.
	 */
	Buddy buddy;
	/**
	 * Source image handed to the cropper; the 10003 branch without data uploads the file at this
	 * URI's path.
	 */
	private Uri cropUri;
	ImageView backgroundImage;
	View avatarArea;
	ImageView avatarImage;

	View headerView;
	View emptyView;
	TextView signatureView;
	ImageView attentionButton;

	DynamicAdapter adapter;
	FavorLayout favorLayout;
	/**
	 * The viewer's own profile, null until the requestCode 2 answer arrives; the owner checks, the
	 * follow button and the like lists all read it.
	 */
	Buddy myBuddy;
	/**
	 * 1 means background, 2 means avatar. It sets the dialog label and is passed to
	 * SimpleUploadTask, so onUploaded knows which image to update.
	 */
	private int pickTarget;

	/**
	 * Borderless dialog with no title, a transparent background and a 0.6 dim, whose single label
	 * starts the photo picker.
	 */
	class PhotoSelectDialog extends Dialog {

		public PhotoSelectDialog(Context context) {
			super(context);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.dimAmount = 0.6f;
			getWindow().setAttributes(lp);
			Drawable background = new ColorDrawable(Color.TRANSPARENT);
			getWindow().setBackgroundDrawable(background);

			setContentView(R.layout.social_dialog_select_photo);

			TextView text = (TextView) findViewById(R.id.select);
			// Read in onCreate, which runs when a dialog is first shown; each click builds a new
			// dialog, so the label matches the current pickTarget.
			if (pickTarget == 1) {
				text.setText("更换背景页面");
			} else if (pickTarget == 2) {
				text.setText("更换头像");
			}

			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Limits the picker to one image; its answer arrives as request 10002 and is
					// read from the "tu_ji" list.
					Intent intent = new Intent(PersonalSpaceActivity.this, PhotoSelectedThumbnailActivity.class);
					intent.putExtra("maxImageSelectCount", 1);
					startActivityForResult(intent, 10002);
					dismiss();
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_activity_personal_space);
		if (MIUIUtil.isMIUIV6()) {
			MIUIUtil.setBarWihiteText(this);
		}
		EventBus.getDefault().register(this);

		// Cast without a null check; every later use of buddy.getBuddyId() assumes the caller
		// supplied this extra.
		buddy = (Buddy) getIntent().getSerializableExtra("otherBuddy");
		favorLayout = (FavorLayout) findViewById(R.id.favorLayout);
		listView = (MyListView) findViewById(R.id.listView);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// Moves the refresh spinner down by density-scaled offsets of 260 to 320, so it appears
		// below the tall header and not over the toolbar.
		refreshLayout.setProgressViewOffset(true, DeviceUtil.getDensity() * 260, DeviceUtil.getDensity() * 320);
		emptyView = findViewById(R.id.empty);

		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against listView with attachToRoot false, so it gets list layout params but is
		// added only through addHeaderView.
		headerView = inflate.inflate(R.layout.social_activity_personal_space_header, listView, false);

		initHeaderViews();
		// Requests fresh data for the shown user; its answer reaches handleUserInfo and goes to
		// refreshHeader.
		ApiClient.getUserInfo(3, this, 3, this, buddy.getBuddyId());

		// Added before setAdapter, which older ListView versions require for header views.
		listView.addHeaderView(headerView);

		// 我的信息
		ApiClient.getUserInfo(1, this, 2, this, null);

		adapter = new DynamicAdapter(this, listView, this, emptyView);

		listView.setAdapter(adapter);

		// The adapter loads further pages when the list asks for more, and loads the first page
		// again on pull-to-refresh (see loadDynamics).
		listView.setOnLoadListener(adapter);

		// Fades the toolbar in while the header scrolls away. Alpha grows with the scrolled
		// distance relative to the header height and is capped at 255.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private final int baseAlpha = 25;
			private int alpha;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// The header is the list's first row, so scroll depth can be measured only while
				// position 0 is still visible.
				if (firstVisibleItem == 0) {
					int headerHeuight = headerView.getHeight();
					float view = (float) -headerView.getTop();
					// Header scrolled out and toolbar already opaque: nothing to update
					if (view > (float) headerHeuight && alpha == 255) {
						return;
					}

					// At the very top the toolbar uses its first style with white icons; any
					// offset switches it to a white background with dark icons.
					if (view == 0.0F) {
						toolbar.setBackgroundResource(R.drawable.custom_toolbar_init);
						rightButton.setImageResource(R.drawable.social_public_new_btn_2_white);
						backButton.setImageResource(R.drawable.social_back_white);
					} else {
						toolbar.setBackgroundResource(R.color.white);
						rightButton.setImageResource(R.drawable.social_public_btn_new_2);
						backButton.setImageResource(R.drawable.social_jiantou);
						// Integer math with a base of 25. For a header 600 tall scrolled by 300,
						// (300*255)/600 = 127, plus 25 gives 152; a scroll of 600 gives 280, which
						// is capped to 255.
						alpha = ((int) (view * 255) / headerHeuight) + baseAlpha;
						if (alpha >= 255) {
							alpha = 255;
						}
						toolbar.getBackground().setAlpha(alpha);
					}
				} else {
					// Once the header row is gone the toolbar is forced fully opaque and then
					// given the shadow background.
					if (alpha != 255) {
						alpha = 255;
						toolbar.getBackground().setAlpha(alpha);
					}
					toolbar.setBackgroundResource(R.drawable.social_shadow);
				}
			}
		});
		refreshLayout.setOnRefreshListener(adapter);
		// Posted so the spinner is set after layout; it shows while the first data loads, and
		// onResultHandled clears it.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		});

		LogUtil.addLog(this, "page-forum-myspace-" + buddy.getBuddyId());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with register in onCreate so no events reach a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResultHandled() {
		// Called by the adapter after it handles a load result; posted like the start call so the
		// change runs on the view's queue.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sends the likes queued by LikeClickListener through togglePendingLike before the screen
		// leaves the foreground.
		adapter.sendPendingLikes();
	}

	@Override
	protected void onActivityResult(int resultCode, int flag, Intent resultIntent) {
		// resultCode here holds the request code given to startActivityForResult, and flag holds
		// the result code the called screen returned.
		switch (resultCode) {
		// Signature editor result: the returned text replaces the shown signature.
		case 10001:
			if (resultIntent != null) {
				String signature = resultIntent.getStringExtra("signature");
				if (signature != null) {
					setSignatureText(signature);
				}
			}
			// falls through to the photo selection handling
		case 10002:
			if (resultIntent != null) {
				// A flag of 10001 carries a "tu_ji" path list and only the first path is cropped;
				// a flag of 10000 carries a content URI in the data.
				if (flag == 10001) {
					ArrayList<String> selItems = (ArrayList<String>) resultIntent.getSerializableExtra("tu_ji");
					if (selItems != null && selItems.size() > 0) {
						String imagePath = selItems.get(0);
						File imageFile = new File(imagePath);
						cropUri = Uri.fromFile(imageFile);

						// Crops to 500 by 500 and returns as request 10003, which starts the
						// upload.
						ImageManager.cropImage(this, cropUri, 500, 500, 10003); // border
					}
				} else if (flag == 10000) {
					cropUri = resultIntent.getData();
					ImageManager.cropImage(this, cropUri, 500, 500, 10003); // border
				}
			}
			break;
		case 1:
			if (resultIntent != null) {
				// A non-empty "delDynamicId" removes that dynamic from the list; otherwise a
				// returned "dynamic" replaces its old copy.
				String dynamicId = resultIntent.getStringExtra("delDynamicId");
				if (!TextUtils.isEmpty(dynamicId)) {
					adapter.removeDynamic(dynamicId);
				} else {
					Dynamic dynamic = (Dynamic) resultIntent.getSerializableExtra("dynamic");
					if (dynamic != null) {
						adapter.updateDynamic(dynamic);
					}
				}
			}
			break;
		// Crop result. With RESULT_OK (-1) and extras the crop temp file is uploaded; with RESULT_OK
		// and no data the file behind cropUri is uploaded, and a cancel uploads nothing. pickTarget
		// rides through the upload and comes back
		// as onUploaded's resultCode.
		case 10003:
			// -1 is RESULT_OK, so this branch and the else-if both need success; they differ only
			// in whether data with extras came back.
			if (flag == -1 && resultIntent != null) {
				if (resultIntent.getExtras() != null) {
					File tempImage = ImageManager.getCropImageTemp();
					new SimpleUploadTask(0, pickTarget, this).execute(tempImage);
				}
			} else if (flag == Activity.RESULT_OK) {
				// Uri.decode turns escaped characters in the path, such as %20, back into
				// file-system characters before the File is opened.
				SimpleUploadTask task = new SimpleUploadTask(0, pickTarget, this);
				String path = cropUri.getPath();
				String preparePath = Uri.decode(path);
				File targetFile = new File(preparePath);
				task.execute(targetFile);
			}

			break;
		}
	}

	public void onEventMainThread(PublishDynamicEvent event) {
		// Swaps the "sending" placeholder for the published dynamic once publishing finishes.
		adapter.replaceDynamic(event.getDynamic(), event.getSendingDynamic());
	}

	public void onEventMainThread(PrePublishDynamicEvent event) {
		// Shows a dynamic at the top of the list before it is published; PublishDynamicEvent
		// replaces it later.
		Dynamic dynamic = event.getDynamic();
		if (dynamic != null) {
			adapter.prependDynamic(dynamic);
		}
	}

	@Override
	public void processResult(int requestCode, int flag, Object result) {
		// Every user-info request in this activity uses this callback, so the result is always
		// cast to GetUserInfoResult.
		handleUserInfo(requestCode, flag, (GetUserInfoResult) result);
	}

	public void handleUserInfo(int requestCode, int flag, GetUserInfoResult info) {
		// A failed or empty answer changes nothing, so the header keeps its earlier data.
		if ((info == null) || (info.getBuddy() == null)) {
			return;
		}
		Buddy user = info.getBuddy();

		// requestCode 2 is the viewer's own info. Comparing ids decides owner mode, which wires
		// editing and publishing, or visitor mode, which only changes texts.
		if (requestCode == 2) {
			myBuddy = user;
			// Owner mode: the messages entry opens MesContentActivity, the background and avatar
			// open the photo dialog, and both the right button and the empty view start publishing
			// with request 10000.
			if (myBuddy.getBuddyId().equals(buddy.getBuddyId())) {
				headerView.findViewById(R.id.vFlag).setVisibility(buddy.getvFlag() == 1 ? View.VISIBLE : View.GONE);
				headerView.findViewById(R.id.info).setVisibility(View.VISIBLE);
				headerView.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(PersonalSpaceActivity.this, MesContentActivity.class));
					}
				});
				backgroundImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Set before the dialog is built, so the label and later the upload target
						// both use the background value.
						pickTarget = 1;
						new PhotoSelectDialog(PersonalSpaceActivity.this).show();
					}
				});
				avatarArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A certStatus of 1 blocks avatar changes with a toast; any other status
						// opens the dialog with pickTarget 2.
						if (buddy.getCertStatus() == 1) {
							Toast.makeText(PersonalSpaceActivity.this, "认证中无法修改头像", Toast.LENGTH_SHORT).show();
						} else {
							pickTarget = 2;
							new PhotoSelectDialog(PersonalSpaceActivity.this).show();

						}
					}
				});
				setRightButton(R.drawable.social_public_btn_new_2).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivityForResult(new Intent(PersonalSpaceActivity.this, NewPublishDynamicActivity.class),
								10000);
					}
				});
				emptyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivityForResult(new Intent(PersonalSpaceActivity.this, NewPublishDynamicActivity.class),
								10000);
					}
				});
				((TextView) emptyView.findViewById(R.id.emptyText)).setText("发布动态让大家知道你的近况");
			} else {
				// Visitor mode hides the messages entry, shows the hint in place of an empty
				// signature and removes the signature's compound drawables.
				headerView.findViewById(R.id.info).setVisibility(View.GONE);
				((TextView) emptyView.findViewById(R.id.emptyText)).setText("该用户还没有发布动态");

				signatureView.setHint("个性签名 ：这个家伙很懒，什么都没填写");
				signatureView.setCompoundDrawables(null, null, null, null);
			}
		} else {
			// Any other request code is the shown user's info, so buddy is replaced and the whole
			// header is drawn again.
			buddy = user;
			refreshHeader();
		}
	}

	private void initHeaderViews() {
		backgroundImage = (ImageView) headerView.findViewById(R.id.backgroundImage);
		avatarArea = headerView.findViewById(R.id.avatarArea);
		signatureView = (TextView) headerView.findViewById(R.id.signature);
		avatarImage = (ImageView) headerView.findViewById(R.id.avatar);

		// Fills the header at once from the intent's buddy; the background image is loaded only
		// later, in refreshHeader.
		ImageManager.loadImageByDefaultImage("http://static.images.example/" + buddy.getImgUrl(), null, avatarImage,
				R.drawable.social_avatar);
		if (buddy.getvFlag() == 1) {
			headerView.findViewById(R.id.vFlag).setVisibility(View.VISIBLE);
		}
		((TextView) headerView.findViewById(R.id.nickname)).setText(buddy.getUserName());
		setSignatureText(buddy.getSignature());
		if (buddy.getUserType() == 1) {
			// For userType 1, the hospital gets " (未认证)" unless certStatus is 2, and the title
			// follows after two spaces. Hospital H, certStatus 1 and title T give "H (未认证)  T".
			String postfix = buddy.getCertStatus() != 2 ? " (未认证)" : "";
			String hos = TextUtils.isEmpty(buddy.getHospital()) ? "" : buddy.getHospital() + postfix;
			String title = TextUtils.isEmpty(buddy.getTitle()) ? "" : buddy.getTitle();
			((TextView) headerView.findViewById(R.id.first_attr)).setText(hos + "  " + title);
		} else {
			// For other users, the diabetes type text gets the formatted age appended, unless the
			// type is 3 or there is no diabetes time.
			String type = UserInfoCache.emptyIfZero(buddy.getDiabetesType(), buddy.getDiabetesTypeName());
			if (buddy.getDiabetesType() != 3 && buddy.getDiabetesTime() != null) {
				String age = AgeFormatter.formatAge(buddy.getDiabetesType(), buddy.getDiabetesTime());
				((TextView) headerView.findViewById(R.id.first_attr)).setText(type + "  " + age);
			} else {
				((TextView) headerView.findViewById(R.id.first_attr)).setText(type);
			}

		}

		// Starts hidden; refreshHeader shows it only for another user's space once myBuddy is
		// known.
		attentionButton = (ImageView) headerView.findViewById(R.id.attentionBtn);
		attentionButton.setVisibility(View.GONE);
		attentionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends 0 to unfollow or 1 to follow. The local state and icon flip only when the
				// callback flag is 0, and a ChangeUserInfoEvent is then posted for other screens.
				if (isAttention) {
					LogUtil.addLog(PersonalSpaceActivity.this, "event-forum-cancel-concern");
					ApiClient.changeAttention(new ApiCallbacks.ResultCallback() {
						@Override
						public void processResult(int requestCode, int flag, Object result) {
							handleResult(requestCode, flag, (NetWorkResult) result);
						}

						public void handleResult(int requestCode, int flag, NetWorkResult result) {
							if (flag == 0) {
								EventBus.getDefault().post(new ChangeUserInfoEvent());
								isAttention = false;
								attentionButton.setImageDrawable(getResources().getDrawable(
										R.drawable.social_attention_btn));
							}
						}
					}, 1, PersonalSpaceActivity.this, buddy.getBuddyId(), 0);
				} else {
					LogUtil.addLog(PersonalSpaceActivity.this, "event-forum-concern");
					ApiClient.changeAttention(new ApiCallbacks.ResultCallback() {
						@Override
						public void processResult(int requestCode, int flag, Object result) {
							handleResult(requestCode, flag, (NetWorkResult) result);
						}

						public void handleResult(int requestCode, int flag, NetWorkResult result) {
							if (flag == 0) {
								EventBus.getDefault().post(new ChangeUserInfoEvent());
								isAttention = true;
								attentionButton.setImageDrawable(getResources().getDrawable(
										R.drawable.social_has_attention_btn));
							}
						}
					}, 1, PersonalSpaceActivity.this, buddy.getBuddyId(), 1);
				}
			}
		});

		// 关注：

		TextView attentionTextView = (TextView) headerView.findViewById(R.id.attention);
		// Counts show as " (n) \n 关注", the number on the first line and the label on the second;
		// refreshHeader rewrites them in the same format.
		attentionTextView.setText(" (" + buddy.getIdolCount() + ") \n 关注");
		attentionTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(PersonalSpaceActivity.this, ListAttentionActivity.class);
				// Reads the buddy field at click time, so the list screen gets the latest fetched
				// user.
				intent.putExtra("buddy", buddy);
				startActivity(intent);

			}
		});

		// 被关注：
		TextView beAttention;
		beAttention = (TextView) headerView.findViewById(R.id.beAttention);
		beAttention.setText(" (" + buddy.getFansCount() + ") \n 被关注");
		beAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PersonalSpaceActivity.this, ListBeAttentionActivity.class);
				intent.putExtra("buddy", buddy);
				startActivity(intent);
			}
		});

		signatureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the owner can edit the signature; before the own-info answer arrives the
				// click does nothing.
				if (myBuddy != null && myBuddy.getBuddyId().equals(buddy.getBuddyId())) {
					Intent intent = new Intent(PersonalSpaceActivity.this, EditSignatureActivity.class);
					intent.putExtra("signature", getSignatureText());
					startActivityForResult(intent, 10001);
				}
			}
		});
	}

	private void setSignatureText(String text) {
		// The prefix is added only to real text, so empty or null input leaves the view blank and
		// lets the visitor hint show.
		if (!TextUtils.isEmpty(text)) {
			signatureView.setText("个性签名 ：" + text);
		} else {
			signatureView.setText(text);
		}
	}

	private String getSignatureText() {
		String text = signatureView.getText().toString();
		String prefix = "个性签名 ：";
		// Reverses setSignatureText: "个性签名 ：hi" gives "hi", and empty text or text without the
		// prefix gives null.
		if ((!TextUtils.isEmpty(text)) && (text.indexOf(prefix) == 0)) {
			text = text.substring(prefix.length());
		} else {
			text = null;
		}
		return text;
	}

	/**
	 * The viewer's follow state for the shown user; refreshHeader sets it from idolFlag and the
	 * follow button flips it.
	 */
	boolean isAttention = false;

	/**
	 * The follow button needs myBuddy (the requestCode 2 result); until that has arrived it stays
	 * hidden, and the next refresh shows it.
	 */
	private void refreshHeader() {
		// Sets the vFlag visibility both ways, since a refreshed user may have lost the badge the
		// first fill showed.
		headerView.findViewById(R.id.vFlag).setVisibility(buddy.getvFlag() == 1 ? View.VISIBLE : View.GONE);
		signatureView = (TextView) headerView.findViewById(R.id.signature);

		setSignatureText(buddy.getSignature());
		ImageManager.loadImageByDefaultImage("http://static.images.example/" + buddy.getBgImgUrl(), null,
				backgroundImage, R.drawable.social_personal_space_head_bg);

		avatarImage = (ImageView) headerView.findViewById(R.id.avatar);
		ImageManager.loadImageByDefaultImage("http://static.images.example/" + buddy.getImgUrl(), null, avatarImage,
				R.drawable.social_avatar);

		((TextView) headerView.findViewById(R.id.nickname)).setText(buddy.getUserName());

		if (buddy.getUserType() == 1) {
			String postfix = buddy.getCertStatus() != 2 ? " (未认证)" : "";
			String hos = (buddy.getHospital() == null || "".equals(buddy.getHospital())) ? "" : buddy.getHospital()
					+ postfix;
			String title = (buddy.getTitle() == null || "".equals(buddy.getTitle())) ? "" : buddy.getTitle();
			((TextView) headerView.findViewById(R.id.first_attr)).setText(hos + "  " + title);
		} else {
			String type = UserInfoCache.emptyIfZero(buddy.getDiabetesType(), buddy.getDiabetesTypeName());
			if (buddy.getDiabetesType() != 3 && buddy.getDiabetesTime() != null) {
				String age = AgeFormatter.formatAge(buddy.getDiabetesType(), buddy.getDiabetesTime());
				((TextView) headerView.findViewById(R.id.first_attr)).setText(type + "  " + age);
			} else {
				((TextView) headerView.findViewById(R.id.first_attr)).setText(type);
			}

		}

		// The follow button is shown only on another user's space; the icon depends on whether
		// idolFlag is non-zero.
		if (myBuddy != null && !buddy.getBuddyId().equals(myBuddy.getBuddyId())) {
			isAttention = (buddy.getIdolFlag() != 0);
			attentionButton.setImageDrawable(isAttention ? getResources().getDrawable(
					R.drawable.social_has_attention_btn) : getResources().getDrawable(R.drawable.social_attention_btn));
			attentionButton.setVisibility(View.VISIBLE);
		}
		// 关注：
		((TextView) headerView.findViewById(R.id.attention)).setText(" (" + buddy.getIdolCount() + ") \n 关注");
		// 被关注：
		((TextView) headerView.findViewById(R.id.beAttention)).setText(" (" + buddy.getFansCount() + ") \n 被关注");
		// 消息：
		((TextView) headerView.findViewById(R.id.info)).setText(" (" + buddy.getMsgCount() + ") \n 消息");
	}

	public class DynamicAdapter extends DynamicListAdapter {
		/**
		 * A single shared listener for every like view; it finds the row through the holder that
		 * bindCommon stores in the view's tag.
		 */
		class LikeClickListener implements View.OnClickListener {
			@Override
			public void onClick(View view) {
				DynamicAdapter.DynamicViewHolder holder = (DynamicViewHolder) view.getTag();
				int position = holder.position;
				Dynamic dynamic = dynamics.get(position);

				// The like is queued only when the status is 0, together with the counter and icon
				// change.
				if (dynamic.getStatusAndroid() == 0) {
					// The toggle is queued before the flag changes and is sent in onPause, so the
					// change shows at once and reaches the server later.
					adapter.togglePendingLike(dynamic);
					if (dynamic.getLikeFlag() == 1) {
						dynamic.setLikeFlag(0);
						List<Buddy> likes = dynamic.getLikerList();
						// An unlike with no liker list gets an empty one; count and icon are
						// updated either way. Only the first entry with my id is removed.
						if (likes != null) {
							for (int i = 0; i < likes.size(); i++) {
								// The liker list is matched by id, not by object, because myBuddy
								// and the list entries may be different instances.
								if (likes.get(i).getBuddyId().equals(myBuddy.getBuddyId())) {
									dynamic.getLikerList().remove(i);
									break;
								}
							}
						} else {
							dynamic.setLikerList(new ArrayList<Buddy>());
						}
						((TextView) view).setText(String.valueOf(dynamic.decrLikeCount()));
						((TextView) view).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
								R.drawable.social_zan_new), null, null, null);
					} else {

						((TextView) view).setText(String.valueOf(dynamic.incrLikeCount()));
						((TextView) view).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
								R.drawable.social_zan_new_selected), null, null, null);
						dynamic.setLikeFlag(1);
						if (dynamic.getLikerList() == null)
							dynamic.setLikerList(new ArrayList<Buddy>());
						// Prepends the viewer, so a new like shows first among the likers.
						dynamic.getLikerList().add(0, myBuddy);
					}
				}
			}
		}
		/**
		 * Created once per adapter and reused for every row bound.
		 */
		private LikeClickListener likeListener = new LikeClickListener();

		public DynamicAdapter(Activity activity, MyListView listView,
				DynamicListAdapter.OnResultHandledListener resultHandledListener, View emptyView) {
			super(activity, listView, resultHandledListener, emptyView);
		}

		@Override
		protected void loadDynamics(Long lastId) {
			// A null lastId means the first page (flag 1); a given lastId means the page after
			// that id (flag 2).
			int flag = lastId == null ? 1 : 2;
			if (flag == 1) {
				// On the first page, loading more is paused and the user info is requested again,
				// so a pull-to-refresh also updates the header.
				PersonalSpaceActivity.this.listView.forbidLoad("", true);
				ApiClient.getUserInfo(3, PersonalSpaceActivity.this, 3, PersonalSpaceActivity.this,
						buddy.getBuddyId());
			}
			// Asks for 20 dynamics; the adapter itself receives the result.
			ApiClient.getUserDynamics(this, flag, activity, buddy.getBuddyId(), lastId, 20);
		}

		@Override
		protected void bindCommon(int position, DynamicListAdapter.DynamicViewHolder holder,
				Dynamic dynamic) {
			super.bindCommon(position, holder, dynamic);
			// Rows are recycled, so the like icon is set in both branches to clear the state of
			// the row's previous dynamic.
			if (dynamic.getLikeFlag() == 1) {
				holder.likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
						R.drawable.social_zan_new_selected), null, null, null);
			} else {
				holder.likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
						R.drawable.social_zan_new), null, null, null);
			}
			// The tag lets LikeClickListener find the position of the row that was clicked.
			holder.likeView.setTag(holder);
			holder.likeView.setOnClickListener(likeListener);
		}

		public void updateOwnerAvatar(String avator) {
			// Every dynamic here belongs to the shown user, so after an avatar upload each owner
			// gets the new URL.
			for (Dynamic dynamic : dynamics) {
				dynamic.getOwner().setImgUrl(avator);
			}
		}
	}

	@Override
	public void onUploaded(int requestCode, int resultCode, final String url) {
		// A missing URL means the upload gave no usable result, so no profile update is sent.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// resultCode is the pickTarget passed to SimpleUploadTask: 1 updates the background and 2
		// updates the avatar.
		if (resultCode == 1) {
			ApiClient.updateBackgroundImage(new ApiCallbacks.ResultCallback() {
				@Override
				public void processResult(int requestCode, int flag, Object result) {
					handleResult(requestCode, flag, (NetWorkResult) result);
				}

				public void handleResult(int requestCode, int flag, NetWorkResult result) {
					// Only a return code of "0000" counts as success; any other code or a null
					// result leaves the old image.
					if ((result != null) && ("0000".equals(result.getReturnCode()))) {
						// The new image loads 3000 ms after the server accepts the change, and the
						// success toast shows at the same time.
						backgroundImage.postDelayed(new Runnable() {
							@Override
							public void run() {
								ImageManager.loadImage("http://static.images.example/" + url, null,
										backgroundImage, ImageManager.getNotResetOptions());
								Toast.makeText(PersonalSpaceActivity.this, "修改背景成功", Toast.LENGTH_SHORT).show();
							}
						}, 3000);
					}
				}
			}, 1, this, url);
		} else if (resultCode == 2) {
			ApiClient.updateAvatar(new ApiCallbacks.ResultCallback() {
				@Override
				public void processResult(int requestCode, int flag, Object result) {
					handleResult(requestCode, flag, (NetWorkResult) result);
				}

				public void handleResult(int requestCode, int flag, NetWorkResult result) {
					if ((result != null) && ("0000".equals(result.getReturnCode()))) {
						avatarArea.postDelayed(new Runnable() {
							@Override
							public void run() {
								ImageManager.loadImageByDefaultImage("http://static.images.example/" + url, null,
										avatarImage, R.drawable.social_avatar);
								// Stores the new avatar in the saved profile, so other screens
								// that read it show the change.
								MyInfoUtil myInfoUtil = new MyInfoUtil(PersonalSpaceActivity.this);
								MyInfoPOJO info = myInfoUtil.getMyInfo();
								if ((info != null) && (info.getMyinfo() != null)) {
									info.getMyinfo().setAvatar(url);
									myInfoUtil.saveMyInfo(info);
								}
								Toast.makeText(PersonalSpaceActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
								// Updates every dynamic's owner avatar and redraws the list so the
								// new image appears in each row.
								adapter.updateOwnerAvatar(url);
								adapter.notifyDataSetChanged();
							}
						}, 3000);
					}
				}
			}, 1, this, url);
		}
	}
}
