package chatserver;

import java.util.Map;

/**
 * The chat server stand-in's profile part: the signed-in user's name and picture.
 */
class Profile {

    Profile(ChatServer server) {
        server.route("/users/editName", call -> {
            if (call.user == null) return ChatServer.answer(false, "Not signed in");
            call.user.username = call.fields.get("name");
            return ChatServer.answer(true, "Your name is saved");
        });
        server.route("/users/uploadImage", call -> {
            byte[] image = call.files.get("image");
            if (call.user == null || image == null) return ChatServer.answer(false, "No image");
            call.user.image = server.storeFile(image, "jpg");
            Map<String, Object> answer = ChatServer.answer(true, "Your picture is saved");
            answer.put("userImage", call.user.image);
            return answer;
        });
    }
}
