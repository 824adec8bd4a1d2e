package com.zalbenix.util;

import android.content.Context;

import com.zalbenix.cache.DiaryDao;
import com.zalbenix.diary.Diary;
import com.zalbenix.diary.DiaryPOJO;

import java.util.List;

/**
 * Writes the diaries of a getDiary answer into the local _diary table: a diary whose server id is
 * already stored replaces that row (keeping its local _id), any other is inserted as a new row.
 */
public class DownloadDiarysUtil extends Thread {

    private Context context;
    private DiaryPOJO diaryPOJO;

    public DownloadDiarysUtil(Context context, DiaryPOJO diaryPOJO) {
        this.context = context;
        this.diaryPOJO = diaryPOJO;
    }

    @Override
    public void run() {
        List<Diary> diaries = diaryPOJO.getDiaryList();
        if (diaries == null) {
            return;
        }
        DiaryDao dao = DiaryDao.getInstance(context);
        for (Diary diary : diaries) {
            List<Diary> stored = dao.findByServerId(diary.getServerid());
            if (stored.isEmpty()) {
                diary.setId(0);
                dao.insertDiary(diary);
            } else {
                diary.setId(stored.get(0).getId());
                dao.updateDiary(diary);
            }
        }
    }
}
