/* Part of the backend stand-in (see Backend): the community: posts, likes, comments, reports, follows, profiles and the picture upload server. */
package backend;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * The social-api calls of ApiClient (NetWorkResult replies, "0000" is success; codes as the app's ErrorMessages
 * names them) and the upload server the personal space sends avatar and background pictures to
 * (upload-server.example:32095).
 */
public final class SocialApi implements Backend.Api {

    static final int UPLOAD_PORT = 32095;
    /** Pinned posts a circle may hold (the app's "置顶动态已达上限"). */
    static final int MAX_TOP = 3;

    static final class Post {
        int id;
        int owner;
        String title;
        String content;
        List<String> images;
        String circleId;
        String htmlHref;
        long createdTime;
        final Set<Integer> likers = Collections.synchronizedSet(new LinkedHashSet<Integer>());
        final List<Reply> comments = new CopyOnWriteArrayList<>();
        volatile int views;
        volatile boolean top;
    }

    static final class Reply {
        int owner;
        String content;
        long createdTime;
    }

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, Post> posts = new ConcurrentHashMap<>();
    /** Whom each user follows. */
    private final Map<Integer, Set<Integer>> idols = new ConcurrentHashMap<>();
    private final Map<Integer, String> backgrounds = new ConcurrentHashMap<>();
    /** The circles the operator set up, as a post carries its circle: id, name and the owner's buddy id. */
    private final Map<String, Map<String, Object>> circles = new ConcurrentHashMap<>();
    private final ChatApi chat = new ChatApi();
    private final ChatServer chatServer = new ChatServer();
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        chat.register(backend);
        chatServer.register(backend);
        social(backend, "listDynamic", c -> page(c, p -> true));
        social(backend, "listRecentDynamics", c -> page(c, p -> true));
        social(backend, "listBuddyDynamic", this::buddyPosts);
        social(backend, "getUserDynamics", c -> page(c, p -> String.valueOf(p.owner).equals(c.get("buddyId"))));
        social(backend, "getCircleDynamicList", this::circlePosts);
        social(backend, "listRenqiDynamic", this::popular);
        social(backend, "addDynamic", this::addPost);
        social(backend, "deleteDynamic", c -> onPost(c, this::deletePost));
        social(backend, "setDynamicTop", this::pin);
        social(backend, "like", c -> onPost(c, this::like));
        social(backend, "report", c -> onPost(c, (call, user, p) -> Backend.net()));
        social(backend, "listComments", this::comments);
        social(backend, "addComment", c -> onPost(c, this::addComment));
        social(backend, "getUserInfo", this::userInfo);
        social(backend, "changeAttention", this::follow);
        social(backend, "updateAvatar", c -> edit(c, u -> u.avatar = c.get("url", "")));
        social(backend, "updateBackgroundImage", c -> edit(c, u -> backgrounds.put(u.uid, c.get("url", ""))));
        social(backend, "updateSignature", c -> edit(c, u -> u.signature = c.get("signature", "")));
        // certified doctors are made by the operator, which this server has no part for: the list holds userType 1 only
        social(backend, "listExpertDoctors", c -> buddies(c, users(u -> false)));
        social(backend, "listExpPatients", c -> buddies(c, patients()));
        social(backend, "listAttention", c -> buddies(c, idols(c.getInt("buddyId", 0))));
        social(backend, "listBeAttention", c -> buddies(c, fans(c.getInt("buddyId", 0))));
        backend.on("operator", "circle", call -> {
            Store.User owner = store.byMobile(call.get("mobile"));
            if (owner == null) {
                return Backend.fail(4004, "用户不存在");
            }
            circles.put(call.get("id"), Backend.obj("id", call.get("id"), "name", call.get("name"), "ownerId", String.valueOf(owner.uid)));
            return Backend.ok();
        });
        backend.on("api", "/api/10/upload", this::upload);
        backend.listen("upload-server.example", UPLOAD_PORT);
    }

    private void social(Backend backend, String name, Backend.Handler handler) {
        backend.on("social-api", name, handler);
    }

    static Map<String, Object> notLoggedIn() {
        return Backend.netFail("0100", "请先登录");
    }

    // ---- people

    /** A member as Buddy reads it, seen by viewer (null for a guest). */
    Map<String, Object> buddy(Store.User user, Store.User viewer) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("buddyId", String.valueOf(user.uid));
        b.put("userId", user.uid);
        b.put("userName", displayName(user));
        b.put("imgUrl", user.avatar);
        b.put("bgImgUrl", backgrounds.getOrDefault(user.uid, ""));
        b.put("signature", user.signature);
        b.put("fansCount", fans(user.uid).size());
        b.put("idolCount", idols(user.uid).size());
        b.put("idolFlag", viewer != null && idolsOf(viewer.uid).contains(user.uid) ? 1 : 0);
        b.put("userType", 0);
        return b;
    }

    static String displayName(Store.User user) {
        return !user.nickname.isEmpty() ? user.nickname : !user.name.isEmpty() ? user.name : String.valueOf(user.uid);
    }

    private Set<Integer> idolsOf(int uid) {
        return idols.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<Integer>()));
    }

    private List<Store.User> users(Predicate<Store.User> which) {
        List<Store.User> found = new ArrayList<>();
        for (Store.User user : store.users()) {
            if (which.test(user)) {
                found.add(user);
            }
        }
        found.sort(Comparator.comparingInt(u -> u.uid));
        return found;
    }

    private List<Store.User> idols(int uid) {
        return users(u -> idolsOf(uid).contains(u.uid));
    }

    private List<Store.User> fans(int uid) {
        return users(u -> idolsOf(u.uid).contains(uid));
    }

    /** Members who have posted, the most followed first. */
    private List<Store.User> patients() {
        List<Store.User> found = users(u -> posts.values().stream().anyMatch(p -> p.owner == u.uid));
        found.sort(Comparator.comparingInt((Store.User u) -> -fans(u.uid).size()));
        return found;
    }

    /** One page of members; baseLine is the offset of the next page. */
    private Object buddies(Call call, List<Store.User> all) {
        int from = Math.max(0, call.getInt("baseLine", 0));
        int size = call.getInt("size", 20);
        List<Map<String, Object>> page = new ArrayList<>();
        Store.User viewer = call.user();
        for (int i = from; i < all.size() && page.size() < size; i++) {
            page.add(buddy(all.get(i), viewer));
        }
        return Backend.net("buddyList", page, "baseLine", String.valueOf(from + page.size()));
    }

    /** type 1 or 2: the caller; 3: the member buddyId. */
    private Object userInfo(Call call) {
        Store.User viewer = call.user();
        Store.User user;
        if (call.getInt("type", 3) == 3) {
            user = store.byUid(call.getInt("buddyId", 0));
            if (user == null) {
                return Backend.netFail("0014", "没有这个用户");
            }
        } else if ((user = viewer) == null) {
            return notLoggedIn();
        }
        return Backend.net("buddy", buddy(user, viewer));
    }

    private Object edit(Call call, java.util.function.Consumer<Store.User> change) {
        Store.User user = call.user();
        if (user == null) {
            return notLoggedIn();
        }
        change.accept(user);
        return Backend.net();
    }

    /** flag 1 follows buddyId, 0 stops following. */
    private Object follow(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return notLoggedIn();
        }
        Store.User idol = store.byUid(call.getInt("buddyId", 0));
        if (idol == null || idol.uid == user.uid) {
            return Backend.netFail("0013", "不能关注该用户");
        }
        if (call.getInt("flag", 1) == 1) {
            idolsOf(user.uid).add(idol.uid);
        } else {
            idolsOf(user.uid).remove(idol.uid);
        }
        return Backend.net();
    }

    // ---- posts

    Map<String, Object> post(Post p, Store.User viewer) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("dynamicId", String.valueOf(p.id));
        d.put("title", p.title);
        d.put("content", p.content);
        d.put("images", p.images);
        Store.User owner = store.byUid(p.owner);
        d.put("owner", owner == null ? null : buddy(owner, viewer));
        d.put("createdTime", p.createdTime);
        d.put("likeFlag", viewer != null && p.likers.contains(viewer.uid) ? 1 : 0);
        d.put("likeCount", p.likers.size());
        d.put("commentCount", p.comments.size());
        d.put("viewCount", p.views);
        List<Map<String, Object>> likers = new ArrayList<>();
        List<Integer> ids;
        synchronized (p.likers) {
            ids = new ArrayList<>(p.likers);
        }
        Collections.reverse(ids);
        for (int id : ids) {
            Store.User liker = store.byUid(id);
            if (liker != null) {
                likers.add(buddy(liker, viewer));
            }
        }
        d.put("likerList", likers);
        if (p.circleId != null) {
            d.put("circle", circles.getOrDefault(p.circleId, Backend.obj("id", p.circleId)));
        }
        d.put("htmlHref", p.htmlHref);
        d.put("top", p.top ? "1" : "0");
        d.put("recForCircleLevel", 0);
        return d;
    }

    private List<Post> newestFirst(Predicate<Post> which) {
        List<Post> found = new ArrayList<>();
        for (Post p : posts.values()) {
            if (which.test(p)) {
                found.add(p);
            }
        }
        found.sort((a, b) -> a.createdTime != b.createdTime ? Long.compare(b.createdTime, a.createdTime) : b.id - a.id);
        return found;
    }

    private Object reply(Call call, List<Post> page, String baseLine) {
        Store.User viewer = call.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Post p : page) {
            list.add(post(p, viewer));
        }
        return Backend.net("dynamicList", list, "baseLine", baseLine);
    }

    /** A page of posts whose baseLine is the last one's time. */
    private Object replyByTime(Call call, List<Post> page) {
        return reply(call, page, page.isEmpty() ? null : String.valueOf(page.get(page.size() - 1).createdTime));
    }

    /** Posts older than lastCreatedTime (all, without it), newest first; baseLine is the last one's time. */
    private Object page(Call call, Predicate<Post> which) {
        long before = call.getLong("lastCreatedTime", Long.MAX_VALUE);
        List<Post> page = new ArrayList<>();
        for (Post p : newestFirst(which)) {
            if (p.createdTime < before && page.size() < call.getInt("size", 20)) {
                page.add(p);
            }
        }
        return replyByTime(call, page);
    }

    /** The posts of buddyId and of those buddyId follows. */
    private Object buddyPosts(Call call) {
        int buddy = call.getInt("buddyId", 0);
        return page(call, p -> p.owner == buddy || idolsOf(buddy).contains(p.owner));
    }

    /** A circle's posts: the pinned ones lead the first page. */
    private Object circlePosts(Call call) {
        String circle = call.get("circleId", "");
        if (call.get("lastCreatedTime") != null) {
            return page(call, p -> circle.equals(p.circleId) && !p.top);
        }
        List<Post> page = newestFirst(p -> circle.equals(p.circleId) && p.top);
        for (Post p : newestFirst(p -> circle.equals(p.circleId) && !p.top)) {
            if (page.size() < call.getInt("size", 20)) {
                page.add(p);
            }
        }
        return replyByTime(call, page);
    }

    /** The most viewed (then liked) posts; baseLine is the offset of the next page. */
    private Object popular(Call call) {
        List<Post> all = newestFirst(p -> true);
        all.sort(Comparator.comparingInt((Post p) -> -p.views).thenComparingInt(p -> -p.likers.size()));
        int from = Math.max(0, call.getInt("baseLine", 0));
        List<Post> page = all.subList(Math.min(from, all.size()), Math.min(from + call.getInt("size", 20), all.size()));
        return reply(call, page, String.valueOf(from + page.size()));
    }

    private Object addPost(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return notLoggedIn();
        }
        String content = call.get("content", "");
        // a shared page (a diary book, say) may come with no text of its own
        if (content.trim().isEmpty() && call.get("shareUrl", "").isEmpty()) {
            return Backend.netFail("0012", "参数content不能为空");
        }
        Post p = new Post();
        p.id = nextId.getAndIncrement();
        p.owner = user.uid;
        p.content = content;
        p.title = call.get("title");
        p.circleId = call.get("circleId");
        p.htmlHref = call.get("shareUrl");
        String images = call.get("images");
        p.images = images == null ? new ArrayList<String>()
                : Backend.GSON.<List<String>>fromJson(images, new TypeToken<List<String>>() {
                }.getType());
        p.createdTime = System.currentTimeMillis();
        posts.put(p.id, p);
        return Backend.net("dynamic", post(p, user));
    }

    /** The post a call names, or null. */
    private Post target(Call call) {
        return posts.get(call.getInt("dynamicId", call.getInt("targetId", 0)));
    }

    interface PostHandler {
        Object handle(Call call, Store.User user, Post post);
    }

    /** Hands the signed-in caller and the post the call names to the handler; refuses a guest and a deleted post. */
    private Object onPost(Call call, PostHandler handler) {
        Store.User user = call.user();
        Post p = target(call);
        if (user == null) {
            return notLoggedIn();
        }
        if (p == null) {
            return Backend.netFail("0120", "该动态已删除");
        }
        return handler.handle(call, user, p);
    }

    private Object deletePost(Call call, Store.User user, Post p) {
        if (p.owner != user.uid) {
            return Backend.netFail("0013", "只能删除自己的动态");
        }
        posts.remove(p.id);
        return Backend.net();
    }

    /** Pins or unpins the caller's own post in its circle. */
    private Object pin(Call call) {
        Store.User user = call.user();
        Post p = target(call);
        if (user == null) {
            return notLoggedIn();
        }
        if (p == null || p.circleId == null || p.owner != user.uid) {
            return Backend.netFail("0013", "不能置顶该动态");
        }
        synchronized (this) {
            if (!p.top && newestFirst(o -> p.circleId.equals(o.circleId) && o.top).size() >= MAX_TOP) {
                return Backend.netFail("0122", "置顶动态已达上限");
            }
            p.top = !p.top;
        }
        return Backend.net();
    }

    /** likeFlag 1 likes the post, 0 takes the like back. */
    private Object like(Call call, Store.User user, Post p) {
        if (call.getInt("likeFlag", 1) == 1) {
            p.likers.add(user.uid);
        } else {
            p.likers.remove(user.uid);
        }
        return Backend.net();
    }

    /** A post's comments, oldest first; opening a post counts as a view of it. */
    private Object comments(Call call) {
        Post p = target(call);
        if (p == null) {
            return Backend.netFail("0120", "该动态已删除");
        }
        p.views++;
        Store.User viewer = call.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Reply r : p.comments) {
            Map<String, Object> c = new LinkedHashMap<>();
            Store.User owner = store.byUid(r.owner);
            c.put("owner", owner == null ? null : buddy(owner, viewer));
            c.put("content", r.content);
            c.put("createdTime", r.createdTime);
            list.add(c);
        }
        return Backend.net("commentList", list);
    }

    private Object addComment(Call call, Store.User user, Post p) {
        String content = call.get("content", "");
        // a shared page (a diary book, say) may come with no text of its own
        if (content.trim().isEmpty() && call.get("shareUrl", "").isEmpty()) {
            return Backend.netFail("0012", "参数content不能为空");
        }
        Reply r = new Reply();
        r.owner = user.uid;
        r.content = content;
        r.createdTime = System.currentTimeMillis();
        p.comments.add(r);
        return Backend.net();
    }

    // ---- upload server: POST /api/10/upload (multipart "type", "file") -> {"returnCode":"0000","url":key}

    private Object upload(Call call) {
        byte[] file = call.files.get("file");
        if (file == null || file.length == 0) {
            return Backend.netFail("0020", "未找到要上传的文件");
        }
        return Backend.net("url", "social/" + call.get("type", "0") + "/" + nextId.getAndIncrement() + ".jpg");
    }
}
