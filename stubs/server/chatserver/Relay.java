package chatserver;

import com.corundumstudio.socketio.SocketIOClient;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.function.IntFunction;

/**
 * The chat server stand-in's socket.io part: a client connects with the query token=<session
 * token> and is known as that user. Typing events and new messages are relayed under the same name
 * to their recipient; a group's new message goes to every member of the group but the sender.
 */
public class Relay {
    private final ChatServer server;
    /** The member ids of a group; the groups part sets it. */
    public IntFunction<Collection<Integer>> groupMembers = id -> Collections.emptyList();

    Relay(ChatServer server) {
        this.server = server;
        server.relay = this;
        // The app sends a member typing event once for each member, as its recipient.
        for (String event : new String[]{"socket_typing", "socket_stop_typing", "socket_member_typing", "socket_member_stop_typing"}) {
            server.sockets().addEventListener(event, Map.class, (client, data, ack) -> {
                if (userOf(client) != null) send(intOf(data.get("recipientId")), event, data);
            });
        }
        server.sockets().addEventListener("socket_new_message", Map.class, (client, data, ack) -> {
            ChatServer.User sender = userOf(client);
            if (sender == null) return;
            if (Boolean.parseBoolean(String.valueOf(data.get("isGroup")))) {
                for (int member : groupMembers.apply(intOf(data.get("groupID")))) {
                    if (member != sender.id) send(member, "socket_new_message", data);
                }
            } else {
                send(intOf(data.get("recipientId")), "socket_new_message", data);
            }
        });
    }

    private ChatServer.User userOf(SocketIOClient client) {
        return server.userByToken(client.getHandshakeData().getSingleUrlParam("token"));
    }

    private static int intOf(Object value) {
        return (int) Double.parseDouble(String.valueOf(value));
    }

    /** Sends to every connection of the user. */
    void send(int userId, String event, Object data) {
        for (SocketIOClient client : server.sockets().getAllClients()) {
            ChatServer.User user = userOf(client);
            if (user != null && user.id == userId) client.sendEvent(event, data);
        }
    }
}
