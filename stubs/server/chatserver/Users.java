package chatserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat server stand-in's users part: a user's profile as a contact, and the signed-in user's
 * push token, and whom the user blocks.
 */
class Users {

    Users(ChatServer server) {
        server.route("/users/getContact", call -> {
            ChatServer.User user = call.user == null ? null : server.users.get(call.intField("userId"));
            if (user == null) return null;
            Map<String, Object> contact = new LinkedHashMap<>();
            contact.put("id", user.id);
            contact.put("username", user.username);
            contact.put("phone", user.phone);
            contact.put("status", user.status);
            contact.put("image", user.image);
            contact.put("Blocked", call.user.blocked.contains(user.id));
            contact.put("statusDate", user.statusDate);
            return contact;
        });
        server.route("/users/updateRegisteredId", call -> {
            if (call.user == null) return ChatServer.answer(false, "Not signed in");
            call.user.registeredId = call.fields.get("registered_id");
            return ChatServer.answer(true, "The push token is saved");
        });
        server.route("/users/block", call -> block(server, call, true));
        server.route("/users/unBlock", call -> block(server, call, false));
    }

    /** The signed-in user blocks or unblocks another; refused when nothing would change. */
    private static Object block(ChatServer server, ChatServer.Call call, boolean block) {
        if (call.user == null) return ChatServer.answer(false, "Not signed in");
        int id = call.intField("userId");
        if (!server.users.containsKey(id)) return ChatServer.answer(false, "This user does not exist");
        if (block ? !call.user.blocked.add(id) : !call.user.blocked.remove(id)) {
            return ChatServer.answer(false, block ? "This contact is already blocked" : "This contact is not blocked");
        }
        return ChatServer.answer(true, block ? "The contact is blocked" : "The contact is unblocked");
    }
}
