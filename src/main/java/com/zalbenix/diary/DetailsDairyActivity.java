/*
 * Shows one diary book, with a tabbed pager of its diaries under a title taken from the book. One
 * title-bar button opens EditDiaryActivty with request code 887; a RESULT_OK reply posts a
 * DiaryRefreshEvent on the default EventBus and reloads the pager. The other button shows a
 * confirm dialog explaining that sharing a diary book uploads all its diaries to the cloud. On
 * confirm it blurs the screen and then opens ShareUrlActivity with the book. The pager also
 * reloads on every resume.
 */
package com.zalbenix.diary;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.receiver.DiaryRefreshEvent;
import com.zalbenix.util.blurbehind.BlurBehind;
import com.zalbenix.util.blurbehind.OnBlurCompleteListener;

import de.greenrobot.event.EventBus;

public class DetailsDairyActivity extends TaskActivity implements View.OnClickListener {

    /**
     * Read from the "position" extra, and -1 when the extra is missing.
     */
    private int position;
    private Diary diary;
    ViewPager diaryPager;
    TabLayout tabLayout;
    DiaryPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_details_dairy);
        Intent intent = getIntent();
        // The "diary" extra must be present, because setTitle dereferences it right away.
        diary = (Diary) intent.getSerializableExtra("diary");
        position = intent.getIntExtra("position", -1);
        setTitle(diary.getTitle());
        getRightImageView(R.drawable.add_diary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EditDiaryActivty.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("diaryBook", diary);
                intent.putExtras(bundle);
                // 887 must match the request code that onActivityResult checks.
                startActivityForResult(intent, 887);
            }
        });
        getRight2ImageView(R.drawable.share_diary_blue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before its window's content view is set, so the custom
                // layout replaces the dialog's default content.
                final AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setContentView(R.layout.tv_diary_delete);
                ((TextView)dialogWindow.findViewById(R.id.tv_content)).setText("您分享的日记本需要将此日记本中的所有日记上传到云端");
                dialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The blur runs first, and the share screen opens and the dialog closes
                        // only once the blur completes.
                        BlurBehind.getInstance().execute(context, new OnBlurCompleteListener() {
                            @Override
                            public void onBlurComplete() {
                                Intent intent = new Intent(context, ShareUrlActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("diaryBook", diary);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                    }
                });
                dialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        diaryPager = (ViewPager) findViewById(R.id.diaryViewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // The adapter receives the book and builds the pages from it; reloadDiaries refreshes
        // their contents.
        pagerAdapter = new DiaryPagerAdapter(getSupportFragmentManager(), this, diary);
        diaryPager.setAdapter(pagerAdapter);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFFFF"));
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_999999), getResources().getColor(R.color.title_prompt_text));
        // Tabs take their titles and selection from the pager, so the pager needs its adapter
        // before this call.
        tabLayout.setupWithViewPager(diaryPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen so that changes made elsewhere show up.
        pagerAdapter.reloadDiaries();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 887) {
                // The event lets other subscribers refresh too; the local reload updates this
                // screen's pages.
                EventBus.getDefault().post(new DiaryRefreshEvent(1));
                pagerAdapter.reloadDiaries();
            }
        }
    }
}
