package chatserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The chat server stand-in's statuses part: each user's saved statuses, the current one first.
 * Making a status current saves it when it is new; the current status can't be deleted.
 */
class Statuses {
    private final Map<Integer, List<Map<String, Object>>> saved = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger();

    Statuses(ChatServer server) {
        server.route("/users/getStatus", call -> call.user == null ? null : of(call.user));
        server.route("/users/updateStatus", call -> {
            if (call.user == null) return ChatServer.answer(false, "Not signed in");
            List<Map<String, Object>> statuses = of(call.user);
            Map<String, Object> status = find(statuses, call.intField("statusID"));
            if (status == null) {
                status = new LinkedHashMap<>();
                status.put("id", nextId.incrementAndGet());
                status.put("status", call.fields.get("status"));
            }
            statuses.remove(status);
            statuses.add(0, status);
            call.user.status = (String) status.get("status");
            return ChatServer.answer(true, "Your status is saved");
        });
        server.route("/users/deleteStatus", call -> {
            if (call.user == null) return ChatServer.answer(false, "Not signed in");
            List<Map<String, Object>> statuses = of(call.user);
            Map<String, Object> status = find(statuses, call.intField("statusID"));
            if (status == null) return ChatServer.answer(false, "No such status");
            if (statuses.indexOf(status) == 0) return ChatServer.answer(false, "Your current status can't be deleted");
            statuses.remove(status);
            return ChatServer.answer(true, "The status is deleted");
        });
    }

    private List<Map<String, Object>> of(ChatServer.User user) {
        return saved.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    private static Map<String, Object> find(List<Map<String, Object>> statuses, int id) {
        for (Map<String, Object> status : statuses) {
            if (status.get("id").equals(id)) return status;
        }
        return null;
    }
}
