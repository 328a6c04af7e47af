// The forum stand-in's API methods for profiles, friends, visitor messages, notifications and the activity stream.
package com.ixvetec.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SocialApi {
    /** A custom profile field that the forum defines; options for radio, select and checkbox fields. */
    public static class Field {
        public final String name;
        public final String category;
        public final String title;
        public final String description;
        public final String type;
        public final List<String> options = new ArrayList<String>();

        Field(String name, String category, String title, String description, String type, String... options) {
            this.name = name;
            this.category = category;
            this.title = title;
            this.description = description;
            this.type = type;
            Collections.addAll(this.options, options);
        }
    }

    /** A member's profile: title, avatar and the values of the custom fields (option fields keep option indexes). */
    public static class Profile {
        public final int userId;
        public String usertitle;
        public String avatarUrl;
        public String parentEmail = "";
        public final Map<String, String> values = new LinkedHashMap<String, String>();

        Profile(int userId, String usertitle) {
            this.userId = userId;
            this.usertitle = usertitle;
        }
    }

    /** A friend request from one member to another, or (accepted) a friendship. */
    public static class Friendship {
        public final int from;
        public final int to;
        public boolean accepted;

        public Friendship(int from, int to, boolean accepted) {
            this.from = from;
            this.to = to;
            this.accepted = accepted;
        }

        boolean joins(int a, int b) {
            return (from == a && to == b) || (from == b && to == a);
        }
    }

    /** A message left on a member's profile. */
    public static class VisitorMessage {
        public final int id;
        public final int to;
        public final int from;
        public final String message;
        public final long time;
        public boolean read;

        VisitorMessage(int id, int to, int from, String message, long time) {
            this.id = id;
            this.to = to;
            this.from = from;
            this.message = message;
            this.time = time;
        }
    }

    /**
     * An item of the activity stream: who did what, when, how popular it is, and what it names (the JSON blocks the
     * app reads for its section: threadinfo, bloginfo, nodeinfo + articleinfo, albuminfo, messageinfo + userinfo2).
     */
    public static class Activity {
        public final String section;
        public final String type;
        public final int userId;
        public final long time;
        public int score;
        public final JSONObject content;

        Activity(String section, String type, int userId, long time, int score, JSONObject content) {
            this.section = section;
            this.type = type;
            this.userId = userId;
            this.time = time;
            this.score = score;
            this.content = content;
        }
    }

    private static final int PER_PAGE = 10;
    /** Items the activity stream shows. */
    private static final int ACTIVITY_ITEMS = 20;

    private final ForumStandIn forum;
    public final List<Field> fields = new ArrayList<Field>();
    public final Map<Integer, Profile> profiles = new LinkedHashMap<Integer, Profile>();
    public final List<Friendship> friendships = new ArrayList<Friendship>();
    public final List<VisitorMessage> visitorMessages = new ArrayList<VisitorMessage>();
    public final List<Activity> activities = new ArrayList<Activity>();

    SocialApi(ForumStandIn forum) {
        this.forum = forum;
        seed();
        forum.on("member", this::member);
        forum.on("profile_buddylist", this::buddyList);
        forum.on("profile_doaddlist", this::addList);
        forum.on("profile_updatelist", this::updateList);
        forum.on("visitormessage_message", this::postVisitorMessage);
        forum.on("profile_updateavatar", this::updateAvatar);
        forum.on("profile_editprofile", this::editProfile);
        forum.on("profile_updateprofile", this::updateProfile);
        forum.on("activity", this::activity);
    }

    private void seed() {
        forum.users.add(new ForumStandIn.User(9, "nina", "ninapass", "nina@example.com", false));
        fields.add(new Field("field1", "Basics", "Location", "Where you live", "input"));
        fields.add(new Field("field2", "Basics", "Interests", "What you like to do", "textarea"));
        fields.add(new Field("field3", "Preferences", "Newsletter", "Receive the newsletter?", "radio", "Yes", "No"));
        fields.add(new Field("field4", "Preferences", "Favourite colour", "Pick a colour", "select", "Red", "Green", "Blue"));
        fields.add(new Field("field5", "Preferences", "Languages", "Languages you speak", "checkbox", "English", "French", "German"));
        Profile admin = profile(1);
        admin.usertitle = "Administrator";
        admin.values.put("field1", "Lyon");
        Profile member = profile(2);
        member.values.put("field1", "Paris");
        member.values.put("field3", "0");
        member.values.put("field4", "2");
        member.values.put("field5", "0,1");
        profile(9).values.put("field1", "Berlin");
        friendships.add(new Friendship(1, 9, true));
        friendships.add(new Friendship(9, 2, false));
        long now = System.currentTimeMillis() / 1000;
        addVisitorMessage(9, 2, "Welcome to the forum, member!", now - 3600);
        addVisitorMessage(1, 9, "Hello nina, thanks for joining.", now - 7200).read = true;
    }

    /** The profile of a user, made on first use. */
    public Profile profile(int userId) {
        Profile profile = profiles.get(userId);
        if (profile == null) {
            profile = new Profile(userId, "Junior Member");
            profiles.put(userId, profile);
        }
        return profile;
    }

    public boolean friends(int a, int b) {
        for (Friendship f : friendships) {
            if (f.accepted && f.joins(a, b)) {
                return true;
            }
        }
        return false;
    }

    /** The pending request from one user to another, or null. */
    public Friendship request(int from, int to) {
        for (Friendship f : friendships) {
            if (!f.accepted && f.from == from && f.to == to) {
                return f;
            }
        }
        return null;
    }

    /** Leaves a visitor message (the activity stream names it). */
    public VisitorMessage addVisitorMessage(int from, int to, String message, long time) {
        VisitorMessage vm = new VisitorMessage(visitorMessages.size() + 1, to, from, message, time);
        visitorMessages.add(vm);
        return vm;
    }

    /** Adds an item to the activity stream (other areas may call this when content is made). */
    public void addActivity(String section, String type, int userId, int score, JSONObject content) {
        activities.add(new Activity(section, type, userId, System.currentTimeMillis() / 1000, score, content));
    }

    /** The avatar the user uploaded, else the one the forum gives each member. */
    String avatarUrl(ForumStandIn.User user) {
        String url = profile(user.id).avatarUrl;
        return url != null ? url : forum.core.avatarUrl(user);
    }

    private JSONObject userInfo(ForumStandIn.User user) throws JSONException {
        return new JSONObject().put("userid", String.valueOf(user.id)).put("username", user.username)
                .put("usertitle", profile(user.id).usertitle).put("avatarurl", avatarUrl(user));
    }

    private ForumStandIn.User userParam(ForumStandIn.Call call, String name) throws ForumStandIn.Fail {
        String id = call.param(name);
        ForumStandIn.User user = id == null ? call.user() : forum.user(call.intParam(name, -1));
        if (user == null) {
            throw new ForumStandIn.Fail(id == null ? "nopermission_loggedout" : "invalidid");
        }
        return user;
    }

    private static JSONObject pageNav(int page, int total) throws JSONException {
        return PrivateMessagesApi.pageNav(page, ForumStandIn.pages(total, PER_PAGE), total);
    }

    /** A member's profile: its details and the page asked for of its friends and visitor messages. */
    private JSONObject member(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = userParam(call, "userid");
        ForumStandIn.User viewer = call.user();
        Profile profile = profile(user.id);
        String tab = call.param("tab", "");
        int page = Math.max(1, call.intParam("pagenumber", 1));
        boolean self = viewer != null && viewer.id == user.id;
        boolean canBeFriend = viewer != null && !self && !friends(viewer.id, user.id) && request(viewer.id, user.id) == null;

        JSONArray categories = new JSONArray();
        Map<String, JSONArray> byCategory = new LinkedHashMap<String, JSONArray>();
        for (Field field : fields) {
            String value = shownValue(field, profile.values.get(field.name));
            if (value.isEmpty()) {
                continue;
            }
            if (!byCategory.containsKey(field.category)) {
                byCategory.put(field.category, new JSONArray());
            }
            byCategory.get(field.category).put(new JSONObject().put("profilefield", new JSONObject()
                    .put("profilefieldid", field.name.substring(5)).put("title", field.title).put("value", value)));
        }
        for (Map.Entry<String, JSONArray> e : byCategory.entrySet()) {
            categories.put(new JSONObject().put("category", new JSONObject().put("title", e.getKey()).put("fields", e.getValue())));
        }

        List<ForumStandIn.User> friendList = new ArrayList<ForumStandIn.User>();
        for (ForumStandIn.User other : forum.users) {
            if (friends(user.id, other.id)) {
                friendList.add(other);
            }
        }
        int friendsPage = "friends".equals(tab) ? page : 1;
        JSONArray friendBits = new JSONArray();
        for (ForumStandIn.User friend : page(friendList, friendsPage)) {
            friendBits.put(new JSONObject().put("friendcheck_checked", 1).put("user", userInfo(friend)));
        }

        List<VisitorMessage> messages = new ArrayList<VisitorMessage>();
        for (int i = visitorMessages.size() - 1; i >= 0; i--) {
            if (visitorMessages.get(i).to == user.id) {
                messages.add(visitorMessages.get(i));
            }
        }
        int messagesPage = "visitor_messaging".equals(tab) ? page : 1;
        JSONArray messageBits = new JSONArray();
        for (VisitorMessage vm : page(messages, messagesPage)) {
            ForumStandIn.User from = forum.user(vm.from);
            messageBits.put(new JSONObject().put("message", new JSONObject().put("vmid", vm.id)
                    .put("userid", String.valueOf(from.id)).put("username", from.username)
                    .put("avatarurl", avatarUrl(from))
                    .put("time", vm.time).put("message", vm.message)));
            if (self && "visitor_messaging".equals(tab)) {
                vm.read = true;
            }
        }

        // The profile picture URL is always empty here, where the real forum gives the picture's
        // address for a member who has uploaded one.
        JSONObject prepared = new JSONObject().put("userid", String.valueOf(user.id)).put("username", user.username)
                .put("usertitle", profile.usertitle).put("avatarurl", avatarUrl(user))
                .put("profilepicurl", "").put("canbefriend", canBeFriend ? 1 : 0);
        JSONObject blocks = new JSONObject()
                .put("aboutme", new JSONObject().put("block_data", new JSONObject().put("fields", categories)))
                .put("friends", new JSONObject().put("block_data", new JSONObject().put("friendbits", friendBits)
                        .put("pagenav", pageNav(friendsPage, friendList.size()))))
                .put("visitor_messaging", new JSONObject().put("block_data", new JSONObject().put("messagebits", messageBits)
                        .put("pagenav", pageNav(messagesPage, messages.size()))));
        return ForumStandIn.response(new JSONObject().put("prepared", prepared).put("blocks", blocks))
                .put("show", new JSONObject().put("vm_block", 1).put("post_visitor_message", viewer != null ? 1 : 0)
                        .put("addbuddylist", canBeFriend ? 1 : 0));
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PER_PAGE);
        return all.subList(from, Math.min(all.size(), from + PER_PAGE));
    }

    /** The text a field's stored value shows on the profile ("" when it has none). */
    private static String shownValue(Field field, String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        if (field.options.isEmpty()) {
            return value;
        }
        StringBuilder shown = new StringBuilder();
        for (String index : value.split(",")) {
            try {
                String option = field.options.get(Integer.parseInt(index.trim()));
                shown.append(shown.length() == 0 ? "" : ", ").append(option);
            } catch (RuntimeException e) {
                // a value that names no option shows nothing
            }
        }
        return shown.toString();
    }

    /** The signed-in user's friends and the friend requests waiting for an answer. */
    private JSONObject buddyList(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User me = call.requireUser();
        JSONArray incoming = new JSONArray();
        JSONArray buddies = new JSONArray();
        for (Friendship f : friendships) {
            if (!f.accepted && f.to == me.id) {
                incoming.put(new JSONObject().put("user", userInfo(forum.user(f.from))));
            }
        }
        List<ForumStandIn.User> friendList = new ArrayList<ForumStandIn.User>();
        for (ForumStandIn.User other : forum.users) {
            if (friends(me.id, other.id)) {
                friendList.add(other);
            }
        }
        int page = Math.max(1, call.intParam("pagenumber", 1));
        for (ForumStandIn.User friend : page(friendList, page)) {
            buddies.put(new JSONObject().put("friendcheck_checked", 1).put("user", userInfo(friend)));
        }
        return ForumStandIn.response(new JSONObject().put("HTML", new JSONObject().put("buddylist", buddies)
                .put("incominglist", page == 1 ? incoming : new JSONArray()).put("pagenav", pageNav(page, friendList.size()))));
    }

    /** A friend request (or, when the other member asked first, the friendship itself). */
    private JSONObject addList(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User me = call.requireUser();
        ForumStandIn.User other = userParam(call, "userid");
        if (other.id == me.id || !"friend".equals(call.param("userlist"))) {
            throw new ForumStandIn.Fail("invalidid");
        }
        if (friends(me.id, other.id)) {
            return ForumStandIn.success("redirect_friendadded");
        }
        if (request(me.id, other.id) != null) {
            throw new ForumStandIn.Fail("redirect_friendspending");
        }
        Friendship theirs = request(other.id, me.id);
        if (theirs != null) {
            theirs.accepted = true;
            return ForumStandIn.success("redirect_friendadded");
        }
        friendships.add(new Friendship(me.id, other.id, false));
        return ForumStandIn.success("redirect_friendrequested");
    }

    /** Accepts or declines the incoming friend requests named in listbits[incoming][userid]. */
    private JSONObject updateList(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User me = call.requireUser();
        String action = call.param("incomingaction", "");
        if (!"incoming".equals(call.param("userlist")) || !(action.equals("accept") || action.equals("decline"))) {
            throw new ForumStandIn.Fail("invalidid");
        }
        List<Friendship> answered = new ArrayList<Friendship>();
        for (String name : call.params.keySet()) {
            if (name.startsWith("listbits[incoming][")) {
                Friendship f = request(call.intParam(name, -1), me.id);
                if (f == null) {
                    throw new ForumStandIn.Fail("invalidid");
                }
                answered.add(f);
            }
        }
        for (Friendship f : answered) {
            if (action.equals("accept")) {
                f.accepted = true;
            } else {
                friendships.remove(f);
            }
        }
        return ForumStandIn.success("updatelist_incoming");
    }

    private JSONObject postVisitorMessage(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User me = call.requireUser();
        ForumStandIn.User to = userParam(call, "userid");
        String message = call.param("message", "").trim();
        if (message.isEmpty()) {
            throw new ForumStandIn.Fail("tooshort");
        }
        addVisitorMessage(me.id, to.id, message, System.currentTimeMillis() / 1000);
        return ForumStandIn.success("visitormessagethanks");
    }

    private JSONObject updateAvatar(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User me = call.requireUser();
        ForumStandIn.Upload upload = call.files.get("upload");
        if (upload == null || upload.data.length == 0) {
            throw new ForumStandIn.Fail("upload_file_failed");
        }
        profile(me.id).avatarUrl = forum.storeFile("avatar" + me.id + ".png", upload);
        return ForumStandIn.success("redirect_updatethanks");
    }

    /** The custom profile fields with the signed-in user's values, as the edit-profile form reads them. */
    private JSONObject editProfile(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User me = call.requireUser();
        Profile profile = profile(me.id);
        JSONArray regular = new JSONArray();
        for (Field field : fields) {
            String value = profile.values.get(field.name);
            // Every custom field is sent as optional, and the required list below is always empty
            // in this stub, whereas the real forum can mark fields as required and lists those
            // fields separately.
            JSONObject holder = new JSONObject().put("profilefieldname", field.name)
                    .put("profilefield", new JSONObject().put("type", field.type).put("optional", 1)
                            .put("title", field.title).put("description", field.description)
                            .put("currentvalue", field.options.isEmpty() && value != null ? value : ""));
            if (!field.options.isEmpty()) {
                List<String> chosen = new ArrayList<String>();
                if (value != null) {
                    Collections.addAll(chosen, value.split(","));
                }
                boolean radio = field.type.equals("radio");
                JSONArray bits = new JSONArray();
                for (int i = 0; i < field.options.size(); i++) {
                    String mark = chosen.contains(String.valueOf(i)) ? (radio ? "checked" : "selected") : "";
                    bits.put(new JSONObject().put("key", i).put("val", field.options.get(i)).put(radio ? "checked" : "selected", mark));
                }
                holder.put(radio ? "radiobits" : "selectbits", bits);
            }
            regular.put(new JSONObject().put("custom_field_holder", holder));
        }
        // The parent-email block always reports coppauser as 0 here, since the stub keeps no
        // under-age flag for a member.
        return ForumStandIn.response(new JSONObject().put("HTML", new JSONObject()
                .put("customfields", new JSONObject().put("required", new JSONArray()).put("regular", regular))
                .put("bbuserinfo", new JSONObject().put("parentemail", profile.parentEmail).put("coppauser", 0))));
    }

    /** Saves the custom fields sent as userfield[name] (text or option index) and userfield[name][] (checked keys). */
    private JSONObject updateProfile(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User me = call.requireUser();
        Profile profile = profile(me.id);
        Map<String, String> changes = new LinkedHashMap<String, String>();
        for (Field field : fields) {
            List<String> many = call.params("userfield[" + field.name + "][]");
            String one = call.param("userfield[" + field.name + "]");
            if (!many.isEmpty()) {
                changes.put(field.name, String.join(",", many));
            } else if (one != null) {
                changes.put(field.name, one);
            }
        }
        for (Map.Entry<String, String> change : changes.entrySet()) {
            Field field = field(change.getKey());
            if (!field.options.isEmpty()) {
                for (String index : change.getValue().split(",")) {
                    int i;
                    try {
                        i = Integer.parseInt(index.trim());
                    } catch (NumberFormatException e) {
                        i = -1;
                    }
                    if (i < 0 || i >= field.options.size()) {
                        throw new ForumStandIn.Fail("required_field_x_missing_or_invalid", field.title);
                    }
                }
            }
        }
        profile.values.putAll(changes);
        String parentEmail = call.param("parentemail");
        if (parentEmail != null) {
            profile.parentEmail = parentEmail;
        }
        return ForumStandIn.success("redirect_updatethanks");
    }

    private Field field(String name) {
        for (Field field : fields) {
            if (field.name.equals(name)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The items of the activity stream, made from the stored content at each call: the items other areas added, and
     * one for each visitor message, each thread, blog entry and article that anyone may read, and each album not private.
     */
    private List<Activity> activities() throws JSONException {
        List<Activity> all = new ArrayList<Activity>(activities);
        for (VisitorMessage vm : visitorMessages) {
            all.add(new Activity("forum", "visitormessage", vm.from, vm.time, 0, new JSONObject()
                    .put("messageinfo", new JSONObject().put("vmid", String.valueOf(vm.id)).put("preview", vm.message))
                    .put("userinfo2", userInfo(forum.user(vm.to)))));
        }
        for (CoreApi.Item item : forum.core.items()) {
            int id = Integer.parseInt(item.id);
            int score = item.replies + item.views;
            if (item.type.equals("thread")) {
                ForumsApi.Thread t = forum.forums.thread(id);
                ForumsApi.Forum f = forum.forums.forum(t.forumId);
                // A thread is always sent with pollid "0" in this stub, since it stores no polls,
                // whereas the real forum gives the poll's id for a thread that has one.
                all.add(new Activity("forum", "thread", item.author.id, item.time, score, new JSONObject()
                        .put("threadinfo", new JSONObject().put("threadid", item.id).put("title", item.title)
                                .put("forumid", String.valueOf(f.id)).put("pollid", "0").put("replycount", item.replies)
                                .put("views", item.views).put("preview", ForumsApi.plain(forum.forums.firstPost(t).text)))
                        .put("foruminfo", new JSONObject().put("forumid", String.valueOf(f.id)).put("title", f.title))));
            } else if (item.type.equals("blog")) {
                all.add(new Activity("blog", "entry", item.author.id, item.time, score, new JSONObject()
                        .put("bloginfo", new JSONObject().put("blogid", item.id).put("title", item.title)
                                .put("blog_title", item.author.username + "'s Blog").put("comments_visible", item.replies)
                                .put("views", item.views).put("preview", BlogsApi.plain(forum.blogs.entry(id).message)))));
            } else {
                ArticlesApi.Article a = forum.articles.article(id);
                // The parent and article URLs are always empty strings in this stub, where the
                // real forum sends the article's actual addresses.
                all.add(new Activity("cms", "article", item.author.id, item.time, score, new JSONObject()
                        .put("nodeinfo", new JSONObject().put("nodeid", item.id).put("title", item.title).put("parenturl", "")
                                .put("parenttitle", forum.articles.section(a.sectionId).title).put("viewcount", item.views))
                        .put("articleinfo", new JSONObject().put("fullurl", "").put("preview", a.pages().get(0)))));
            }
        }
        for (AlbumsApi.Album album : forum.albums.albums) {
            if (!"private".equals(album.type)) {
                all.add(new Activity("album", "album", album.owner.id, album.lastPictureDate(), album.pictures.size(),
                        new JSONObject().put("albuminfo", new JSONObject().put("albumid", album.id).put("title", album.title))));
            }
        }
        return all;
    }

    /** The activity stream: the items of a section ("all" for every one), newest or most popular first, the first few. */
    private JSONObject activity(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        String show = call.param("show", "all");
        String section = show.equals("photos") ? "album" : show;
        List<Activity> shown = new ArrayList<Activity>();
        for (Activity a : activities()) {
            if (show.equals("all") || a.section.equals(section)) {
                shown.add(a);
            }
        }
        if ("popular".equals(call.param("sortby"))) {
            shown.sort((a, b) -> b.score != a.score ? b.score - a.score : Long.compare(b.time, a.time));
        } else {
            shown.sort((a, b) -> Long.compare(b.time, a.time));
        }
        SimpleDateFormat date = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.US);
        JSONArray bits = new JSONArray();
        for (Activity a : shown.subList(0, Math.min(ACTIVITY_ITEMS, shown.size()))) {
            Date when = new Date(a.time * 1000);
            JSONObject bit = new JSONObject(a.content.toString())
                    .put("activity", new JSONObject().put("section", a.section).put("type", a.type)
                            .put("postdate", date.format(when)).put("posttime", time.format(when))
                            .put("score", String.valueOf(a.score)))
                    .put("userinfo", userInfo(forum.user(a.userId)).put("showavatar", 1));
            bits.put(bit);
        }
        return ForumStandIn.response(new JSONObject().put("activitybits", bits))
                .put("show", new JSONObject().put("as_blog", 1).put("as_cms", 1).put("as_socialgroup", 0).put("filterbar", 1));
    }

    /**
     * The user's notifications, as the "forum" method's header lists them: each {"notification":{"name","phrase",
     * "total"}}, made from the stored state (friend requests, unread messages, ...). CoreApi's "forum" method sends
     * them.
     */
    JSONArray notifications(ForumStandIn.User user) {
        JSONArray list = new JSONArray();
        if (user == null) {
            return list;
        }
        int requests = 0;
        for (Friendship f : friendships) {
            if (!f.accepted && f.to == user.id) {
                requests++;
            }
        }
        int unread = 0;
        for (VisitorMessage vm : visitorMessages) {
            if (vm.to == user.id && !vm.read) {
                unread++;
            }
        }
        int unreadPms = forum.privateMessages.unread(user);
        try {
            if (unreadPms > 0) {
                list.put(new JSONObject().put("notification", new JSONObject().put("name", "pmunread")
                        .put("phrase", "Unread Private Messages").put("total", String.valueOf(unreadPms))));
            }
            if (unread > 0) {
                list.put(new JSONObject().put("notification", new JSONObject().put("name", "vmunreadcount")
                        .put("phrase", "Unread Visitor Messages").put("total", String.valueOf(unread))));
            }
            if (requests > 0) {
                list.put(new JSONObject().put("notification", new JSONObject().put("name", "friendreqcount")
                        .put("phrase", "Incoming Friend Requests").put("total", String.valueOf(requests))));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }
}
