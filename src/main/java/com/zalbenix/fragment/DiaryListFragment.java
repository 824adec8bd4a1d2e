/*
 * Shows diaries in a ListView inside a SwipeRefreshLayout, backed by DiaryShowAdapter over a list
 * that starts empty. The swipe gesture is disabled, so onRefresh runs only when something calls it
 * directly, and it then asks the adapter to refresh itself.
 */
package com.zalbenix.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalbenix.R;
import com.zalbenix.adapter.DiaryShowAdapter;
import com.zalbenix.base.TaskFragment;
import com.zalbenix.diary.Diary;

import java.util.ArrayList;
import java.util.List;

public class DiaryListFragment extends TaskFragment implements SwipeRefreshLayout.OnRefreshListener {
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    DiaryShowAdapter adapter;
    List<Diary> diaries;
    public static DiaryListFragment newInstance() {
        DiaryListFragment fragment = new DiaryListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diarylist, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView)view.findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        //设置刷新时动画的颜色，可以设置4个
        refreshLayout.setColorSchemeResources(R.color.title_prompt_text, R.color.title_prompt_text, R.color.title_prompt_text, R.color.title_prompt_text);
        refreshLayout.setOnRefreshListener(this);
        // Disabled right after the listener is set, so pulling down does nothing until something
        // calls setEnabled(true).
        refreshLayout.setEnabled(false);
        diaries = new ArrayList<>();
        adapter = new DiaryShowAdapter(getContext(),diaries);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // The null check covers calls made before onViewCreated has built the adapter.
        if(adapter != null){
            adapter.refresh();
        }
    }
}
