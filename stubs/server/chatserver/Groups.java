package chatserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat server stand-in's groups part: groups with a creator, a name, a picture and members;
 * create, list, read, members, add a member, rename, exit, delete and picture upload. Each group
 * answers with the fields the app's GroupsModel and MembersGroupModel read.
 */
public class Groups {

    public static class Member {
        public int id;
        public int userId;
        public int groupID;
        public boolean isLeft;
        public boolean Deleted;
    }

    public static class Group {
        public int id;
        public String groupName;
        public String groupImage;
        public String createdDate;
        public int creatorID;
        public String creator;
        public int groupType;
        public boolean Deleted;
        public List<Member> members = new ArrayList<>();
    }

    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    /** Uploaded pictures by name, among the files that the "/image/" route serves. */
    public final Map<String, byte[]> images;
    private int nextGroupId;
    private int nextMemberId;

    Groups(ChatServer server) {
        server.groups = this;
        images = server.files;
        server.route("/groups/all", call -> {
            List<Group> mine = new ArrayList<>();
            synchronized (this) {
                for (Group group : groups.values()) {
                    if (member(group, signedIn(call).id) != null) mine.add(group);
                }
            }
            return mine;
        });
        server.route("/groups/get", call -> readable(call));
        server.route("/groups/members", call -> {
            Group group = readable(call);
            // Every member row, with its left and deleted flags: the app keeps those who are in.
            return group == null ? null : group.members;
        });
        server.route("/groups/create", call -> {
            List<Integer> ids = new ArrayList<>();
            for (String id : String.valueOf(call.fields.get("ids")).split(",")) {
                if (!id.trim().matches("\\d+") || !server.users.containsKey(Integer.parseInt(id.trim()))) {
                    return ChatServer.answer(false, "Pick at least one participant");
                }
                ids.add(Integer.parseInt(id.trim()));
            }
            String name = call.fields.get("name");
            if (name == null || name.trim().isEmpty()) {
                return ChatServer.answer(false, "The subject is empty");
            }
            Group group = create(signedIn(call), name.trim(), ids);
            synchronized (this) {
                group.groupType = call.fields.containsKey("groupType") ? call.intField("groupType") : 0;
                if (call.fields.get("date") != null) group.createdDate = call.fields.get("date");
                if (call.files.get("image") != null) group.groupImage = saveImage(group, call.files.get("image"));
            }
            return result(true, "The group is created", group);
        });
        server.route("/groups/addMembers", call -> {
            Group group = writable(call);
            ChatServer.User user = server.users.get(call.intField("userId"));
            synchronized (this) {
                if (group == null || user == null) return ChatServer.answer(false, "You cannot add this member");
                Member member = member(group, user.id);
                if (member != null && !member.isLeft) return ChatServer.answer(false, "Already a member of this group");
                if (member == null) addMember(group, user.id);
                else member.isLeft = false;
                return result(true, "The member is added", group);
            }
        });
        server.route("/groups/editGroupName", call -> {
            Group group = writable(call);
            String name = call.fields.get("name");
            synchronized (this) {
                if (group == null || name == null || name.trim().isEmpty()) return ChatServer.answer(false, "You cannot rename this group");
                group.groupName = name.trim();
                return result(true, "The group name is changed", group);
            }
        });
        server.route("/groups/uploadImage", call -> {
            Group group = writable(call);
            byte[] image = call.files.get("image");
            synchronized (this) {
                if (group == null || image == null) return ChatServer.answer(false, "You cannot change this picture");
                group.groupImage = saveImage(group, image);
                return result(true, "The group picture is changed", group);
            }
        });
        server.route("/groups/exit", call -> {
            Group group = writable(call);
            synchronized (this) {
                if (group == null) return ChatServer.answer(false, "You are not a member of this group");
                member(group, call.user.id).isLeft = true;
                return result(true, "You left the group", group);
            }
        });
        server.route("/groups/delete", call -> {
            Group group = writable(call);
            if (group == null || group.creatorID != call.user.id) {
                return ChatServer.answer(false, "Only the group's creator can delete it");
            }
            delete(group.id);
            return result(true, "The group is deleted", group);
        });
    }

    /** A new group of this creator and these users. */
    public synchronized Group create(ChatServer.User creator, String name, List<Integer> userIds) {
        Group group = new Group();
        group.id = ++nextGroupId;
        group.groupName = name;
        group.creatorID = creator.id;
        group.creator = creator.phone;
        group.createdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        addMember(group, creator.id);
        for (int id : userIds) {
            if (member(group, id) == null) addMember(group, id);
        }
        groups.put(group.id, group);
        return group;
    }

    /** Flags the group deleted; its members learn of it at their next sync. */
    public synchronized void delete(int groupId) {
        groups.get(groupId).Deleted = true;
    }

    public synchronized Group group(int groupId) {
        return groups.get(groupId);
    }

    /** The users who are in the group now, e.g. to relay its messages. */
    public synchronized List<Integer> memberIds(int groupId) {
        List<Integer> ids = new ArrayList<>();
        Group group = groups.get(groupId);
        if (group != null && !group.Deleted) {
            for (Member member : current(group)) ids.add(member.userId);
        }
        return ids;
    }

    private ChatServer.User signedIn(ChatServer.Call call) {
        if (call.user == null) throw new IllegalStateException("Not signed in");
        return call.user;
    }

    /** The group when the caller is in it or has left it, else null. */
    private synchronized Group readable(ChatServer.Call call) {
        Group group = groups.get(call.intField("groupID"));
        return group != null && member(group, signedIn(call).id) != null ? group : null;
    }

    /** The group when it stands and the caller is in it now, else null. */
    private synchronized Group writable(ChatServer.Call call) {
        Group group = readable(call);
        return group != null && !group.Deleted && !member(group, call.user.id).isLeft ? group : null;
    }

    private Member member(Group group, int userId) {
        for (Member member : group.members) {
            if (member.userId == userId && !member.Deleted) return member;
        }
        return null;
    }

    private List<Member> current(Group group) {
        List<Member> members = new ArrayList<>();
        for (Member member : group.members) {
            if (!member.isLeft && !member.Deleted) members.add(member);
        }
        return members;
    }

    private void addMember(Group group, int userId) {
        Member member = new Member();
        member.id = ++nextMemberId;
        member.userId = userId;
        member.groupID = group.id;
        group.members.add(member);
    }

    private String saveImage(Group group, byte[] image) {
        String name = "group_" + group.id + "_" + images.size() + ".jpg";
        images.put(name, image);
        return name;
    }

    private static Map<String, Object> result(boolean success, String message, Group group) {
        Map<String, Object> answer = ChatServer.answer(success, message);
        answer.put("groupID", group.id);
        answer.put("groupImage", group.groupImage);
        return answer;
    }
}
