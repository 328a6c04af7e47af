// The forum stand-in's API methods for forums, threads and posts, subscriptions.
// Its state (forums, threads, posts, attachments, subscriptions, read marks, reports) is kept in the plain lists and
// fields below, so that other areas (moderation, search, home) can read and change it.
package com.ixvetec.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumsApi {
    /** A category (isCategory), a forum, or a link forum (link != null); parentId -1 at the top. */
    public static class Forum {
        public int id;
        public int parentId;
        public String title;
        public String description;
        public boolean isCategory;
        public String link;
        /** Null for an open forum; its sub-forums ask for it too. */
        public String password;
        public List<Prefix> prefixes = new ArrayList<Prefix>();
        public Set<Integer> subscribers = new LinkedHashSet<Integer>();
    }

    public static class Prefix {
        public String id;
        public String title;

        public Prefix(String id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    public static class Thread {
        public int id;
        public int forumId;
        public String title;
        public String prefixId;
        public int userId;
        public String username;
        public boolean sticky;
        public boolean open = true;
        /** False while the thread waits for a moderator's approval. */
        public boolean visible = true;
        public boolean deleted;
        public int views;
        public List<String> tags = new ArrayList<String>();
        public Set<Integer> subscribers = new LinkedHashSet<Integer>();
    }

    public static class Post {
        public int id;
        public int threadId;
        public int userId;
        public String username;
        public String title = "";
        /** The post's BBCode. */
        public String text;
        public long time;
        public boolean visible = true;
        public boolean deleted;
        public String deletedBy;
        public List<Attachment> attachments = new ArrayList<Attachment>();
    }

    public static class Attachment {
        public int id;
        public String filename;
        public int size;
        /** Where the forum serves the file; given when it is first shown (the seed is made before the server starts). */
        public String url;
        public ForumStandIn.Upload upload;
        public long time;
        public boolean visible = true;

        public String extension() {
            int dot = filename.lastIndexOf('.');
            return dot < 0 ? "" : filename.substring(dot + 1).toLowerCase(Locale.ROOT);
        }

        public boolean isImage() {
            return Pattern.matches("png|jpe?g|gif|bmp", extension());
        }
    }

    public static class Report {
        public int postId;
        public int userId;
        public String reason;
    }

    /**
     * The page size and the limits below are fixed constants in this stub, while the forum reads
     * such values from its own settings. formInfo reports them back as vboptions, so clients see
     * the same numbers the stub enforces.
     */
    static final int POSTS_PER_PAGE = 10;
    static final int TITLE_MAX_CHARS = 85;
    static final int POST_MIN_CHARS = 10;
    static final int MAX_TAGS = 5;
    static final int TAG_MIN_CHARS = 2;

    public final List<Forum> forums = new ArrayList<Forum>();
    public final List<Thread> threads = new ArrayList<Thread>();
    public final List<Post> posts = new ArrayList<Post>();
    public final List<Report> reports = new ArrayList<Report>();
    /** user id → thread id → the highest post id that user has seen. */
    public final Map<Integer, Map<Integer, Integer>> lastRead = new HashMap<Integer, Map<Integer, Integer>>();
    /** posthash → files uploaded for a post that is not written yet. */
    public final Map<String, List<Attachment>> pendingAttachments = new HashMap<String, List<Attachment>>();
    int nextForumId = 1;
    int nextThreadId = 1;
    int nextPostId = 1;
    int nextAttachmentId = 1;

    private final ForumStandIn forum;

    ForumsApi(ForumStandIn forum) {
        this.forum = forum;
        seed();
        forum.on("api_forumlist", this::forumList);
        forum.on("forumdisplay", this::forumDisplay);
        forum.on("showthread", call -> showThread(call, false));
        forum.on("api_gotonewpost", call -> showThread(call, true));
        forum.on("subscription_doaddsubscription", call -> subscribe(call, true));
        forum.on("subscription_removesubscription", call -> subscribe(call, false));
        forum.on("subscription_viewsubscription", this::viewSubscription);
        forum.on("newthread_newthread", this::newThreadForm);
        forum.on("newreply_newreply", this::newReplyForm);
        forum.on("editpost_editpost", this::editPostForm);
        forum.on("newattachment_manageattach", this::manageAttach);
        forum.on("newthread_postthread", this::postThread);
        forum.on("newreply_postreply", this::postReply);
        forum.on("editpost_updatepost", this::updatePost);
        forum.on("report_sendemail", this::report);
    }

    // ---------------------------------------------------------------- seed

    private void seed() {
        Forum general = addForum(-1, "General", "Everything about this forum", true);
        Forum news = addForum(general.id, "Announcements", "News from the staff", false);
        news.prefixes.add(new Prefix("news", "News"));
        news.prefixes.add(new Prefix("question", "Question"));
        Forum lounge = addForum(general.id, "Members Lounge", "Talk about anything", false);
        lounge.prefixes.add(new Prefix("question", "Question"));
        Forum offTopic = addForum(lounge.id, "Off Topic", "Films, books and games", false);
        Forum staff = addForum(general.id, "Staff Room", "For the staff only", false);
        staff.password = "letmein";
        Forum site = addForum(general.id, "Project Website", "Our home page", false);
        site.link = "http://www.example.com/";

        long time = 1700000000L;
        Thread welcome = addThread(news.id, "Welcome to the Stand-in Forum", 1, "admin", null);
        welcome.sticky = true;
        Post first = addPost(welcome, 1, "admin", "Welcome to the Stand-in Forum",
                "Welcome everyone! Please read the [B]rules[/B] before posting.\n"
                        + "See [URL=vb:showthread/t=1/p=12]the last post[/URL] and [URL=vb:subscription]your subscriptions[/URL].",
                time);
        first.attachments.add(seedAttachment("forum-map.png", "image/png", 2560, time));
        first.attachments.add(seedAttachment("rules.pdf", "application/pdf", 800, time));
        addPost(welcome, 2, "member", "", "[QUOTE=admin;1]Please read the rules before posting.[/QUOTE]Thanks, I have read them.",
                time + 60);
        for (int i = 3; i <= 11; i++) {
            addPost(welcome, i % 2 == 0 ? 2 : 1, i % 2 == 0 ? "member" : "admin", "", "Reply number " + i + " to the welcome thread.",
                    time + 60 * i);
        }
        addPost(welcome, 1, "admin", "", "Last words in the welcome thread.", time + 60 * 12);
        welcome.subscribers.add(2);

        for (int i = 1; i <= 11; i++) {
            Thread t = addThread(news.id, "Release notes " + i, 1, "admin", i % 3 == 0 ? "news" : null);
            addPost(t, 1, "admin", t.title, "What changed in release " + i + ".", time + 1000 * i);
        }
        Thread intro = addThread(lounge.id, "Introduce yourself", 2, "member", "question");
        addPost(intro, 2, "member", intro.title, "Hello, I am the member of this forum.", time + 20000);
        addPost(intro, 1, "admin", "", "Welcome aboard, member!", time + 20100);
        Thread films = addThread(offTopic.id, "Favourite films", 2, "member", null);
        addPost(films, 2, "member", films.title, "Which films did you like this year?", time + 30000);
        Thread rota = addThread(staff.id, "Staff rota", 1, "admin", null);
        addPost(rota, 1, "admin", rota.title, "Who looks after the forum next week?", time + 40000);
    }

    private Forum addForum(int parentId, String title, String description, boolean category) {
        Forum f = new Forum();
        f.id = nextForumId++;
        f.parentId = parentId;
        f.title = title;
        f.description = description;
        f.isCategory = category;
        forums.add(f);
        return f;
    }

    private Thread addThread(int forumId, String title, int userId, String username, String prefixId) {
        Thread t = new Thread();
        t.id = nextThreadId++;
        t.forumId = forumId;
        t.title = title;
        t.userId = userId;
        t.username = username;
        t.prefixId = prefixId;
        threads.add(t);
        return t;
    }

    private Post addPost(Thread t, int userId, String username, String title, String text, long time) {
        Post p = new Post();
        p.id = nextPostId++;
        p.threadId = t.id;
        p.userId = userId;
        p.username = username;
        p.title = title;
        p.text = text;
        p.time = time;
        posts.add(p);
        return p;
    }

    private Attachment seedAttachment(String filename, String type, int size, long time) {
        byte[] data = new byte[size];
        byte[] head = filename.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, data, 0, head.length);
        return attachment(filename, new ForumStandIn.Upload(filename, type, data), time);
    }

    private Attachment attachment(String filename, ForumStandIn.Upload upload, long time) {
        Attachment a = new Attachment();
        a.id = nextAttachmentId++;
        a.filename = filename;
        a.size = upload.data.length;
        a.upload = upload;
        a.time = time;
        return a;
    }

    // ---------------------------------------------------------------- lookups and rules

    public Forum forum(int id) {
        for (Forum f : forums) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }

    public Thread thread(int id) {
        for (Thread t : threads) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    public Post post(int id) {
        for (Post p : posts) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    public List<Forum> children(int parentId) {
        List<Forum> result = new ArrayList<Forum>();
        for (Forum f : forums) {
            if (f.parentId == parentId) {
                result.add(f);
            }
        }
        return result;
    }

    static boolean isModerator(ForumStandIn.User user) {
        return user != null && user.moderator;
    }

    static boolean canSee(Thread t, ForumStandIn.User user) {
        return (t.visible && !t.deleted) || isModerator(user);
    }

    static boolean canSee(Post p, ForumStandIn.User user) {
        return (p.visible && !p.deleted) || isModerator(user);
    }

    /** The thread's posts that the user may see, oldest first. */
    public List<Post> postsOf(Thread t, ForumStandIn.User user) {
        List<Post> result = new ArrayList<Post>();
        for (Post p : posts) {
            if (p.threadId == t.id && canSee(p, user)) {
                result.add(p);
            }
        }
        result.sort(Comparator.comparingInt(p -> p.id));
        return result;
    }

    public Post firstPost(Thread t) {
        Post first = null;
        for (Post p : posts) {
            if (p.threadId == t.id && (first == null || p.id < first.id)) {
                first = p;
            }
        }
        return first;
    }

    long lastPostTime(Thread t) {
        long last = 0;
        for (Post p : posts) {
            if (p.threadId == t.id && p.visible && !p.deleted) {
                last = Math.max(last, p.time);
            }
        }
        return last;
    }

    /** The forum's threads that the user may see, the latest activity first. */
    public List<Thread> threadsOf(Forum f, ForumStandIn.User user) {
        List<Thread> result = new ArrayList<Thread>();
        for (Thread t : threads) {
            if (t.forumId == f.id && canSee(t, user)) {
                result.add(t);
            }
        }
        result.sort((a, b) -> Long.compare(lastPostTime(b), lastPostTime(a)));
        return result;
    }

    /** A password-protected forum (or one inside it) asks for md5(user id + password) in forumpwdmd5. */
    void checkPassword(ForumStandIn.Call call, Forum f) throws ForumStandIn.Fail {
        for (Forum x = f; x != null; x = forum(x.parentId)) {
            if (x.password != null) {
                String given = call.param("forumpwdmd5");
                ForumStandIn.User user = call.user();
                List<String> ids = new ArrayList<String>();
                if (user != null) {
                    ids.add(String.valueOf(user.id));
                } else {
                    ids.add("");
                    ids.add("null");
                    ids.add("0");
                }
                boolean ok = false;
                for (String id : ids) {
                    ok |= ForumStandIn.md5(id + x.password).equals(given);
                }
                if (!ok) {
                    throw new ForumStandIn.Fail("forumpasswordmissing");
                }
            }
        }
    }

    private Forum requireForum(ForumStandIn.Call call, String name) throws ForumStandIn.Fail {
        Forum f = forum(call.intParam(name, -1));
        if (f == null) {
            throw new ForumStandIn.Fail("invalidid");
        }
        checkPassword(call, f);
        return f;
    }

    private Thread requireThread(ForumStandIn.Call call, int id) throws ForumStandIn.Fail {
        Thread t = thread(id);
        if (t == null || !canSee(t, call.user())) {
            throw new ForumStandIn.Fail("invalidid");
        }
        checkPassword(call, forum(t.forumId));
        return t;
    }

    private Post requireOwnPost(ForumStandIn.Call call) throws ForumStandIn.Fail {
        ForumStandIn.User user = call.requireUser();
        Post p = post(call.intParam("postid", -1));
        if (p == null || !canSee(p, user)) {
            throw new ForumStandIn.Fail("invalidid");
        }
        requireThread(call, p.threadId);
        if (p.userId != user.id && !isModerator(user)) {
            throw new ForumStandIn.Fail("nopermission_loggedin");
        }
        return p;
    }

    public int lastRead(ForumStandIn.User user, Thread t) {
        if (user == null) {
            return Integer.MAX_VALUE;
        }
        Map<Integer, Integer> marks = lastRead.get(user.id);
        Integer mark = marks == null ? null : marks.get(t.id);
        return mark == null ? 0 : mark;
    }

    void markRead(ForumStandIn.User user, Thread t, int postId) {
        if (user != null && postId > lastRead(user, t)) {
            lastRead.computeIfAbsent(user.id, k -> new HashMap<Integer, Integer>()).put(t.id, postId);
        }
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // ---------------------------------------------------------------- JSON shapes

    JSONObject forumJson(Forum f, ForumStandIn.User user, int depth, boolean withChildren) throws JSONException {
        int threadCount = 0;
        int postCount = 0;
        for (Thread t : threadsOf(f, user)) {
            threadCount++;
            postCount += postsOf(t, user).size();
        }
        JSONObject json = new JSONObject()
                .put("forumid", String.valueOf(f.id))
                .put("title", f.title)
                .put("title_clean", f.title)
                .put("description", f.description)
                .put("description_clean", f.description)
                .put("is_category", f.isCategory)
                .put("parentid", f.parentId)
                .put("depth", depth)
                .put("threadcount", threadCount)
                .put("replycount", postCount)
                .put("is_link", f.link != null);
        if (f.link != null) {
            json.put("link", f.link);
        }
        if (withChildren) {
            JSONArray subforums = new JSONArray();
            for (Forum child : children(f.id)) {
                subforums.put(forumJson(child, user, depth + 1, true));
            }
            if (subforums.length() > 0) {
                json.put("subforums", subforums);
            }
        }
        return json;
    }

    JSONObject threadJson(Thread t, ForumStandIn.User user) throws JSONException {
        List<Post> visible = postsOf(t, null);
        JSONObject status = new JSONObject();
        boolean replied = false;
        for (Post p : visible) {
            replied |= user != null && p.userId == user.id;
        }
        if (replied) {
            status.put("dot", "dot");
        }
        // A thread counts as hot here once it has 10 visible replies, a fixed number, while the
        // forum takes its hot-thread thresholds from its settings.
        if (visible.size() - 1 >= 10) {
            status.put("hot", "hot");
        }
        if (!t.open) {
            status.put("lock", "lock");
        }
        Post last = visible.isEmpty() ? null : visible.get(visible.size() - 1);
        status.put("new", user != null && last != null && last.id > lastRead(user, t));
        JSONObject thread = new JSONObject()
                .put("threadid", String.valueOf(t.id))
                .put("threadtitle", t.title)
                .put("postuserid", String.valueOf(t.userId))
                .put("postusername", t.username)
                .put("replycount", Math.max(0, visible.size() - 1))
                .put("views", t.views)
                .put("lastposttime", lastPostTime(t))
                .put("preview", visible.isEmpty() ? "" : plain(visible.get(0).text))
                .put("issubscribed", user != null && t.subscribers.contains(user.id))
                .put("sticky", t.sticky)
                .put("status", status);
        Prefix prefix = prefix(t);
        if (prefix != null) {
            thread.put("prefix_rich", prefix.title);
        }
        if (t.deleted) {
            thread.put("del_userid", "1");
        }
        return new JSONObject().put("thread", thread).put("show", new JSONObject().put("moderated", !t.visible));
    }

    Prefix prefix(Thread t) {
        Forum f = forum(t.forumId);
        for (Prefix p : f.prefixes) {
            if (p.id.equals(t.prefixId)) {
                return p;
            }
        }
        return null;
    }

    JSONObject postJson(Post p, ForumStandIn.User user) throws JSONException {
        JSONArray images = new JSONArray();
        JSONArray others = new JSONArray();
        JSONArray pending = new JSONArray();
        for (Attachment a : p.attachments) {
            if (a.url == null) {
                a.url = forum.storeFile(a.filename, a.upload);
            }
            JSONObject json = new JSONObject()
                    .put("attachment", new JSONObject()
                            .put("attachmentid", String.valueOf(a.id))
                            .put("attachmentextension", a.extension())
                            .put("filename", a.filename)
                            .put("filesize", a.size >= 1024 ? String.format(Locale.ROOT, "%.1f", a.size / 1024.0)
                                    : String.valueOf(a.size))
                            .put("contentid", String.valueOf(p.id))
                            .put("dateline", String.valueOf(a.time))
                            .put("hasthumbnail", a.isImage() ? 1 : 0))
                    .put("url", a.url);
            if (a.isImage()) {
                json.put("pictureurl", a.url);
            }
            if (!a.visible) {
                pending.put(json);
            } else if (a.isImage()) {
                images.put(json);
            } else {
                others.put(json);
            }
        }
        ForumStandIn.User author = forum.user(p.userId);
        JSONObject post = new JSONObject()
                .put("postid", String.valueOf(p.id))
                .put("userid", String.valueOf(p.userId))
                .put("username", p.username)
                .put("usertitle", author != null && author.moderator ? "Administrator" : "Member")
                .put("posttime", p.time)
                .put("title", p.title)
                .put("message", html(p.text))
                .put("message_bbcode", p.text)
                .put("message_plain", BlogsApi.plain(p.text));
        if (images.length() > 0) {
            post.put("imageattachments", images);
        }
        if (others.length() > 0) {
            post.put("otherattachments", others);
        }
        if (pending.length() > 0 && isModerator(user)) {
            post.put("moderatedattachments", pending);
        }
        if (p.deleted) {
            post.put("del_username", p.deletedBy == null ? "" : p.deletedBy);
        }
        JSONObject show = new JSONObject()
                .put("editlink", user != null && (user.id == p.userId || user.moderator))
                .put("replylink", user != null)
                .put("deletedpost", p.deleted)
                .put("moderated", !p.visible)
                .put("moderatedattachment", pending.length() > 0);
        return new JSONObject().put("post", post).put("show", show);
    }

    /** The page navigation block of a list of totalItems in pages of perPage. */
    static JSONObject pageNav(int page, int totalPages, int totalItems, int perPage) throws JSONException {
        JSONArray buttons = new JSONArray();
        for (int i = 1; i <= totalPages; i++) {
            int first = (i - 1) * perPage + 1;
            buttons.put(new JSONObject().put("curpage", i).put("total", totalItems)
                    .put("numbers", new JSONObject().put("first", first).put("last", Math.min(totalItems, i * perPage)))
                    .put("pagenumbers", new JSONObject().put("first", 1).put("last", totalPages))
                    .put("show", new JSONObject().put("curpage", i == page ? 1 : 0)));
        }
        // Neither ellipsis flag is ever set, and one button is made for every page however many
        // there are, while the forum shortens long page lists around the current page.
        return new JSONObject().put("pagenumber", page).put("totalpages", totalPages).put("total", totalItems)
                .put("nextpage", Math.min(page + 1, totalPages)).put("pagenav", buttons)
                .put("show_prior_elipsis", 0).put("show_after_elipsis", 0);
    }

    private static final Pattern QUOTE = Pattern.compile("(?is)\\[quote(?:=([^;\\]]*)(?:;(\\d+))?)?\\](.*?)\\[/quote\\]");

    /** The post's BBCode as HTML (bold, italic, underline, links, images, videos, quotes, line breaks). */
    static String html(String bbcode) {
        String s = bbcode.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        for (String tag : new String[] {"b", "i", "u"}) {
            s = s.replaceAll("(?is)\\[" + tag + "\\](.*?)\\[/" + tag + "\\]", "<" + tag + ">$1</" + tag + ">");
        }
        s = s.replaceAll("(?is)\\[url=([^\\]]+)\\](.*?)\\[/url\\]", "<a href=\"$1\">$2</a>");
        s = s.replaceAll("(?is)\\[url\\](.*?)\\[/url\\]", "<a href=\"$1\">$1</a>");
        s = s.replaceAll("(?is)\\[img\\](.*?)\\[/img\\]", "<img src=\"$1\"/>");
        s = ForumStandIn.videoHtml(s);
        for (Matcher m = QUOTE.matcher(s); m.find(); m = QUOTE.matcher(s)) {
            String by = m.group(1) == null ? "" : "<div class=\"bbcode_postedby\">Originally Posted by <strong>"
                    + m.group(1) + "</strong></div>";
            s = s.substring(0, m.start()) + "<div class=\"bbcode_quote\">" + by + "<div class=\"message\">" + m.group(3)
                    + "</div></div>" + s.substring(m.end());
        }
        return s.replace("\n", "<br />\n");
    }

    /** The post's text without BBCode or quotes. */
    static String plain(String bbcode) {
        return QUOTE.matcher(bbcode).replaceAll("").replaceAll("\\[[^\\]]*\\]", "").trim();
    }

    // ---------------------------------------------------------------- browsing and reading

    /** api_forumlist: a bare JSON array of the top-level forums, each with its sub-forums. */
    private JSONObject forumList(ForumStandIn.Call call) throws JSONException {
        final JSONArray list = new JSONArray();
        for (Forum f : children(-1)) {
            list.put(forumJson(f, call.user(), 0, true));
        }
        // The forum answers this method with an array, not an object: the body is the array's text.
        return new JSONObject() {
            @Override
            public String toString() {
                return list.toString();
            }
        };
    }

    private JSONObject forumDisplay(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.user();
        Forum f = requireForum(call, "forumid");
        int perPage = Math.max(1, call.intParam("perpage", 10));
        List<Thread> sticky = new ArrayList<Thread>();
        List<Thread> normal = new ArrayList<Thread>();
        for (Thread t : threadsOf(f, user)) {
            (t.sticky ? sticky : normal).add(t);
        }
        int totalPages = ForumStandIn.pages(normal.size(), perPage);
        int page = Math.min(Math.max(1, call.intParam("pagenumber", 1)), totalPages);
        JSONArray threadbits = new JSONArray();
        for (Thread t : normal.subList((page - 1) * perPage, Math.min(normal.size(), page * perPage))) {
            threadbits.put(threadJson(t, user));
        }
        JSONArray stickybits = new JSONArray();
        for (Thread t : sticky) {
            stickybits.put(threadJson(t, user));
        }
        JSONArray forumbits = new JSONArray();
        for (Forum child : children(f.id)) {
            forumbits.put(forumJson(child, user, 1, true));
        }
        JSONObject response = new JSONObject()
                .put("foruminfo", forumJson(f, user, 0, false))
                .put("threadbits", threadbits)
                .put("pagenav", pageNav(page, totalPages, normal.size(), perPage));
        if (page == 1 && stickybits.length() > 0) {
            response.put("threadbits_sticky", stickybits);
        }
        if (forumbits.length() > 0) {
            response.put("forumbits", forumbits);
        }
        if (!f.prefixes.isEmpty()) {
            response.put("prefix_options", prefixOptions(f));
        }
        boolean mod = isModerator(user);
        return new JSONObject().put("response", response).put("show", new JSONObject()
                .put("inlinemod", mod).put("approvethread", mod).put("openthread", mod).put("movethread", mod)
                .put("deletethread", mod).put("spamctrls", mod)
                .put("subscribed_to_forum", user != null && f.subscribers.contains(user.id)));
    }

    private JSONArray prefixOptions(Forum f) throws JSONException {
        JSONArray options = new JSONArray();
        for (Prefix p : f.prefixes) {
            options.put(new JSONObject().put("optionvalue", p.id).put("optiontitle", p.title).put("optionclass", ""));
        }
        return new JSONArray().put(new JSONObject().put("optgroup_label", "Topic").put("optgroup_extra", "")
                .put("optgroup_options", options));
    }

    /** showthread (by threadid and pagenumber, or by t and p) and api_gotonewpost (the page of the first unread post). */
    private JSONObject showThread(ForumStandIn.Call call, boolean firstUnread) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.user();
        String threadId = call.param("threadid", call.param("t"));
        Thread t = requireThread(call, threadId == null ? -1 : toInt(threadId));
        List<Post> list = postsOf(t, user);
        int totalPages = ForumStandIn.pages(list.size(), POSTS_PER_PAGE);
        int read = lastRead(user, t);
        String firstUnreadId = "";
        int firstUnreadIndex = -1;
        for (int i = 0; i < list.size() && firstUnreadIndex < 0; i++) {
            if (list.get(i).id > read) {
                firstUnreadIndex = i;
                firstUnreadId = String.valueOf(list.get(i).id);
            }
        }
        int page = call.intParam("pagenumber", 1);
        if (call.param("p") != null) {
            int postId = call.intParam("p", -1);
            page = 1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id == postId) {
                    page = i / POSTS_PER_PAGE + 1;
                }
            }
        } else if (firstUnread) {
            page = firstUnreadIndex < 0 ? totalPages : firstUnreadIndex / POSTS_PER_PAGE + 1;
        }
        page = Math.min(Math.max(1, page), totalPages);
        JSONArray postbits = new JSONArray();
        int lastShown = 0;
        for (Post p : list.subList((page - 1) * POSTS_PER_PAGE, Math.min(list.size(), page * POSTS_PER_PAGE))) {
            postbits.put(postJson(p, user));
            lastShown = p.id;
        }
        markRead(user, t, lastShown);
        // The view count goes up on every showthread or api_gotonewpost call, including repeated
        // calls by the same user and by guests.
        t.views++;
        JSONObject response = new JSONObject()
                .put("postbits", postbits)
                .put("thread", threadJson(t, user))
                .put("firstunreadid", firstUnreadId)
                .put("LASTPOSTID", list.isEmpty() ? "" : String.valueOf(list.get(list.size() - 1).id))
                .put("totalposts", list.size())
                .put("pagenav", pageNav(page, totalPages, list.size(), POSTS_PER_PAGE));
        return new JSONObject().put("response", response).put("show", new JSONObject()
                .put("subscribed", user != null && t.subscribers.contains(user.id) ? 1 : 0)
                .put("inlinemod", isModerator(user) ? 1 : 0));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- subscriptions

    private JSONObject subscribe(ForumStandIn.Call call, boolean add) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        Set<Integer> subscribers;
        String what;
        if (call.param("forumid") != null) {
            Forum f = requireForum(call, "forumid");
            subscribers = f.subscribers;
            what = "forum";
        } else {
            subscribers = requireThread(call, call.intParam("threadid", -1)).subscribers;
            what = "thread";
        }
        if (add) {
            subscribers.add(user.id);
        } else {
            subscribers.remove(user.id);
        }
        return ForumStandIn.success((add ? "redirect_subsadd_" : "redirect_subsremove_") + what);
    }

    /**
     * subscription_viewsubscription: the threads the user subscribed to, the latest activity first (first page only),
     * for the "all" and "forum" folders; the "blog" folder lists none, as no blog subscription is ever stored.
     */
    JSONObject viewSubscription(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        List<Thread> subscribed = new ArrayList<Thread>();
        for (Thread t : threads) {
            if (t.subscribers.contains(user.id) && canSee(t, user) && !"blog".equals(call.param("folderid"))) {
                subscribed.add(t);
            }
        }
        subscribed.sort((a, b) -> Long.compare(lastPostTime(b), lastPostTime(a)));
        int perPage = Math.max(1, call.intParam("perpage", 20));
        JSONArray threadbits = new JSONArray();
        for (Thread t : subscribed.subList(0, Math.min(perPage, subscribed.size()))) {
            threadbits.put(threadJson(t, user));
        }
        return ForumStandIn.response(new JSONObject().put("HTML", new JSONObject().put("threadbits", threadbits)));
    }

    // ---------------------------------------------------------------- writing

    /** The answer of the three form methods: a posthash for the uploads, and the forum's limits. */
    private JSONObject formInfo(Forum f, boolean withPrefixes) throws JSONException {
        String hash = UUID.randomUUID().toString().replace("-", "");
        pendingAttachments.put(hash, new ArrayList<Attachment>());
        JSONObject response = new JSONObject().put("poststarttime", now()).put("posthash", hash)
                .put("foruminfo", new JSONObject().put("prefixrequired", false));
        if (withPrefixes && !f.prefixes.isEmpty()) {
            response.put("prefix_options", prefixOptions(f));
        }
        return new JSONObject().put("response", response)
                .put("show", new JSONObject().put("tag_option", true))
                .put("vboptions", new JSONObject().put("titlemaxchars", TITLE_MAX_CHARS).put("postminchars", POST_MIN_CHARS)
                        .put("maxtags", MAX_TAGS));
    }

    private JSONObject newThreadForm(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        call.requireUser();
        Forum f = requireForum(call, "forumid");
        if (f.isCategory || f.link != null) {
            throw new ForumStandIn.Fail("forumclosed");
        }
        return formInfo(f, true);
    }

    private JSONObject newReplyForm(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        call.requireUser();
        Thread t = requireThread(call, call.intParam("threadid", -1));
        if (!t.open && !isModerator(call.user())) {
            throw new ForumStandIn.Fail("threadclosed");
        }
        return formInfo(forum(t.forumId), false);
    }

    private JSONObject editPostForm(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        Post p = requireOwnPost(call);
        Thread t = thread(p.threadId);
        return formInfo(forum(t.forumId), firstPost(t) == p);
    }

    /** newattachment_manageattach for posts (contenttypeid 1): keeps the files for the post being written, or adds them to the edited post. */
    JSONObject manageAttach(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        if (!"1".equals(call.param("contenttypeid"))) {
            throw new ForumStandIn.Fail("invalidid");
        }
        List<Attachment> target;
        if ("1".equals(call.param("values[editpost]"))) {
            Post p = post(toInt(call.param("values[postid]", "")));
            if (p == null || (p.userId != user.id && !isModerator(user))) {
                throw new ForumStandIn.Fail("nopermission_loggedin");
            }
            target = p.attachments;
        } else {
            target = pendingAttachments.get(call.param("posthash", ""));
            if (target == null) {
                throw new ForumStandIn.Fail("invalidid");
            }
        }
        JSONArray stored = new JSONArray();
        for (ForumStandIn.Upload upload : call.allFiles) {
            Attachment a = attachment(upload.filename.replaceAll(".*[/\\\\]", ""), upload, Long.parseLong(now()));
            target.add(a);
            stored.put(new JSONObject().put("attachmentid", String.valueOf(a.id)).put("filename", a.filename));
        }
        return ForumStandIn.response(new JSONObject().put("attachments", stored));
    }

    /** The forum's checks of a message (and of a new thread's subject and tags): errorlist entries, none if it passes. */
    private JSONArray check(String subject, String message, List<String> tags) {
        JSONArray errors = new JSONArray();
        if (subject != null && subject.trim().isEmpty()) {
            errors.put("nosubject");
        } else if (subject != null && subject.trim().length() > TITLE_MAX_CHARS) {
            errors.put(new JSONArray().put("maxchars_exceeded_x_y").put(String.valueOf(TITLE_MAX_CHARS)));
        }
        if (plain(message).length() < POST_MIN_CHARS) {
            errors.put(new JSONArray().put("tooshort").put(String.valueOf(POST_MIN_CHARS)));
        }
        if (tags != null) {
            if (tags.size() > MAX_TAGS) {
                errors.put(new JSONArray().put("number_tags_add_exceeded_x").put(String.valueOf(MAX_TAGS)));
            }
            for (String tag : tags) {
                if (tag.length() < TAG_MIN_CHARS) {
                    errors.put(new JSONArray().put("tag_too_short_min_x").put(String.valueOf(TAG_MIN_CHARS)));
                    break;
                }
            }
        }
        return errors;
    }

    private static List<String> tags(String taglist) {
        List<String> tags = new ArrayList<String>();
        for (String tag : (taglist == null ? "" : taglist).split(",")) {
            if (!tag.trim().isEmpty()) {
                tags.add(tag.trim());
            }
        }
        return tags;
    }

    private void attachPending(ForumStandIn.Call call, Post p) {
        List<Attachment> files = pendingAttachments.remove(call.param("posthash", ""));
        if (files != null) {
            p.attachments.addAll(files);
        }
    }

    private JSONObject postThread(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        Forum f = requireForum(call, "forumid");
        if (f.isCategory || f.link != null) {
            throw new ForumStandIn.Fail("forumclosed");
        }
        String subject = call.param("subject", "");
        String message = call.param("message", "");
        List<String> tags = tags(call.param("taglist"));
        JSONArray errors = check(subject, message, tags);
        if (errors.length() > 0) {
            return ForumStandIn.response(new JSONObject().put("errorlist", errors));
        }
        String prefixId = call.param("prefixid");
        if (prefixId != null) {
            boolean known = false;
            for (Prefix p : f.prefixes) {
                known |= p.id.equals(prefixId);
            }
            if (!known) {
                throw new ForumStandIn.Fail("invalidid");
            }
        }
        Thread t = addThread(f.id, subject.trim(), user.id, user.username, prefixId);
        t.tags.addAll(tags);
        Post p = addPost(t, user.id, user.username, subject.trim(), message, Long.parseLong(now()));
        attachPending(call, p);
        markRead(user, t, p.id);
        return ForumStandIn.success("redirect_postthanks");
    }

    private JSONObject postReply(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        Thread t = requireThread(call, call.intParam("threadid", -1));
        if (!t.open && !isModerator(user)) {
            throw new ForumStandIn.Fail("threadclosed");
        }
        String message = call.param("message", "");
        JSONArray errors = check(null, message, null);
        if (errors.length() > 0) {
            return ForumStandIn.response(new JSONObject().put("errorlist", errors));
        }
        Post p = addPost(t, user.id, user.username, call.param("title", ""), message, Long.parseLong(now()));
        attachPending(call, p);
        if ("1".equals(call.param("subscribe"))) {
            t.subscribers.add(user.id);
        }
        return ForumStandIn.success("redirect_postthanks");
    }

    private JSONObject updatePost(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        Post p = requireOwnPost(call);
        String message = call.param("message", "");
        JSONArray errors = check(null, message, null);
        if (errors.length() > 0) {
            return ForumStandIn.response(new JSONObject().put("errorlist", errors));
        }
        Thread t = thread(p.threadId);
        String title = call.param("title", "").trim();
        p.text = message;
        p.title = title;
        if (firstPost(t) == p) {
            if (!title.isEmpty()) {
                t.title = title;
            }
            if (call.param("prefixid") != null) {
                t.prefixId = call.param("prefixid");
            }
        }
        return ForumStandIn.success("redirect_editthanks");
    }

    private JSONObject report(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        Post p = post(call.intParam("postid", -1));
        if (p == null || !canSee(p, user)) {
            throw new ForumStandIn.Fail("invalidid");
        }
        Report r = new Report();
        r.postId = p.id;
        r.userId = user.id;
        r.reason = call.param("reason", "");
        reports.add(r);
        return ForumStandIn.success("redirect_reportthanks");
    }
}
