/*
 * Shows a paged list of expert doctors with pull-to-refresh and load-more. The activity finds the
 * views and hands everything else to one adapter, which is the list's data source and also the
 * listener for refresh, load-more, row taps and API results. Each request goes through
 * ApiClient.listExpertDoctors, and handleResult or onErrorResponse then stops both loading
 * indicators. The views must be assigned before the adapter is built, because its constructor
 * starts the first request right away.
 */
package com.zalbenix.jkyssocial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.yangxiaolong.commonlib.widget.MyListView;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.ListBuddyResult;
import com.zalbenix.util.ImageManager;
import com.zalbenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ListExpDoctorActivity extends SocialBaseActivity {

	MyListView listView;
	BuddyListAdapter adapter;
	SwipeRefreshLayout refreshLayout;
	View emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.social_activity_list_exp_doctor);
		setTitleText("专家医生");
		listView = (MyListView) this.findViewById(R.id.listView);
		refreshLayout = (SwipeRefreshLayout) this
				.findViewById(R.id.swipe_container);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		emptyView = this.findViewById(R.id.empty);
		
		// Built only after listView, refreshLayout and emptyView are found, since the
		// constructor's loadPage and the later callbacks use them.
		adapter = new BuddyListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		listView.setOnLoadListener(adapter);
		refreshLayout.setOnRefreshListener(adapter);
		
		// Posted so the spinner is turned on after onCreate returns rather than during setup.
		refreshLayout.post(new Runnable() {
			
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		});
		LogUtil.addLog(this, "page-forum-doctor-list");
	}

	/**
	 * Keeps the loaded buddies and the paging cursor (baseLine), and handles every list, refresh
	 * and network event for this screen.
	 */
	class BuddyListAdapter extends BaseAdapter implements SwipeRefreshLayout.OnRefreshListener,
			View.OnClickListener, AdapterView.OnItemClickListener, Response.ErrorListener,
			MyListView.OnLoadListener, ApiCallbacks.ResultCallback {

		private boolean loading = false;
		private String baseLine;
		private int firstPage = 1;
		private int nextPage = 2;

		List<Buddy> buddies = new ArrayList<Buddy>();

		public BuddyListAdapter() {
			loadPage(null);
		}

		/**
		 * A null baseLine means a fresh load and asks for firstPage (1); otherwise it asks for
		 * nextPage (2) and sends the baseLine from the last good result, with a page size of 20.
		 */
		private void loadPage(String baseLine) {
			int reqPage;
			if (baseLine == null) {
				reqPage = firstPage;
			} else {
				reqPage = nextPage;
			}
			// Turns off load-more while the first page reloads, so a scroll cannot start a second
			// request at the same time.
			if (reqPage == firstPage) {
				listView.forbidLoad("", true);
			}
			ApiClient.listExpertDoctors(this, reqPage, ListExpDoctorActivity.this,
					baseLine, 20);
		}

		@Override
		public int getCount() {
			return buddies.size();
		}

		@Override
		public Object getItem(int position) {
			return buddies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Buddy buddy = buddies.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = ((LayoutInflater) ListExpDoctorActivity.this
						.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.social_item_list_doctor_buddy, parent, false);

				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.avatar);
				holder.verifiedFlag = (ImageView) convertView
						.findViewById(R.id.vFlag);
				holder.nickname = (TextView) convertView
						.findViewById(R.id.nickname);
				holder.hospital = (TextView) convertView
						.findViewById(R.id.hospital);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.signature = (TextView) convertView
						.findViewById(R.id.signature);
				
				convertView.setTag(holder);
				convertView.setOnClickListener(this);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Updated on every bind, because recycled rows keep their holder and onClick reads the
			// row's current position from it.
			holder.position = position;
			
			ImageManager.loadImageByDefaultImage("http://static.images.example/" + buddy.getImgUrl(), null, holder.avatar,
					R.drawable.social_avatar);

			ImageManager.setVFlag(holder.verifiedFlag, buddy);
			holder.nickname.setText(buddy.getUserName());
			// A certStatus other than 2 adds the not-verified marker; with a null hospital the
			// field is left blank and the marker is not shown.
			String infix = buddy.getCertStatus() != 2 ? " (未认证)" : "";
			holder.hospital.setText(buddy.getHospital() == null ? "" : buddy.getHospital() + infix);
			holder.title.setText(buddy.getTitle());
			holder.signature.setText(buddy.getSignature());

			return convertView;
		}

		public void handleResult(int requestCode, int resultCode,
				ListBuddyResult result) {
			// Only resultCode 0 with returnCode "0000" changes the list. Any other result just
			// falls through to the cleanup at the end.
			if (resultCode == 0
					&& result.getReturnCode().equals("0000")) {
				// Saved so the next load-more request can continue from this point.
				baseLine = result.getBaseLine();
				if (result.getBuddyList() == null
						|| result.getBuddyList().isEmpty()) {

					// An empty first page clears the list and shows the empty view. An empty later
					// page means nothing more is left, so load-more is turned off with the
					// all-loaded message.
					if (requestCode == firstPage) {
						buddies = new ArrayList<Buddy>();
						emptyView.setVisibility(View.VISIBLE);
						notifyDataSetChanged();
					} else {
						listView.forbidLoad("已经全部加载完毕", true);
					}

				} else {
					// A first page replaces the old list instead of adding to it, and turns
					// load-more back on after loadPage turned it off.
					if (requestCode == firstPage) {
						buddies = new ArrayList<Buddy>();
						listView.resumeLoad();
					}
					buddies.addAll(result.getBuddyList());
					emptyView.setVisibility(View.GONE);
					notifyDataSetChanged();
				}

			}
			// Runs for both success and failure, so the refresh spinner and the load-more footer
			// always stop.
			loading = false;
			refreshLayout.post(new Runnable() {
				
				@Override
				public void run() {
					refreshLayout.setRefreshing(false);
				}
			});
			listView.endLoad();
		}

		class ViewHolder {
			ImageView avatar;
			ImageView verifiedFlag;
			TextView nickname;
			TextView hospital;
			TextView title;
			TextView signature;

			int position;
		}

		@Override
		public void onClick(View v) {

			// The uid "-1000" sends the user to log in. Any other uid opens that buddy's personal
			// space, with the Buddy passed as "otherBuddy".
			if ("-1000".equals(App.getInstence().getUid())) {
				promptLogin();
			} else {
				ViewHolder holder = (ViewHolder) v.getTag();

				Intent intent = new Intent(ListExpDoctorActivity.this,
						PersonalSpaceActivity.class);
				intent.putExtra("otherBuddy", buddies.get(holder.position));

				startActivity(intent);
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

		@Override
		public void onRefresh() {
			loadPage(null);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			loading = false;
			refreshLayout.post(new Runnable() {
				
				@Override
				public void run() {
					refreshLayout.setRefreshing(false);
				}
			});
			listView.endLoad();
		}

		@Override
		public void onLoad() {
			// Waits until a first page has loaded, so load-more never runs while the list is still
			// empty.
			if (buddies.size() > 0) {
				loadPage(baseLine);
			}
		}

		@Override
		public void processResult(int reqCode, int resultCode, Object result) {
			// Casts to ListBuddyResult, so this callback expects only results from
			// listExpertDoctors.
			handleResult(reqCode, resultCode, (ListBuddyResult) result);
		}
	}

}
