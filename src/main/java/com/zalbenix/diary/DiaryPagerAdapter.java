/*
 * Builds a two-page pager for one parent diary, a timeline page and a photo-wall page, both given
 * the same child-diary list loaded from DiaryDao. The constructor loads the list, getItem creates
 * each page once and caches it, and reloadDiaries re-queries DiaryDao and hands the new list to
 * the pages already created.
 */
package com.zalbenix.diary;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalbenix.cache.DiaryDao;
import com.zalbenix.fragment.DiaryTimesFragment;
import com.zalbenix.fragment.PhotosWallFragment;

import java.util.List;

public class DiaryPagerAdapter extends FragmentPagerAdapter {
    DiaryTimesFragment timesFragment;
    PhotosWallFragment photosFragment;
    final int pageCount = 2;
    private String tabTitles[] = new String[] { "时间轴", "照片墙" };
    private Context context;
    List<Diary> diaries;
    private Diary diary;

    public DiaryPagerAdapter(FragmentManager fm, Context context,Diary diary) {
        super(fm);
        this.context = context;
        this.diary = diary;
        // The parent key is the server id when it is set, else the local id: serverid 0 with id 12
        // queries parent 12, while serverid 305 queries 305.
        diaries = DiaryDao.getInstance(context).findByParent(diary.getServerid()==0?diary.getId():diary.getServerid());
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // The order matches tabTitles: position 0 is the timeline and position 1 is the photo
        // wall.
        if(position == 0){
            if(timesFragment == null){
                timesFragment = DiaryTimesFragment.newInstance(diary,diaries);
            }
            return timesFragment;
        }else if(position == 1){
            if(photosFragment == null){
                photosFragment = PhotosWallFragment.newInstance(diaries);
            }
            return photosFragment;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    public void reloadDiaries(){
        diaries = DiaryDao.getInstance(context).findByParent(diary.getServerid()==0?diary.getId():diary.getServerid());
        if(timesFragment!=null){
            // setDiaries only swaps the reference, and onRefresh is what pushes that list into the
            // timeline's adapter.
            timesFragment.setDiaries(diaries);
            timesFragment.onRefresh();
        }
        if(photosFragment!=null){
            photosFragment.setDiaries(diaries);
            timesFragment.onRefresh();
        }
    }
}
