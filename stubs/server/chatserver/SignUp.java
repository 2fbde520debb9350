package chatserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat server stand-in's sign-up part: a number joins and gets a fresh six-digit code, which is
 * "sent" by printing it; the current code verifies the number and opens a session, or deletes the
 * account of that number.
 */
class SignUp {
    private final ChatServer server;
    private final Map<String, String> lastCodes = new LinkedHashMap<>();

    SignUp(ChatServer server) {
        this.server = server;
        server.signUp = this;
        server.route("/auth/join", call -> {
            Map<?, ?> login = ChatServer.gson.fromJson(call.body, Map.class);
            return sendCode((String) login.get("phone"));
        });
        server.route("/auth/resend", call -> sendCode(call.fields.get("phone")));
        server.route("/auth/verifyUser", call -> verify(call.fields.get("code")));
        server.route("/users/checkConnection", call -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("connected", call.user != null);
            return answer;
        });
        server.route("/users/verifyDeleteAccount", call -> {
            String phone = phoneOf(call.fields.get("code"));
            ChatServer.User user = phone == null ? null : server.userByPhone(phone);
            if (user == null) {
                return ChatServer.answer(false, "The code is not valid");
            }
            server.codes.remove(phone);
            server.users.remove(user.id);
            return ChatServer.answer(true, "Your account is deleted");
        });
    }

    /** The last code made for a number, as its SMS carries it. */
    synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    private synchronized Map<String, Object> sendCode(String phone) {
        Map<String, Object> answer = ChatServer.answer(true, "A code is sent to " + phone);
        if (phone == null || phone.isEmpty()) {
            return ChatServer.answer(false, "The phone number is missing");
        }
        String code = server.newCode();
        server.codes.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("chat server: SMS to " + phone + ": your code: " + code);
        return answer;
    }

    private String phoneOf(String code) {
        for (Map.Entry<String, String> entry : server.codes.entrySet()) {
            if (entry.getValue().equals(code)) return entry.getKey();
        }
        return null;
    }

    private synchronized Map<String, Object> verify(String code) {
        String phone = phoneOf(code);
        if (phone == null) {
            return ChatServer.answer(false, "The code is not valid");
        }
        server.codes.remove(phone);
        ChatServer.User user = server.userByPhone(phone);
        boolean hasProfile = user != null && user.username != null;
        if (user == null) {
            user = server.register(phone);
        } else {
            user.token = server.newToken();
        }
        Map<String, Object> answer = ChatServer.answer(true, "Your number is verified");
        answer.put("userID", user.id);
        answer.put("token", user.token);
        answer.put("hasProfile", hasProfile);
        answer.put("hasBackup", user.hasBackup);
        answer.put("backup_hash", user.hasBackup ? "backup-" + user.id : null);
        return answer;
    }
}
