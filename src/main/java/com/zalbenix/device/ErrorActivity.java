/*
 * Shows a connection-failure screen where the user must tick a confirmation row before the restart
 * button does anything. Tapping the row flips isSelected and switches the button between a blue
 * solid style with white text and a gray hollow style with gray text. Tapping restart while the
 * row is ticked starts the screen returned by retryScreen and closes this one. Subclasses can
 * override retryScreen to change where a retry leads.
 */
package com.zalbenix.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalbenix.R;
import com.zalbenix.base.BaseActivity;

public class ErrorActivity extends BaseActivity {

    private RelativeLayout select_line;
    /**
     * The single toggle state; the image and button selection states are set from it on each tap,
     * so they always match.
     */
    private boolean isSelected = false;
    private Button btn_restart;
    private ImageView selectedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_error);
        setTitle("连接失败");
        select_line = (RelativeLayout) findViewById(R.id.select_line);
        btn_restart = (Button) findViewById(R.id.btn_restart);
        selectedImage = (ImageView) findViewById(R.id.iv_selected);

        select_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelected){
                    selectedImage.setSelected(true);
                    isSelected = true;
                    btn_restart.setSelected(true);
                    btn_restart.setTextColor(getResources().getColor(R.color.white));
                    btn_restart.setBackgroundResource(R.drawable.corner_blue_20_solid);
                }else{
                    selectedImage.setSelected(false);
                    isSelected = false;
                    btn_restart.setSelected(false);
                    btn_restart.setTextColor(getResources().getColor(R.color.text_999999));
                    btn_restart.setBackgroundResource(R.drawable.corner_gray_20_hollow);
                }
            }
        });
        btn_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the row is unticked, tapping restart does nothing and shows no message.
                if (isSelected){
                    startActivity(new Intent(ErrorActivity.this, retryScreen()));
                    finish();
                }
            }
        });
    }

    /**
     * The screen a retry goes back to.
     */
    protected Class<?> retryScreen() {
        // The default target; it is started with a fresh Intent that carries no extras.
        return ConnectDeviceActivity.class;
    }
}
