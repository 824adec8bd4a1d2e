/*
 * Stand-in backend (see Backend): the data every part shares: accounts, sessions and the SMS codes sent.
 * Each Api keeps the rest of its own data.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Store {

    /** An account. Fields are the profile the app reads (clt-myinfo) and edits. */
    public static final class User {
        public final int uid;
        public String mobile;
        public String password;
        public String nickname = "";
        public String name = "";
        public String avatar = "";
        public String qq = "";
        public String weixin = "";
        /** The community signature (social-api updateSignature), shown to nearby users and friends too. */
        public String signature = "";
        public int sex;
        public String bday = "";
        public String inviteCode;
        public int coins;
        public final List<String> signDays = Collections.synchronizedList(new ArrayList<String>());

        User(int uid, String mobile) {
            this.uid = uid;
            this.mobile = mobile;
            this.inviteCode = "I" + uid;
        }
    }

    /** One text message sent through the SMS gateway stand-in. */
    public static final class Sms {
        public final String mobile;
        public final String code;

        Sms(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }
    }

    private final AtomicInteger nextUid = new AtomicInteger(10001);
    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final List<Sms> outbox = Collections.synchronizedList(new ArrayList<Sms>());

    public User byMobile(String mobile) {
        for (User user : users.values()) {
            if (user.mobile != null && user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    public User byUid(int uid) {
        return users.get(uid);
    }

    public List<User> users() {
        return new ArrayList<>(users.values());
    }

    public User register(String mobile) {
        User user = new User(nextUid.getAndIncrement(), mobile);
        users.put(user.uid, user);
        return user;
    }

    /** Opens a session for the user and returns its token. */
    public String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.uid);
        return token;
    }

    public void logout(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    /** The user of a session, when the token is one this backend gave out for that uid. */
    public User session(String uid, String token) {
        Integer owner = token == null ? null : tokens.get(token);
        if (owner == null || (uid != null && !uid.equals(String.valueOf(owner)) && !uid.isEmpty())) {
            return null;
        }
        return users.get(owner);
    }

    /** Sends a code by "SMS": the gateway stand-in keeps it in its outbox. */
    public void sendSms(String mobile, String code) {
        outbox.add(new Sms(mobile, code));
    }

    /** The last code sent to a number, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (outbox) {
            for (int i = outbox.size() - 1; i >= 0; i--) {
                if (outbox.get(i).mobile.equals(mobile)) {
                    return outbox.get(i).code;
                }
            }
        }
        return null;
    }
}
