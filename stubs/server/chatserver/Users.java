package chatserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat server stand-in's users part: a user's profile as a contact, and the signed-in user's
 * push token.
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
            contact.put("statusDate", user.statusDate);
            return contact;
        });
        server.route("/users/updateRegisteredId", call -> {
            if (call.user == null) return ChatServer.answer(false, "Not signed in");
            call.user.registeredId = call.fields.get("registered_id");
            return ChatServer.answer(true, "The push token is saved");
        });
    }
}
