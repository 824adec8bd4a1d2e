// Stand-in seam for the Hyphenate chat server (no part of the SDK's API): a ChatRelay that reaches the chat
// server part of the app's backend replacement over HTTPS, so that users of separate app processes meet. What
// arrives for the connected user is fetched by long polls and handed to the client on the main thread.
// Put in place with ChatRelay.setInstance(new RemoteChatRelay()).
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteChatRelay extends ChatRelay {
    private static final String BASE = "https://api.example:32086/chat/api/app/";
    private static final Gson GSON = new Gson();

    private final Handler main = new Handler(Looper.getMainLooper());
    /** The session the chat server gave each user logged in here. */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String name, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < fields.length; i += 2) {
                if (fields[i + 1] != null) {
                    form.append(form.length() == 0 ? "" : "&").append(fields[i]).append('=')
                            .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE + name).openConnection();
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            try {
                return GSON.fromJson(new String(read(in), "UTF-8"), Map.class);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Map<String, Object> failed = new HashMap<String, Object>();
            failed.put("ok", false);
            return failed;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean ok(Map<String, Object> reply) {
        return Boolean.TRUE.equals(reply.get("ok"));
    }

    private String session(String user) {
        return sessions.get(user);
    }

    @Override
    public boolean login(String user, String password) {
        Map<String, Object> reply = call("login", "user", user, "password", password);
        if (!ok(reply)) {
            return false;
        }
        sessions.put(user, (String) reply.get("session"));
        return true;
    }

    @Override
    public void connect(final String user, final Receiver receiver) {
        final String session = session(user);
        call("connect", "session", session);
        Thread poller = new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                while (session.equals(session(user))) {
                    Map<String, Object> reply = call("poll", "session", session);
                    if (!ok(reply)) {
                        if (!session.equals(session(user))) {
                            return;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        continue;
                    }
                    for (final Map<String, Object> event : (List<Map<String, Object>>) reply.get("events")) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (session.equals(session(user))) {
                                    deliver(event, receiver);
                                }
                            }
                        });
                    }
                }
            }
        }, "chat-poll-" + user);
        poller.setDaemon(true);
        poller.start();
    }

    private static void deliver(Map<String, Object> event, Receiver receiver) {
        String kind = (String) event.get("kind");
        int code = ((Number) event.get("event")).intValue();
        if ("message".equals(kind)) {
            EMMessage message = decode((String) event.get("message"));
            if (message != null) {
                receiver.onMessage(message);
            }
        } else if ("contact".equals(kind)) {
            receiver.onContactEvent(code, (String) event.get("from"), (String) event.get("reason"));
        } else {
            receiver.onRoomEvent(code, (String) event.get("room"), (String) event.get("room"), (String) event.get("user"));
        }
    }

    @Override
    public void disconnect(String user) {
        String session = sessions.remove(user);
        if (session != null) {
            call("disconnect", "session", session);
        }
    }

    @Override
    public boolean send(EMMessage message) {
        return ok(call("send", "session", session(message.getFrom()), "message", encode(message)));
    }

    @Override
    public void invite(String from, String to, String reason) {
        call("invite", "session", session(from), "to", to, "reason", reason);
    }

    @Override
    public boolean accept(String user, String inviter) {
        return ok(call("accept", "session", session(user), "to", inviter));
    }

    @Override
    public void deleteContact(String user, String contact) {
        call("delete", "session", session(user), "to", contact);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> blacklist(String user) {
        Map<String, Object> reply = call("blacklist", "session", session(user));
        return ok(reply) ? (List<String>) reply.get("users") : new ArrayList<String>();
    }

    @Override
    public void block(String user, String other) {
        call("block", "session", session(user), "to", other);
    }

    @Override
    public void unblock(String user, String other) {
        call("unblock", "session", session(user), "to", other);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<EMChatRoom> rooms() {
        List<EMChatRoom> rooms = new ArrayList<EMChatRoom>();
        Map<String, Object> reply = call("rooms");
        if (ok(reply)) {
            for (String id : (List<String>) reply.get("rooms")) {
                rooms.add(new EMChatRoom(id, id));
            }
        }
        return rooms;
    }

    @Override
    public EMChatRoom joinRoom(String roomId, String user) {
        call("join", "session", session(user), "to", roomId);
        return new EMChatRoom(roomId, roomId);
    }

    @Override
    public void leaveRoom(String roomId, String user) {
        call("leave", "session", session(user), "to", roomId);
    }

    /** A message as JSON, a picture or recording with its bytes. */
    public static String encode(EMMessage message) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", message.getMsgId());
        m.put("from", message.getFrom());
        m.put("to", message.getTo());
        m.put("time", String.valueOf(message.getMsgTime()));
        m.put("chatType", message.getChatType().name());
        m.put("type", message.getType().name());
        List<String[]> attributes = new ArrayList<String[]>();
        for (Map.Entry<String, Object> a : message.attributes().entrySet()) {
            Object v = a.getValue();
            attributes.add(new String[]{a.getKey(), v instanceof Integer ? "i" : v instanceof Boolean ? "b" : "s", String.valueOf(v)});
        }
        m.put("attributes", attributes);
        EMMessageBody body = message.getBody();
        if (body instanceof EMTextMessageBody) {
            m.put("text", ((EMTextMessageBody) body).getMessage());
        } else if (body instanceof EMLocationMessageBody) {
            EMLocationMessageBody l = (EMLocationMessageBody) body;
            m.put("address", l.getAddress());
            m.put("latitude", String.valueOf(l.getLatitude()));
            m.put("longitude", String.valueOf(l.getLongitude()));
        } else if (body != null) {
            String path = body instanceof EMImageMessageBody ? ((EMImageMessageBody) body).getLocalUrl()
                    : ((EMVoiceMessageBody) body).getLocalUrl();
            if (body instanceof EMVoiceMessageBody) {
                m.put("length", String.valueOf(((EMVoiceMessageBody) body).getLength()));
            }
            m.put("name", new File(path).getName());
            try {
                InputStream in = new FileInputStream(path);
                try {
                    m.put("file", Base64.encodeToString(read(in), Base64.NO_WRAP));
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                m.put("file", "");
            }
        }
        return GSON.toJson(m);
    }

    /** The message a JSON of encode stands for, as received here; a picture or recording goes to a file of its own. */
    public static EMMessage decode(String json) {
        Map<String, Object> m = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.valueOf((String) m.get("type")));
        message.setMsgId((String) m.get("id"));
        message.setFrom((String) m.get("from"));
        message.setTo((String) m.get("to"));
        message.setMsgTime(Long.parseLong((String) m.get("time")));
        message.setChatType(EMMessage.ChatType.valueOf((String) m.get("chatType")));
        for (Object entry : (List<?>) m.get("attributes")) {
            List<?> a = (List<?>) entry;
            String key = (String) a.get(0), kind = (String) a.get(1), value = (String) a.get(2);
            if ("i".equals(kind)) {
                message.setAttribute(key, Integer.parseInt(value));
            } else if ("b".equals(kind)) {
                message.setAttribute(key, Boolean.parseBoolean(value));
            } else {
                message.setAttribute(key, value);
            }
        }
        switch (message.getType()) {
            case TXT:
                message.addBody(new EMTextMessageBody((String) m.get("text")));
                break;
            case LOCATION:
                message.addBody(new EMLocationMessageBody((String) m.get("address"),
                        Double.parseDouble((String) m.get("latitude")), Double.parseDouble((String) m.get("longitude"))));
                break;
            default:
                try {
                    String name = (String) m.get("name");
                    File file = File.createTempFile("chat", name.contains(".") ? name.substring(name.lastIndexOf('.')) : null);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        out.write(Base64.decode((String) m.get("file"), Base64.NO_WRAP));
                    } finally {
                        out.close();
                    }
                    message.addBody(message.getType() == EMMessage.Type.IMAGE ? new EMImageMessageBody(file)
                            : new EMVoiceMessageBody(file, Integer.parseInt((String) m.get("length"))));
                } catch (IOException e) {
                    return null;
                }
        }
        return message;
    }
}
