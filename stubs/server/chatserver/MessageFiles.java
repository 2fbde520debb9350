package chatserver;

import java.util.Map;

/**
 * The chat server stand-in's message files: an upload keeps the file (and a video's thumbnail,
 * sent along) and answers their stored names; a download, and the video thumbnails, serve a stored
 * file by its name.
 */
class MessageFiles {

    MessageFiles(ChatServer server) {
        server.route("/messages/upload/", call -> {
            byte[] file = call.files.get("file");
            if (call.user == null || file == null || file.length == 0) return ChatServer.answer(false, "No file");
            Map<String, Object> answer = ChatServer.answer(true, "Uploaded");
            answer.put("url", server.storeFile(file, call.path.substring(call.path.lastIndexOf('/') + 1)));
            byte[] thumbnail = call.files.get("thumbnail");
            if (thumbnail != null) answer.put("videoThumbnail", server.storeFile(thumbnail, "jpg"));
            return answer;
        });
        ChatServer.Route byName = call -> server.files.get(call.path.substring(call.path.lastIndexOf('/') + 1));
        server.route("/messages/file/", byName);
        server.route("/video/", byName);
    }
}
