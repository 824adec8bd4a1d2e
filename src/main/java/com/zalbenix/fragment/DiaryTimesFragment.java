/*
 * Shows one parent diary and its child diaries as a vertical RecyclerView timeline, with a button
 * that jumps to the top. The pager adapter creates it through newInstance with the diary and a
 * shared list. It later swaps the list with setDiaries and calls onRefresh to push the new list
 * into DiaryViewAdapter.
 */
package com.zalbenix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalbenix.R;
import com.zalbenix.adapter.DiaryViewAdapter;
import com.zalbenix.diary.Diary;
import com.zalbenix.jkyssocial.listener.LoadMoreScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DiaryTimesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DiaryTimesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    ImageView scrollToTopButton;
    LinearLayoutManager layoutManager;
    DiaryViewAdapter adapter;
    LoadMoreScrollListener scrollListener;
    private Diary diary;
    List<Diary> diaries = new ArrayList<>();
    public DiaryTimesFragment() {
        // Required empty public constructor
    }

    public void setDiary(Diary diary) {
        this.diary = diary;
    }

    /**
     * Sets the diary and the list directly on the new instance's fields; the list reference is
     * assigned rather than copied, so the caller and this fragment share one list.
     */
    public static DiaryTimesFragment newInstance(Diary diary, List<Diary> diaries) {
        DiaryTimesFragment fragment = new DiaryTimesFragment();
        fragment.setDiary(diary);
        fragment.diaries = diaries;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diary_times, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.diarySwipe);
        recyclerView = (RecyclerView)view.findViewById(R.id.diaryView);
        scrollToTopButton = (ImageView) view.findViewById(R.id.scrollToTop);
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first item without a smooth scroll.
                recyclerView.scrollToPosition(0);
            }
        });
        // onLoadMore is empty, so reaching the end of the list loads nothing more.
        scrollListener = new LoadMoreScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
            }
        };
            // Only a non-null list gets the layout manager, the adapter and the refresh settings;
            // a null list is simply replaced by an empty one.
            if(diaries ==null){
                diaries = new ArrayList<>();
            }else {
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                adapter = new DiaryViewAdapter(getActivity(),diaries,diary);
                recyclerView.setLayoutManager(layoutManager);
                //设置刷新时动画的颜色，可以设置4个
                refreshLayout.setColorSchemeResources(R.color.title_prompt_text, R.color.title_prompt_text, R.color.title_prompt_text, R.color.title_prompt_text);
                refreshLayout.setOnRefreshListener(this);
                refreshLayout.setRefreshing(false);
                // Refreshing is switched off and the pull is disabled, so onRefresh runs only when
                // called directly, as the pager adapter does after reloading.
                refreshLayout.setEnabled(false);
                recyclerView.setAdapter(adapter);
            }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // Hands the adapter whatever list setDiaries last stored; calling setDiaries alone does
        // not change what is shown.
        adapter.setmList(diaries);
    }

    public void setDiaries(List<Diary> diaries) {
        this.diaries = diaries;
    }
}
