/* Part of the backend stand-in (see Backend): the diary books and their entries, kept per owner. */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class DiaryApi implements Backend.Api {

    /** One diary book (parentid -1) or entry (parentid = its book's server id), in the fields the app's Diary reads. */
    static final class Diary {
        int serverid;
        int owner;
        int parentid;
        int localparentid;
        String title;
        String description;
        String pic;
        String addr;
        String mood;
        String weather;
        String content;
        String sharecode;
        int ctime;
        int updtime;
    }

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, Diary> diaries = new ConcurrentHashMap<>();

    @Override
    public void register(Backend backend) {
        backend.on("service-api", "getDiary", this::list);
        // the book editor posts to service-api, the entry uploaders to ypyt-api
        backend.on("service-api", "addOrUpdDiary", this::save);
        backend.on("ypyt-api", "addOrUpdDiary", this::save);
        backend.on("app-api", "delDiary", this::delete);
    }

    /** The owner's diaries changed at or after updatetime (seconds), all of them without it. */
    private Object list(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Backend.loggedOut();
        }
        long since = call.getLong("updatetime", 0);
        List<Diary> changed = new ArrayList<>();
        for (Diary diary : diaries.values()) {
            if (diary.owner == user.uid && diary.updtime >= since) {
                changed.add(diary);
            }
        }
        changed.sort((a, b) -> a.serverid - b.serverid);
        return Backend.ok("diaryList", changed);
    }

    /** Adds a diary, or updates the owner's diary named by serverid; answers its server id and share code. */
    private Object save(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Backend.loggedOut();
        }
        Diary diary;
        int serverid = call.getInt("serverid", 0);
        if (serverid != 0) {
            diary = diaries.get(serverid);
            if (diary == null || diary.owner != user.uid) {
                return Backend.fail(4004, "日记不存在");
            }
        } else {
            diary = new Diary();
            diary.serverid = nextId.getAndIncrement();
            diary.owner = user.uid;
            diary.sharecode = UUID.randomUUID().toString().replace("-", "");
        }
        diary.parentid = call.getInt("serverparentid", call.getInt("parentid", -1));
        if (diary.parentid != -1) {
            Diary book = diaries.get(diary.parentid);
            if (book == null || book.owner != user.uid) {
                return Backend.fail(4004, "日记本不存在");
            }
        }
        diary.localparentid = call.getInt("localparentid", diary.parentid == -1 ? -1 : 0);
        diary.title = call.get("title");
        diary.description = call.get("desc");
        diary.pic = call.get("imgs");
        diary.addr = call.get("addr");
        diary.mood = call.get("mood");
        diary.weather = call.get("weather");
        diary.content = call.get("content");
        diary.ctime = call.getInt("ctime", 0);
        diary.updtime = (int) (System.currentTimeMillis() / 1000);
        if (diary.ctime == 0) {
            diary.ctime = diary.updtime;
        }
        diaries.put(diary.serverid, diary);
        return Backend.ok("serverid", diary.serverid, "shareCode", diary.sharecode);
    }

    /** Deletes the owner's diary and, for a book, its entries. */
    private Object delete(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Backend.loggedOut();
        }
        Diary diary = diaries.get(call.getInt("serverid", 0));
        if (diary == null || diary.owner != user.uid) {
            return Backend.fail(4004, "日记不存在");
        }
        diaries.values().removeIf(d -> d == diary || d.parentid == diary.serverid);
        return Backend.ok();
    }
}
