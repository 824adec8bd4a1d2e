/* Part of the backend stand-in (see Backend): the chat server that the Hyphenate stand-in's RemoteChatRelay reaches. */
package backend;

import com.hyphenate.chat.ChatRelay;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.RemoteChatRelay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Calls under /chat/api/app/: the SDK stand-in's own relay logic (accounts, contacts, blacklists, rooms, what
 * is held for users who are away) kept here, with a session per login and, per user, the events that wait for
 * that user's next poll.
 */
final class ChatServer implements Backend.Api {

    private static final Map<String, Object> WAKE = new LinkedHashMap<>();

    private final ChatRelay relay = new ChatRelay();
    /** session -> user. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, BlockingQueue<Map<String, Object>>> events = new ConcurrentHashMap<>();

    interface Action {
        Object run(Call call, String user) throws Exception;
    }

    @Override
    public void register(Backend backend) {
        backend.on("chat", "login", call -> {
            String user = call.get("user", "");
            if (!relay.login(user, call.get("password"))) {
                return reply(false);
            }
            String session = UUID.randomUUID().toString();
            sessions.put(session, user);
            return reply(true, "session", session);
        });
        on(backend, "connect", (call, user) -> {
            relay.connect(user, receiver(queue(user)));
            return reply(true);
        });
        on(backend, "disconnect", (call, user) -> {
            sessions.remove(call.get("session"));
            if (!sessions.containsValue(user)) {
                relay.disconnect(user);
            }
            queue(user).offer(WAKE);
            return reply(true);
        });
        on(backend, "poll", (call, user) -> {
            List<Map<String, Object>> found = new ArrayList<>();
            Map<String, Object> first = queue(user).poll(10, TimeUnit.SECONDS);
            if (first != null) {
                found.add(first);
                queue(user).drainTo(found);
            }
            found.removeIf(event -> event == WAKE);
            return reply(sessions.containsKey(call.get("session")), "events", found);
        });
        on(backend, "send", (call, user) -> {
            EMMessage message = RemoteChatRelay.decode(call.get("message", ""));
            return reply(message != null && user.equals(message.getFrom()) && relay.send(message));
        });
        on(backend, "invite", (call, user) -> {
            relay.invite(user, call.get("to"), call.get("reason"));
            return reply(true);
        });
        on(backend, "accept", (call, user) -> reply(relay.accept(user, call.get("to"))));
        on(backend, "delete", (call, user) -> {
            relay.deleteContact(user, call.get("to"));
            return reply(true);
        });
        on(backend, "blacklist", (call, user) -> reply(true, "users", relay.blacklist(user)));
        on(backend, "block", (call, user) -> {
            relay.block(user, call.get("to"));
            return reply(true);
        });
        on(backend, "unblock", (call, user) -> {
            relay.unblock(user, call.get("to"));
            return reply(true);
        });
        backend.on("chat", "rooms", call -> {
            List<String> ids = new ArrayList<>();
            for (EMChatRoom room : relay.rooms()) {
                ids.add(room.getId());
            }
            return reply(true, "rooms", ids);
        });
        on(backend, "join", (call, user) -> {
            relay.joinRoom(call.get("to"), user);
            return reply(true);
        });
        on(backend, "leave", (call, user) -> {
            relay.leaveRoom(call.get("to"), user);
            return reply(true);
        });
    }

    /** A call that needs the session of a login. */
    private void on(Backend backend, String name, Action action) {
        backend.on("chat", name, call -> {
            String user = sessions.get(call.get("session", ""));
            return user == null ? reply(false) : action.run(call, user);
        });
    }

    private static Map<String, Object> reply(boolean ok, Object... fields) {
        Map<String, Object> reply = Backend.obj("ok", ok);
        reply.putAll(Backend.obj(fields));
        return reply;
    }

    private BlockingQueue<Map<String, Object>> queue(String user) {
        return events.computeIfAbsent(user, k -> new LinkedBlockingQueue<>());
    }

    private static ChatRelay.Receiver receiver(BlockingQueue<Map<String, Object>> queue) {
        return new ChatRelay.Receiver() {
            @Override
            public void onMessage(EMMessage message) {
                queue.offer(reply(true, "kind", "message", "event", 0, "message", RemoteChatRelay.encode(message)));
            }

            @Override
            public void onContactEvent(int event, String from, String reason) {
                queue.offer(reply(true, "kind", "contact", "event", event, "from", from, "reason", reason));
            }

            @Override
            public void onRoomEvent(int event, String roomId, String roomName, String user) {
                queue.offer(reply(true, "kind", "room", "event", event, "room", roomId, "user", user));
            }
        };
    }
}
