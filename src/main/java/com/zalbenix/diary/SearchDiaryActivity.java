/*
 * Searches diary titles and keeps the search terms as history in a records table reached through
 * DatabaseHelper. One ListView shows either history titles or search results through
 * SearchResultAdapter, which picks its mode by whether it holds diaries. Typing filters the
 * history by substring. The search button stores a new term once and then queries
 * DiaryDao.searchByTitle, and the clear button empties the table. Tapping a history title copies
 * it into the search box; tapping a result opens that diary's detail screen.
 */
package com.zalbenix.diary;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.cache.DatabaseHelper;
import com.zalbenix.cache.DiaryDao;
import com.zalbenix.base.TaskActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 日记搜索结果页面
 *
 */
public class SearchDiaryActivity extends TaskActivity {
    private SearchResultAdapter resultAdapter;
    /**
     * Built during field initialization from uid; every read and write of the records table here
     * goes through this helper.
     */
    private DatabaseHelper diaryDao = new DatabaseHelper(this, uid);
    private SearchView searchView;//键盘键入输入框
    private ImageView clearBtn;//清空历史记录按钮
    private TextView searchBtn;//搜索按钮
    private ListView resultList;//搜索历史列表
    private RelativeLayout historyLayout;
    private SQLiteDatabase database;
    private ArrayList<Map<String, Object>> recordList = new ArrayList<>();
    private ArrayList<String> recordTitles = new ArrayList<>();
    private TextView historyTitle;
    private ArrayList<String> historyTitles = new ArrayList<>();
    private Handler handler = new Handler();
    private DatabaseHelper diaryStore = DatabaseHelper.getInstance(context);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_search_diary);
        setTitle("搜索");
        searchView = (SearchView) findViewById(R.id.etSearch_item1);
        searchBtn = (TextView) findViewById(R.id.tv_search);
        resultList = (ListView) findViewById(R.id.mListView);

        View view = getLayoutInflater().inflate(R.layout.search_histroy_diary, null);
        //清空搜索历史按钮
        ImageView ivc = (ImageView) view.findViewById(R.id.iv_clear_pic);
        TextView tvh = (TextView) view.findViewById(R.id.history_search);
        resultList.addHeaderView(view);

        historyLayout = (RelativeLayout) findViewById(R.id.mid_reline);
        clearBtn = (ImageView) findViewById(R.id.iv_clear_pic);//清空历史记录按钮
        historyTitle = (TextView) findViewById(R.id.history_search);//搜索历史页的标题
        // Shows the whole history on open, because an empty filter becomes the pattern %% and
        // matches every title.
        loadHistory("");

        searchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchTitle = searchView.getText().toString();
                // hasRecord checks for an exact match, so each term is stored only once; a new
                // term is saved and the history reloaded before the results replace it on screen.
                boolean record = hasRecord(searchTitle);
                if (TextUtils.isEmpty(searchTitle)) {
                    Toast("请输入搜素内容");
                } else {
                    if (!record) {
                        saveRecord(searchTitle);
                        loadHistory("");
                    }

                    // Both branches show the results the same way. With an empty or null list the
                    // adapter holds no diaries and no titles, so no rows appear.
                    List<Diary> diaries =
                            DiaryDao.getInstance(context).searchByTitle(searchTitle);
                    if (diaries != null && diaries.size() > 0) {
                        historyTitle.setText("搜索结果");
                        historyLayout.setVisibility(View.VISIBLE);
                        resultAdapter = new SearchResultAdapter(diaries, SearchDiaryActivity.this);
                        resultList.setAdapter(resultAdapter);
                        resultAdapter.notifyDataSetChanged();
                    } else {
                        historyTitle.setText("搜索结果");
                        historyLayout.setVisibility(View.VISIBLE);
                        resultAdapter = new SearchResultAdapter(diaries, SearchDiaryActivity.this);
                        resultList.setAdapter(resultAdapter);
                        resultAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        /**
         * 输入变化时按输入内容过滤搜索历史
         */
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank box resets the heading. Any edit, including one made by tapping a
                // history title, reloads the history filtered by the current text and replaces any
                // results on screen.
                if (s.toString().trim().length() == 0) {
                    historyTitle.setText("搜索历史");
                }
                String searchTitle = searchView.getText().toString();
                loadHistory(searchTitle);
            }
        });

        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // After all rows are deleted, loadHistory installs a fresh adapter with an empty
                // title list.
                clearRecords();
                loadHistory("");
                resultAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each write opens the writable database and closes it right afterwards.
     */
    private void saveRecord(String record) {
        database =
                diaryDao.getWritableDatabase();
        database.execSQL("insert into records(title) values(?)", new Object[]{record});
        database.close();
    }

    private void clearRecords() {
        database =
                diaryDao.getWritableDatabase();
        database.execSQL("delete from records");
        database.close();
    }

    /**
     * Returns true as soon as one row has exactly this title; the loop stops at the first row.
     */
    private boolean hasRecord(String title) {
        boolean result = false;
        Cursor cursor = diaryDao.getReadableDatabase().rawQuery("select id as _id,title from records where title " +
                "=?", new String[]{title});
        while (cursor.moveToNext()) {
            result = true;
            break;
        }
        cursor.close();
        return result;
    }

    /**
     * Filters the history titles by substring with SQL LIKE, newest id first; for example, ab
     * becomes %ab% and matches both cab and abc. Each call sets a new adapter in history mode,
     * with no diaries.
     */
    private void loadHistory(String record) {
        Cursor cursor = diaryDao.getReadableDatabase().rawQuery("select id as _id,title from records where title like ? " +
                        "order by id desc ",
                new String[]{"%" + record + "%"});
        List<String> titles = new ArrayList<>();
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(cursor.getColumnIndex("title")));
        }
        cursor.close();
        resultAdapter = new SearchResultAdapter(null, getApplicationContext());
        resultAdapter.setTitles(titles);
        if (resultAdapter != null) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
        resultList.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

    }

    /**
     * Works in two modes. With diaries it shows result titles that open DetailsDairyActivity;
     * otherwise it shows history titles that fill the search box. diaries wins whenever it is
     * non-null, even when it is empty.
     */
    class SearchResultAdapter extends BaseAdapter {
        List<Diary> diaries;
        List<String> titles;
        Context context;

        public void setTitles(List<String> titles) {
            this.titles = titles;
        }

        public SearchResultAdapter(List<Diary> diaries, Context context) {
            this.diaries = diaries;
            this.context = context;
        }

        @Override
        public int getCount() {

            if (diaries != null) {
                return diaries.size();
            }
            if (titles != null) {
                return titles.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the row's data.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.text_demo_layout, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.text_demo);
            if (diaries != null) {
                textView.setText(diaries.get(position).getTitle());
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The diary goes in the bundle under key diary; the Toast branch runs only
                        // when the stored entry is null.
                        Diary temp = diaries.get(position);
                        if (temp != null && diaries.size() > 0) {
                            Intent intent = new Intent(SearchDiaryActivity.this, DetailsDairyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("diary", temp);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Toast("do not searched the diary");
                        }
                    }
                });
            } else {
                textView.setText(titles.get(position));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting the text fires the TextWatcher, which filters the history down
                        // to this title.
                        searchView.setText(titles.get(position));
                    }
                });
            }
            return view;
        }
    }
}
