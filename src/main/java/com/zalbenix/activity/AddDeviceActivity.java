/*
 * First step of adding a device: it plays a frame animation and requires the user to tick a
 * confirmation row before Next does anything. The selected flag, toggled by the row, is the only
 * gate on Next. Next sends guests to the login dialog and everyone else to ConnectDeviceActivity,
 * adding the work-order id when WorkOrderConstantUtils.workOrder is set. A tips overlay is
 * inflated from its ViewStub on first use, with tipsShown tracking whether it is visible.
 * onDestroy stops the animation started in onCreate.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.device.ConnectDeviceActivity;
import com.zalbenix.util.DensityUtils;
import com.zalbenix.util.WorkOrderConstantUtils;

public class AddDeviceActivity extends TaskActivity {
	private RelativeLayout selectLineLayout;
	private ImageView selectedView;
	private Button nextButton;
	/**
	 * Whether the confirmation row is ticked; while this is false, Next does nothing.
	 */
	private boolean selected = false;
	private ImageView wifiPicView;
	private AnimationDrawable animation;
	
	private TextView addTipsText;
	private ViewStub shareGuidanceStub;
	private RelativeLayout shareGuidanceLayout;
	
	// 当是工单识别进来的
	private String deviceId;
	
	/**
	 * Tracks whether the tips overlay is visible; both the tips label and a tap on the overlay
	 * itself update it.
	 */
	private boolean tipsShown = false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_add_device);
		setTitle("添加设备");
		Intent intent = getIntent();
		if (intent != null) {
			// May be null; it is forwarded to the connect screen only when the work-order flag is
			// on.
			deviceId = intent.getStringExtra("id");
		}		
		App.getInstence().reSubscribeMessage();

		nextButton = (Button) findViewById(R.id.btn_next);
		selectLineLayout = (RelativeLayout) findViewById(R.id.select_line);
		selectedView = (ImageView) findViewById(R.id.iv_selected);
		wifiPicView = (ImageView) findViewById(R.id.wifi_pic);
		addTipsText = (TextView) findViewById(R.id.add_tips2);
		shareGuidanceStub = (ViewStub) findViewById(R.id.share_guidance);


		wifiPicView.setImageResource(R.drawable.animation_device);
		// The cast requires the animation_device resource to be an AnimationDrawable; the
		// reference is kept so that onDestroy can stop it.
		animation = (AnimationDrawable) wifiPicView.getDrawable();
		animation.start();
		wifiPicView = (ImageView) findViewById(R.id.wifi_pic);

		selectLineLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each tap flips the tick and restyles Next: white text on a solid blue background
				// when enabled, and grey text on a hollow grey background when not.
				if (!selected) {
					selectedView.setSelected(true);
					selected = true;
					nextButton.setSelected(true);
					nextButton.setTextColor(getResources().getColor(R.color.white));
					nextButton.setBackgroundResource(R.drawable.corner_blue_20_solid);

				} else {
					selectedView.setSelected(false);
					selected = false;
					nextButton.setSelected(false);
					nextButton.setTextColor(getResources().getColor(R.color.text_999999));
					nextButton.setBackgroundResource(R.drawable.corner_gray_20_hollow);
				}
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected) {
					// checkVistor returning true means the user is a guest, who gets the login
					// dialog instead of the connect screen.
					if (!App.getInstence().checkVistor()) {
						Intent intent = new Intent();
						intent.setClass(AddDeviceActivity.this, ConnectDeviceActivity.class);
						if (WorkOrderConstantUtils.workOrder) {
							intent.putExtra("id", deviceId);

						}
						AddDeviceActivity.this.startActivity(intent);
					} else {
						App.getInstence().showLoginDialog(context);
					
					}

				}
			}
		});
		
		addTipsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// ViewStub.inflate can run only once because it replaces the stub in the
				// hierarchy, so the inflated layout is cached and reused on later taps.
				if(shareGuidanceLayout == null){
					shareGuidanceStub = (ViewStub) findViewById(R.id.share_guidance);
					shareGuidanceLayout = (RelativeLayout)shareGuidanceStub.inflate();
				}
			
				if (!tipsShown) {
					showTips(shareGuidanceLayout, true);
					tipsShown = true;
				} else {
					hideTips(shareGuidanceLayout, true);
					tipsShown = false;
				}
			}
		});
	}
	
	/**
	 * Pads the tip image 15dp on the right, converted to pixels. A tap on the overlay hides it and
	 * resets tipsShown, so the next label tap shows it again.
	 */
	private void showTips(final View tipsView, boolean hasTitle) {
		tipsView.setVisibility(View.VISIBLE);
		ImageView img = (ImageView) tipsView.findViewById(R.id.image_shower);
		img.setPadding(0, 0, DensityUtils.dipTopx(getContext(), 15.0F), 0);

		img.setImageResource(R.drawable.add_tips_dialog);
		tipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipsView.setVisibility(View.GONE);
				tipsShown = false;
			}
		});
		
	}

	private void hideTips(final View view, boolean hasTitle) {
		view.setVisibility(View.GONE);
	}

	/**
	 * Stops the looping animation started in onCreate once the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		animation.stop();
	}

}
