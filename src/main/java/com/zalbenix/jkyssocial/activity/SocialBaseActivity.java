package com.zalbenix.jkyssocial.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenix.App;
import com.zalbenix.R;

/**
 * Base of the community screens. Their layouts hold the bar of social_include_toolbar (back
 * button, title, a left and a right image button), which setContentView picks up.
 */
public class SocialBaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    protected ImageView backButton;
    protected ImageView leftButton;
    protected ImageView rightButton;
    protected TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) findViewById(R.id.back);
        leftButton = (ImageView) findViewById(R.id.leftButton);
        rightButton = (ImageView) findViewById(R.id.rightButton);
        titleView = (TextView) findViewById(R.id.toolbarTitle);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTopTitle(String title) {
        setTitleText(title);
    }

    /**
     * Shows the bar's right button with the given image and returns it for its click handler.
     */
    public ImageView setRightButton(int imageRes) {
        rightButton.setImageResource(imageRes);
        rightButton.setVisibility(View.VISIBLE);
        return rightButton;
    }

    public ImageView addRightButton(int imageRes) {
        return setRightButton(imageRes);
    }

    public ImageView addLeftButton(int imageRes) {
        leftButton.setImageResource(imageRes);
        leftButton.setVisibility(View.VISIBLE);
        return leftButton;
    }

    /**
     * @return true when a user is logged in; otherwise shows the login dialog
     */
    public boolean checkLogin() {
        return App.getInstence().checkLogin(this);
    }

    public void showLoginDialog() {
        App.getInstence().showLoginDialog(this);
    }

    public void promptLogin() {
        showLoginDialog();
    }
}
