/*
 * Shows the user's diaries in a list read from the local DiaryDao. The list header holds a search
 * box, add buttons, and counts of all diaries, this month's and today's. On create it asks the
 * server for diaries through get("getDiary"), sending the time of the last fetch when one is
 * stored. parseData then saves the new fetch time, passes a non-empty successful result to
 * DownloadDiarysUtil and rebuilds the list. reloadDiaries is the one refresh path: it runs on
 * resume, after an OK result from a child screen, after a successful server delete and on non-zero
 * DiaryRefreshEvent messages, which arrive through the EventBus registration made in onCreate and
 * removed in onDestroy.
 */
package com.zalbenix.diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.cache.DatabaseHelper;
import com.zalbenix.cache.DiaryDao;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.AppApi;
import com.zalbenix.httpmanager.VolleyHttpManager;
import com.zalbenix.receiver.DiaryRefreshEvent;
import com.zalbenix.util.DateUtils;
import com.zalbenix.util.DownloadDiarysUtil;
import com.zalbenix.util.GlideUtils;
import com.zalbenix.util.blurbehind.BlurBehind;
import com.zalbenix.util.blurbehind.OnBlurCompleteListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 日记本首页
 *
 */
public class MainDiaryBookActivity extends TaskActivity {
    /**
     * Shared by reference with diaryAdapter, so reloadDiaries refreshes the rows by clearing and
     * refilling this same list and then notifying the adapter.
     */
    public List<Diary> diaries;
    public ListView diaryListView;
    ImageView addDiaryImg;
    ImageView addDiaryBtn;
    RelativeLayout addDiaryLayout;
    SearchView searchView;
    TextView diaryBookTv;
    TextView diaryMonthTv;
    TextView diaryTodayTv;
    /**
     * Header counters filled from DiaryDao in reloadDiaries; when there are no root diaries the
     * screen shows 0 without updating these fields.
     */
    private int bookCount;
    private int monthCount;
    private int todayCount;
    DatabaseHelper diaryDao;
    private DiaryListAdapter diaryAdapter;
    /**
     * Created on the first successful non-empty getDiary response and kept for later ones.
     */
    DownloadDiarysUtil diaryDownloader;
    private boolean refreshNeeded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_day_book_work);
        // Registers this activity so DiaryRefreshEvent posts reach onEventMainThread; onDestroy
        // unregisters it to balance this call.
        EventBus.getDefault().register(this);

        setTitle("日记本");
        diaries = new ArrayList<Diary>();
        diaryDao = new DatabaseHelper(this, App.getInstence().getUid());

        getRightImageView(R.drawable.add_diary).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checkUidForVisitor returns true the tap does nothing; otherwise the editor
                // opens with request code 888, and an OK result from it makes onActivityResult
                // call reloadDiaries.
                if (checkUidForVisitor()) {
                } else {
                    Intent intent = new Intent(MainDiaryBookActivity.this, EditDiaryBookActivity.class);
                    startActivityForResult(intent, 888);
                }
            }
        });
        diaryListView = (ListView) findViewById(R.id.mlist_diary);
        addDiaryImg = (ImageView) findViewById(R.id.add_diary_img);
        diaryAdapter = new DiaryListAdapter(getContext(), diaries);
        diaryAdapter.notifyDataSetChanged();
        diaryListView.setDivider(null);

        // The header is inflated without a parent and added with addHeaderView, so it scrolls with
        // the rows and takes list position 0, while adapter positions still start at the first
        // diary.
        View view1 = (View) getLayoutInflater().inflate(R.layout.new_diary_work_records, null);
        ImageView ivc = (ImageView) view1.findViewById(R.id.iv_clear_pic);
        TextView tvh = (TextView) view1.findViewById(R.id.history_search);
        searchView = (SearchView) view1.findViewById(R.id.ed_search__diary);
        addDiaryBtn = (ImageView) view1.findViewById(R.id.add_diary_btn);
        addDiaryLayout = (RelativeLayout) view1.findViewById(R.id.tv_show_add_diary);
        diaryBookTv = (TextView) view1.findViewById(R.id.diary_book_tv);
        diaryMonthTv = (TextView) view1.findViewById(R.id.diary_month_tv);
        diaryTodayTv = (TextView) view1.findViewById(R.id.diary_today_tv);

        // The search screen opens with code 886; an OK result from it reloads the list.
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkUidForVisitor()) {

                } else {
                    Intent intent = new Intent(MainDiaryBookActivity.this, SearchDiaryActivity.class);
                    startActivityForResult(intent, 886);
                }
            }
        });

        addDiaryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkUidForVisitor()) {

                } else {

                    Intent intent = new Intent(MainDiaryBookActivity.this, EditDiaryBookActivity.class);
                    startActivityForResult(intent, 888);
                }
            }
        });

        addDiaryImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkUidForVisitor()) {

                } else {
                    Intent intent = new Intent(MainDiaryBookActivity.this, EditDiaryBookActivity.class);
                    startActivityForResult(intent, 888);
                }
            }
        });
        diaryListView.addHeaderView(view1);
        diaryListView.setAdapter(diaryAdapter);

        //若有上次拉取日记的时间，则作为 updatetime 参数上送
        params = new HashMap<String, String>();
        // The key is the stored uid value with getDiaryTime appended, the same key parseData
        // writes after each getDiary response, so a later launch sends the time of the previous
        // fetch as updatetime.
        String time = App.getInstence().getKeyValueDBService().getValue(App.getInstence().getKeyValueDBService()
                .getValue("uid") + "getDiaryTime");
        if (!TextUtils.isEmpty(time)) {
            params.put("updatetime", time);
        }
        // The second argument is true only when the list is still empty at this point.
        if (diaries.size() == 0) {
            get("getDiary", true, true, DiaryPOJO.class);
        } else {
            get("getDiary", false, true, DiaryPOJO.class);
        }
    }

    /**
     * Opening details is not gated by checkUidForVisitor; the diary goes in the bundle under key
     * diary, and code 885 makes an OK return reload the list.
     */
    private OnClickListener detailsClickListener(final Diary diary) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainDiaryBookActivity.this, DetailsDairyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("diary", diary);
                intent.putExtras(bundle);
                startActivityForResult(intent, 885);
            }
        };
    }

    /**
     * The editor receives the diary under key diaryBook, which the add buttons never set, and
     * reuses code 885.
     */
    private OnClickListener editClickListener(final Diary diary) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkUidForVisitor()) {

                } else {
                    Intent intent = new Intent(MainDiaryBookActivity.this, EditDiaryBookActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("diaryBook", diary);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 885);
                }
            }
        };
    }

    /**
     * postion is the adapter position captured when the row was bound; the ok handler reads
     * diaries.get(postion) to build the server request, and the callback reads it again when the
     * response arrives.
     */
    private OnClickListener deleteClickListener(final int postion, final Diary diary) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkUidForVisitor()) {

                } else {
                    // The dialog is shown before setContentView is called on its window; that call
                    // replaces the default dialog layout with tv_diary_delete, which holds the ok
                    // and cancel views.
                    final AlertDialog dialog = new AlertDialog.Builder(MainDiaryBookActivity.this).create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.tv_diary_delete);

                    window.findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The server id is sent as a string, and the local copy is removed
                            // only inside the callback, after the response comes back.
                            AppApi.deleteDiary(new VolleyHttpManager.ResultCallback<BaseResult>() {

                                @Override
                                public void processResult(int what, int requestCode, BaseResult resultJson) {
                                    // Only a successful result removes the local copy. Any other
                                    // result leaves the local store unchanged and only shows the
                                    // failure toast.
                                    if (resultJson != null && resultJson.isResultSuccess()) {
                                        DiaryDao.getInstance(MainDiaryBookActivity.this).deleteDiary(diaries.get(postion));
                                        // After the DAO delete, reloadDiaries rebuilds both the
                                        // rows and the counters from storage.
                                        reloadDiaries();
                                        Toast.makeText(context, "恭喜小主，您的日记本删除成功！", Toast
                                                .LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(context, "对不起小主，您的日记本删除失败！", Toast
                                                .LENGTH_SHORT).show();
                                    }
                                }
                            }, 0, MainDiaryBookActivity.this, diaries.get(postion).getServerid() + "");

                            refreshNeeded = false;
                            dialog.dismiss();
                        }
                    });

                    window.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        };
    }

    private OnClickListener shareClickListener(final Diary diary) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkUidForVisitor()) {
                    // The share screen starts from the blur callback, so it opens only once
                    // BlurBehind has finished; taps from visitors do nothing.
                    BlurBehind.getInstance().execute(context, new OnBlurCompleteListener() {
                        @Override
                        public void onBlurComplete() {
                            Intent intent = new Intent(context, ShareUrlActivity.class);
                            Bundle bundle1 = new Bundle();
                            bundle1.putSerializable("diaryBook", diary);
                            intent.putExtras(bundle1);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only RESULT_OK returns change anything; a cancelled return leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            // Code 887 returns an edited diary under diaryBook together with its position. The row
            // is replaced in place, a DiaryRefreshEvent with msg 1 is posted (this activity
            // receives it too), and the list is rebuilt from storage. A missing position, read as
            // -1, skips all of this.
            if (requestCode == 887) {
                Diary diary = (Diary) intent.getExtras().get("diaryBook");
                int postion = intent.getIntExtra("position", -1);
                if (postion != -1) {
                    diaries.set(postion, diary);
                    diaryAdapter.notifyDataSetChanged();
                    diaryListView.setAdapter(diaryAdapter);
                    EventBus.getDefault().post(new DiaryRefreshEvent
                            (1));
                    reloadDiaries();
                }
            } else if (requestCode == 888 || requestCode == 885 || requestCode == 886) {
                reloadDiaries();
            }
        }
    }

    /**
     * Rebuilds the list from DiaryDao roots and refreshes the header. When diaries exist, the add
     * prompt is hidden, the add image is shown, and the counters come from countRoots,
     * countThisMonth and countToday. When none exist, the DAO is cleared with deleteAll, the
     * prompt is shown and every counter reads 0.
     */
    private void reloadDiaries() {
        diaries.clear();
        DiaryDao.getInstance(getContext()).findChildren();
        List<Diary> roots = DiaryDao.getInstance(getContext()).findRoots();
        diaries.addAll(roots);
        if (diaries != null && diaries.size() > 0) {
            addDiaryLayout.setVisibility(View.GONE);
            addDiaryImg.setVisibility(View.VISIBLE);
            diaryAdapter.notifyDataSetChanged();
            bookCount = DiaryDao.getInstance(MainDiaryBookActivity.this).countRoots();
            monthCount = DiaryDao.getInstance(MainDiaryBookActivity.this).countThisMonth();
            todayCount = DiaryDao.getInstance(MainDiaryBookActivity.this).countToday();
            diaryBookTv.setText("" + bookCount);
            diaryMonthTv.setText("" + monthCount);
            diaryTodayTv.setText("" + todayCount);
        } else {
            DiaryDao.getInstance(getContext()).deleteAll();
            addDiaryLayout.setVisibility(View.VISIBLE);
            addDiaryImg.setVisibility(View.GONE);
            diaryAdapter.notifyDataSetChanged();
            diaryBookTv.setText("0");
            diaryMonthTv.setText("0");
            diaryTodayTv.setText("0");
        }
        diaryAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list in step with edits made on other screens, even
        // when those screens return no result.
        reloadDiaries();
    }

    /**
     * 当收到事件时，会在UI线程执行此方法，可以更新UI。
     */
    public void onEventMainThread(DiaryRefreshEvent event) {
        // Any non-zero msg rebuilds the list, msg 3 goes through the same steps a second time in
        // the next block, and msg 0 is ignored.
        int msg = event.getMsg();
        if ((msg != 0)) {
            diaryAdapter.notifyDataSetChanged();
            diaryListView.setAdapter(diaryAdapter);
            reloadDiaries();
        }

        if (msg == 3) {
            diaryAdapter.notifyDataSetChanged();
            diaryListView.setAdapter(diaryAdapter);
            reloadDiaries();
        }
    }

    @Override
    public void parseData(String api, BaseResult result) {
        super.parseData(api, result);
        if (api.equals("getDiary")) {
            // The fetch time, in seconds, is saved before the result is checked, so even a failed
            // or empty response moves the stored updatetime forward.
            App.getInstence().getKeyValueDBService().putLong(App.getInstence().getKeyValueDBService().getValue("uid")
                    + "getDiaryTime", System.currentTimeMillis() / 1000);
            DiaryPOJO diaryBook = (DiaryPOJO) result;
            List<Diary> diaryList = diaryBook.getDiaryList();
            // Only a successful response holding at least one diary reaches the downloader and the
            // reload.
            if (diaryBook != null && diaryBook.isResultSuccess() && diaryBook
                    .getDiaryList() != null && diaryBook.getDiaryList().size() > 0) {
                if (diaryDownloader == null) {
                    diaryDownloader = new DownloadDiarysUtil(this, diaryBook);
                }
                if (diaryList.size() > 0) {
                    diaryDownloader.run();
                }
                reloadDiaries();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the list handed in by the activity rather than a copy, so changes made by
     * reloadDiaries show after notifyDataSetChanged.
     */
    class DiaryListAdapter extends BaseAdapter {
        List<Diary> diaries;
        Context context;

        public DiaryListAdapter(Context context, List<Diary> diaries) {
            this.context = context;
            this.diaries = diaries;
        }

        @Override
        public int getCount() {

            return diaries.size();
        }

        @Override
        public Object getItem(int i) {
            if (diaries.size() > 0) {
                return diaries.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * Rows reuse a DiaryViewHolder stored as the view tag, so findViewById runs only when a
         * row is first inflated. Listeners are set again on every call because a recycled view may
         * now show another diary.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final DiaryViewHolder holder;
            if (view == null) {
                holder = new DiaryViewHolder();
                LinearLayout layout = (LinearLayout) LayoutInflater.from(MainDiaryBookActivity.this.context).inflate(
                        R.layout.mydiary_show_record, null);
                holder.titleView = (TextView) layout.findViewById(R.id.title_diary);
                holder.dayView = (TextView) layout.findViewById(R.id.day_diary);
                holder.deleteView = (ImageView) layout.findViewById(R.id.iv_diary_del);
                holder.editView = (ImageView) layout.findViewById(R.id.iv_diary_edit);
                holder.shareView = (ImageView) layout.findViewById(R.id.iv_diary_share);
                holder.itemLayout = (RelativeLayout) layout.findViewById(R.id.reletive);
                holder.homepageView = (ImageView) layout.findViewById(R.id.diary_homepage);
                layout.setTag(holder);
                view = layout;
            } else {
                holder = (DiaryViewHolder) view.getTag();
            }
            Diary diary = diaries.get(position);
            // The shown date is updtime, or ctime when updtime is 0. For example, a never-updated
            // diary shows its creation day, while any non-zero updtime takes precedence. Either
            // value is formatted by DateUtils.intToTime as yyyy.MM.dd.
            int updtime = diary.getUpdtime();
            int year;
            if (updtime == 0) {
                updtime = diary.getCtime();
                year = updtime;
            } else {
                year = updtime;
            }
            holder.dayView.setText(DateUtils.intToTime(year, "yyyy.MM.dd"));
            holder.titleView.setText(diaries.get(position).getTitle());

            loadDiaryPic(holder.homepageView, diaries.get(position)
                    .getPic());


            holder.shareView.setOnClickListener(shareClickListener(diaries.get(position)));
            holder.editView.setOnClickListener(editClickListener(diaries.get(position)));
            holder.itemLayout.setOnClickListener(detailsClickListener(diaries.get(position)));
            holder.deleteView.setOnClickListener(deleteClickListener(position, diaries.get
                    (position)));
            return view;
        }

        /**
         * The values 1 to 4 pick bundled cover drawables, and an empty value falls back to the
         * first one. Any other value is appended to the image host address and loaded by
         * GlideUtils, with loading and error placeholders.
         */
        private void loadDiaryPic(ImageView homepageView, String url) {
            if (TextUtils.isEmpty(url)) {
                homepageView.setImageResource(R.drawable.diary_homepage1);
            } else if (url.equals("1")) {
                homepageView.setImageResource(R.drawable.diary_homepage1);
            } else if (url.equals("2")) {
                homepageView.setImageResource(R.drawable.diary_homepage2);
            } else if (url.equals("3")) {
                homepageView.setImageResource(R.drawable.diary_homepage3);
            } else if (url.equals("4")) {
                homepageView.setImageResource(R.drawable.diary_homepage4);
            } else {
                GlideUtils.loadImageViewLoding(MainDiaryBookActivity.this, "http://static.diary-images.example/" +
                        url, homepageView, R.drawable
                        .diary_homepage_loading, R.drawable.diary_homepage_error);
            }
        }

    }

    /**
     * Holds one row's child views so that a recycled row skips the view lookups.
     */
    class DiaryViewHolder {

        TextView titleView;
        TextView dayView;
        ImageView editView;
        ImageView shareView;
        ImageView deleteView;
        RelativeLayout itemLayout;
        ImageView homepageView;
    }
}
