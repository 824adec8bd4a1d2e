/*
 * First step of adding a hotspot-linked device. It runs its own animation and tip image but
 * follows the same gating as the other add screen. Ticking the confirmation row sets selected and
 * restyles Next; Next ignores taps until selected is true. Next then sends guests to the login
 * dialog and others to ConnectYplinkActivity, with the work-order id when
 * WorkOrderConstantUtils.workOrder is set. The tips overlay is inflated lazily from its ViewStub
 * and toggled through tipsShown. The animation started in onCreate is stopped in onDestroy.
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
import com.zalbenix.device.ConnectYplinkActivity;
import com.zalbenix.util.DensityUtils;
import com.zalbenix.util.WorkOrderConstantUtils;

public class AddYplinkActivity extends TaskActivity {
	private RelativeLayout selectLineLayout;
	private ImageView selectedView;
	private Button nextButton;
	/**
	 * Confirmation tick state; it is the only condition checked before Next proceeds.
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
	 * Whether the tips overlay is showing; it is set by the label toggle and cleared by a tap on
	 * the overlay.
	 */
	private boolean tipsShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_add_yplink);
		setTitle("添加设备");
		Intent intent = getIntent();
		if (intent != null) {
			// Null when no "id" extra was passed; it is forwarded only in work-order mode.
			deviceId = intent.getStringExtra("id");
		}
		App.getInstence().reSubscribeMessage();

		nextButton = (Button) findViewById(R.id.btn_next);
		selectLineLayout = (RelativeLayout) findViewById(R.id.select_line);
		selectedView = (ImageView) findViewById(R.id.iv_selected);
		wifiPicView = (ImageView) findViewById(R.id.wifi_pic);
		addTipsText = (TextView) findViewById(R.id.add_tips2);
		shareGuidanceStub = (ViewStub) findViewById(R.id.share_guidance);



		wifiPicView.setImageResource(R.drawable.animation_rd_device);

		// Casting requires animation_rd_device to be an AnimationDrawable; the field lets
		// onDestroy stop it.
		animation = (AnimationDrawable) wifiPicView.getDrawable();
		animation.start();
		wifiPicView = (ImageView) findViewById(R.id.wifi_pic);


		selectLineLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Toggles the tick; Next turns white on solid blue when enabled and grey on a
				// hollow grey background when disabled.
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
					// A guest (checkVistor true) is shown the login dialog instead of moving on to
					// the connect screen.
					if (!App.getInstence().checkVistor()) {
						Intent intent = new Intent();
						intent.setClass(AddYplinkActivity.this, ConnectYplinkActivity.class);
						if (WorkOrderConstantUtils.workOrder) {
							intent.putExtra("id", deviceId);

						}
						AddYplinkActivity.this.startActivity(intent);
					} else {
						App.getInstence().showLoginDialog(context);

					}

				}
			}
		});

		addTipsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The stub can be inflated only once, so the resulting layout is kept and reused
				// on every later tap.
				if (shareGuidanceLayout == null) {
					shareGuidanceStub = (ViewStub) findViewById(R.id.share_guidance);
					shareGuidanceLayout = (RelativeLayout) shareGuidanceStub.inflate();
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
	 * Shows the overlay with the hotspot tip image, padded 15dp on the right in pixels. Tapping
	 * the overlay hides it and clears tipsShown to keep the toggle in step.
	 */
	private void showTips(final View tipsView, boolean hasTitle) {
		tipsView.setVisibility(View.VISIBLE);
		ImageView img = (ImageView) tipsView.findViewById(R.id.image_shower);
		img.setPadding(0, 0, DensityUtils.dipTopx(getContext(), 15.0F), 0);

		img.setImageResource(R.drawable.yplink_tips_dialog);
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
	 * Ends the animation started in onCreate when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		animation.stop();
	}
}
