package chatserver;

/**
 * The chat server stand-in's backup part: the app reports a backup it made, and the account's next
 * sign-in says that it has one.
 */
class Backups {

    Backups(ChatServer server) {
        server.route("/users/backup", call -> {
            if (call.user == null) {
                return ChatServer.answer(false, "Not signed in");
            }
            call.user.hasBackup = true;
            return ChatServer.answer(true, "The backup is noted");
        });
    }
}
