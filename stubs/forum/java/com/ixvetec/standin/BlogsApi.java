// The forum stand-in's API methods for blogs, their entries and comments.
package com.ixvetec.standin;

import static com.ixvetec.standin.ForumStandIn.now;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps blog entries, comments, categories and pending uploads in in-memory lists filled with
 * fixed seed entries, answering the forum's blog API methods from them instead of from the forum's
 * database.
 */
public class BlogsApi {
    /** Entries on a page of a list, comments on a page of an entry. */
    static final int ENTRIES_PER_PAGE = 5;
    static final int COMMENTS_PER_PAGE = 10;
    static final int TITLE_MAX_CHARS = 85;
    static final int POST_MIN_CHARS = 3;

    public static class Category {
        public int id;
        public String title;

        Category(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    public static class Comment {
        public int id;
        public int userid;
        public String username;
        /** BBCode, as written. */
        public String message;
        public long time;
    }

    public static class Attachment {
        public int id;
        public String filename;
        public String url;
        public long size;
        public long time;
    }

    /** A blog entry. Its author's blog is the list of the entries with the same userid. */
    public static class Entry {
        public int id;
        public int userid;
        public String username;
        public String title;
        /** BBCode, as written. */
        public String message;
        public List<String> tags = new ArrayList<String>();
        public List<Integer> categories = new ArrayList<Integer>();
        /** Publication time (unix seconds); a time still to come means a scheduled entry. */
        public long time;
        public boolean draft;
        public boolean allowComments = true;
        /** Times read: "popular" lists the most read first. */
        public int views;
        public List<Comment> comments = new ArrayList<Comment>();
        public List<Attachment> attachments = new ArrayList<Attachment>();
    }

    private final ForumStandIn forum;
    public final List<Category> categories = new ArrayList<Category>();
    public final List<Entry> entries = new ArrayList<Entry>();
    /** Files uploaded for an entry (or an article) still being written, by the posthash of its form. */
    final Map<String, List<Attachment>> uploads = new HashMap<String, List<Attachment>>();
    private int nextEntryId = 1;
    private int nextCommentId = 1;
    private int nextAttachmentId = 5001;

    BlogsApi(ForumStandIn forum) {
        this.forum = forum;
        seed();
        forum.on("api_blogcategorylist", this::categoryList);
        forum.on("blog_list", this::blogList);
        forum.on("blog_blog", this::blogBlog);
        forum.on("blog.post_newblog", this::newBlog);
        forum.on("blog.post_updateblog", this::updateBlog);
        forum.on("blog.post_comment", this::commentForm);
        forum.on("blog.post_postcomment", this::postComment);
        forum.on("newattachment_manageattach:15", this::upload);
    }

    private void seed() {
        categories.add(new Category(1, "News"));
        categories.add(new Category(2, "Travel"));
        long now = now();
        String[][] memberEntries = {
                {"Hello blog", "My first entry.", "hello", "1"},
                {"A walk by the river", "The [b]river[/b] was high today.", "travel,walks", "2"},
                {"Bread at home", "Flour, water, salt and time.", "food", ""},
                {"Mountain weekend", "Two days up in the hills.", "travel", "2"},
                {"Rainy Sunday", "Books and tea.", "", ""},
                {"Garden notes", "The tomatoes are ripe.", "garden,food", ""},
                {"Back to work", "A short week ahead.", "", "1"},
        };
        for (int i = 0; i < memberEntries.length; i++) {
            addSeed(forum.user(2), memberEntries[i], now - (memberEntries.length - i) * 7200L, 3 + i % 4);
        }
        String[][] adminEntries = {
                {"Welcome to the blogs", "Write about anything you like here.", "hello", "1"},
                {"Forum rules for blogs", "Be kind; no spam.", "", "1"},
                {"Summer trip", "Pictures soon.", "travel", "2"},
        };
        for (int i = 0; i < adminEntries.length; i++) {
            addSeed(forum.user(1), adminEntries[i], now - (adminEntries.length - i) * 3600L - 1800L, 20 - i * 5);
        }
        Entry welcome = entries.get(7);
        addComment(welcome, forum.user(2), "Thanks for the blogs!", now - 600);
        addComment(welcome, forum.user(1), "You are welcome.", now - 300);
        entries.get(8).allowComments = false;
    }

    private void addSeed(ForumStandIn.User author, String[] data, long time, int views) {
        Entry entry = newEntry(author, data[0], data[1]);
        entry.time = time;
        entry.views = views;
        if (!data[2].isEmpty()) {
            entry.tags.addAll(Arrays.asList(data[2].split(",")));
        }
        if (!data[3].isEmpty()) {
            entry.categories.add(Integer.valueOf(data[3]));
        }
        entries.add(entry);
    }

    private Entry newEntry(ForumStandIn.User author, String title, String message) {
        Entry entry = new Entry();
        entry.id = nextEntryId++;
        entry.userid = author.id;
        entry.username = author.username;
        entry.title = title;
        entry.message = message;
        entry.time = now();
        return entry;
    }

    private Comment addComment(Entry entry, ForumStandIn.User author, String message, long time) {
        Comment comment = new Comment();
        comment.id = nextCommentId++;
        comment.userid = author.id;
        comment.username = author.username;
        comment.message = message;
        comment.time = time;
        entry.comments.add(comment);
        return comment;
    }

    public Entry entry(int id) {
        for (Entry entry : entries) {
            if (entry.id == id) {
                return entry;
            }
        }
        return null;
    }

    /** Drafts and entries scheduled for later are seen by their author only. */
    static boolean visibleTo(Entry entry, ForumStandIn.User viewer) {
        return (!entry.draft && entry.time <= now()) || (viewer != null && viewer.id == entry.userid);
    }

    private Entry visibleEntry(ForumStandIn.Call call) throws ForumStandIn.Fail {
        Entry entry = entry(call.intParam("blogid", 0));
        if (entry == null || !visibleTo(entry, call.user())) {
            throw new ForumStandIn.Fail("invalidid", "blog entry");
        }
        return entry;
    }

    private JSONObject categoryList(ForumStandIn.Call call) throws JSONException {
        JSONArray bits = new JSONArray();
        for (Category category : categories) {
            bits.put(categoryBit(category));
        }
        return new JSONObject().put("globalcategorybits", bits);
    }

    private static JSONObject categoryBit(Category category) throws JSONException {
        return new JSONObject().put("category",
                new JSONObject().put("blogcategoryid", String.valueOf(category.id)).put("title", category.title));
    }

    private JSONObject blogList(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User viewer = call.user();
        ForumStandIn.User owner = null;
        if (call.param("userid") != null) {
            owner = forum.user(call.intParam("userid", 0));
        } else if (call.param("username") != null) {
            owner = forum.user(call.param("username"));
        }
        if (owner == null && (call.param("userid") != null || call.param("username") != null)) {
            throw new ForumStandIn.Fail("blog_noblog");
        }
        int categoryId = call.intParam("blogcategoryid", 0);
        Category category = null;
        for (Category c : categories) {
            category = c.id == categoryId ? c : category;
        }
        if (call.param("blogcategoryid") != null && category == null) {
            throw new ForumStandIn.Fail("invalidid", "category");
        }
        String tag = call.param("tag");
        List<Entry> listed = new ArrayList<Entry>();
        for (Entry entry : entries) {
            if (visibleTo(entry, viewer) && (owner == null || entry.userid == owner.id)
                    && (category == null || entry.categories.contains(category.id))
                    && (tag == null || hasTag(entry, tag))) {
                listed.add(entry);
            }
        }
        Comparator<Entry> newestFirst = (a, b) -> Long.compare(b.time, a.time);
        if ("best".equals(call.param("blogtype"))) {
            listed.sort(Comparator.<Entry>comparingInt(e -> -e.views).thenComparing(newestFirst));
        } else {
            listed.sort(newestFirst);
        }
        boolean html = !"1".equals(call.param("nohtml"));
        int page = Math.max(1, call.intParam("pagenumber", 1));
        JSONArray bits = new JSONArray();
        for (int i = (page - 1) * ENTRIES_PER_PAGE; i < Math.min(listed.size(), page * ENTRIES_PER_PAGE); i++) {
            bits.put(entryBit(listed.get(i), viewer, html));
        }
        JSONObject content = new JSONObject().put("blogbits", bits)
                .put("pagenav", pageNav(page, listed.size(), ENTRIES_PER_PAGE));
        if (owner != null) {
            content.put("blogheader", blogHeader(owner))
                    .put("userinfo", new JSONObject().put("username", owner.username).put("avatarurl", ""));
        }
        JSONArray sidebarCategories = new JSONArray();
        if (category != null) {
            sidebarCategories.put(categoryBit(category));
        }
        for (Category c : categories) {
            if (c != category) {
                sidebarCategories.put(categoryBit(c));
            }
        }
        JSONObject response = new JSONObject().put("content", content)
                .put("sidebar", new JSONObject().put("sidebar", new JSONObject().put("categorybits", sidebarCategories)));
        return ForumStandIn.response(response).put("show",
                new JSONObject().put("postblog", viewer != null ? 1 : 0).put("postuserblog", viewer != null ? 1 : 0));
    }

    private static boolean hasTag(Entry entry, String tags) {
        for (String tag : tags.split(",")) {
            for (String own : entry.tags) {
                if (own.equalsIgnoreCase(tag.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject blogHeader(ForumStandIn.User owner) throws JSONException {
        // The title is always built from the owner's name and the description is always empty,
        // whereas on the forum a blog owner can set their own blog title and description.
        return new JSONObject().put("title", owner.username + "'s Blog").put("description", "")
                .put("userid", String.valueOf(owner.id));
    }

    static JSONObject pageNav(int page, int total, int perPage) throws JSONException {
        int pages = ForumStandIn.pages(total, perPage);
        JSONArray buttons = new JSONArray();
        for (int i = 1; i <= pages; i++) {
            buttons.put(new JSONObject().put("curpage", i).put("total", total)
                    .put("show", new JSONObject().put("curpage", i == page ? 1 : 0)));
        }
        return new JSONObject().put("pagenumber", page).put("totalpages", pages).put("total", total)
                .put("pagenav", buttons);
    }

    /** An entry as the lists and the entry page carry it: {"blog":{…},"status":{…},"show":{…}}. */
    private JSONObject entryBit(Entry entry, ForumStandIn.User viewer, boolean html) throws JSONException {
        JSONObject blog = new JSONObject()
                .put("blogid", String.valueOf(entry.id))
                .put("blogtitle", entry.username + "'s Blog")
                .put("title", entry.title)
                .put("postedby_username", entry.username)
                .put("time", entry.time)
                .put("comments_total", entry.comments.size())
                .put("ratingnum", "0")
                .put("message_plain", plain(entry.message));
        if (html) {
            blog.put("message", html(entry.message)).put("message_bbcode", entry.message);
        }
        putAttachments(blog, entry.attachments, entry.id);
        JSONObject bit = new JSONObject().put("blog", blog).put("show", show(entry, viewer));
        if (entry.draft) {
            bit.put("status", new JSONObject().put("type", "draft"));
        } else if (entry.time > now()) {
            bit.put("status", new JSONObject().put("type", "pending"));
        }
        return bit;
    }

    private static JSONObject show(Entry entry, ForumStandIn.User viewer) throws JSONException {
        boolean published = !entry.draft && entry.time <= now();
        return new JSONObject()
                .put("postcomment", viewer != null && entry.allowComments && published ? 1 : 0)
                .put("edit", viewer != null && viewer.id == entry.userid ? 1 : 0);
    }

    /** Lists the attachments of an entry (or an article) in its JSON: pictures apart from other files. */
    static void putAttachments(JSONObject json, List<Attachment> attachments, int contentId) throws JSONException {
        JSONArray images = new JSONArray();
        JSONArray others = new JSONArray();
        for (Attachment attachment : attachments) {
            (isImage(attachment.filename) ? images : others).put(attachmentBit(attachment, contentId));
        }
        if (images.length() > 0) {
            json.put("imageattachments", images);
        }
        if (others.length() > 0) {
            json.put("otherattachments", others);
        }
    }

    private static JSONObject attachmentBit(Attachment attachment, int contentId) throws JSONException {
        String filename = attachment.filename;
        return new JSONObject().put("attachment", new JSONObject()
                        .put("attachmentid", String.valueOf(attachment.id))
                        .put("attachmentextension", filename.substring(filename.lastIndexOf('.') + 1).toLowerCase())
                        .put("contentid", String.valueOf(contentId))
                        .put("dateline", String.valueOf(attachment.time))
                        .put("filename", filename)
                        .put("filesize", String.valueOf(attachment.size))
                        .put("hasthumbnail", isImage(filename) ? 1 : 0))
                .put("pictureurl", attachment.url)
                .put("url", attachment.url);
    }

    private static boolean isImage(String filename) {
        return filename.toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp)$");
    }

    private JSONObject blogBlog(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        Entry entry = visibleEntry(call);
        ForumStandIn.User viewer = call.user();
        if (call.param("pagenumber") == null) {
            entry.views++;
        }
        int page = Math.max(1, call.intParam("pagenumber", 1));
        JSONArray comments = new JSONArray();
        for (int i = (page - 1) * COMMENTS_PER_PAGE; i < Math.min(entry.comments.size(), page * COMMENTS_PER_PAGE); i++) {
            Comment comment = entry.comments.get(i);
            comments.put(new JSONObject().put("response", new JSONObject()
                    .put("blogtextid", String.valueOf(comment.id))
                    .put("userid", String.valueOf(comment.userid))
                    .put("username", comment.username)
                    .put("time", comment.time)
                    .put("message_bbcode", comment.message)
                    .put("message_plain", plain(comment.message))));
        }
        JSONObject bit = entryBit(entry, viewer, true);
        ForumStandIn.User owner = forum.user(entry.userid);
        JSONObject content = new JSONObject()
                .put("blog", bit.get("blog"))
                .put("blogheader", blogHeader(owner))
                .put("bloginfo", new JSONObject().put("userid", String.valueOf(owner.id)))
                .put("responsebits", comments)
                .put("pagenav", pageNav(page, entry.comments.size(), COMMENTS_PER_PAGE));
        if (bit.has("status")) {
            content.put("status", bit.get("status"));
        }
        return ForumStandIn.response(new JSONObject().put("content", content)).put("show", bit.get("show"));
    }

    /** The new-entry form's data, or with a blogid the limits for editing that entry. */
    private JSONObject newBlog(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        if (call.param("blogid") != null) {
            Entry entry = ownEntry(call, user);
            return new JSONObject()
                    .put("show", new JSONObject().put("blogid", String.valueOf(entry.id)))
                    .put("vboptions", new JSONObject().put("titlemaxchars", TITLE_MAX_CHARS).put("postminchars", POST_MIN_CHARS));
        }
        String posthash = UUID.randomUUID().toString().replace("-", "");
        uploads.put(posthash, new ArrayList<Attachment>());
        JSONObject content = new JSONObject().put("posthash", posthash).put("poststarttime", now());
        if (!categories.isEmpty()) {
            JSONArray bits = new JSONArray();
            for (Category category : categories) {
                bits.put(categoryBit(category));
            }
            content.put("globalcategorybits", bits);
        }
        return ForumStandIn.response(new JSONObject().put("titlemaxchars", TITLE_MAX_CHARS)
                .put("postminchars", POST_MIN_CHARS).put("content", content)).put("show", new JSONObject());
    }

    private Entry ownEntry(ForumStandIn.Call call, ForumStandIn.User user) throws ForumStandIn.Fail {
        Entry entry = entry(call.intParam("blogid", 0));
        if (entry == null) {
            throw new ForumStandIn.Fail("invalidid", "blog entry");
        }
        if (entry.userid != user.id && !user.moderator) {
            throw new ForumStandIn.Fail("nopermission_loggedin");
        }
        return entry;
    }

    /** Saves a new entry (with its options and the files uploaded under its posthash) or an edited one. */
    private JSONObject updateBlog(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        String title = call.param("title", "").trim();
        String message = call.param("message", "").trim();
        if (title.isEmpty()) {
            throw new ForumStandIn.Fail("required_field_x_missing_or_invalid", "title");
        }
        if (message.length() < POST_MIN_CHARS) {
            throw new ForumStandIn.Fail("required_field_x_missing_or_invalid", "message");
        }
        if (call.param("blogid") != null) {
            Entry entry = ownEntry(call, user);
            entry.title = title;
            entry.message = message;
            return ForumStandIn.success("redirect_blog_editthanks")
                    .put("show", new JSONObject().put("blogid", String.valueOf(entry.id)));
        }
        Entry entry = newEntry(user, title, message);
        String status = call.param("status", "publish_now");
        if ("draft".equals(status)) {
            entry.draft = true;
        } else if ("publish_on".equals(status)) {
            Calendar when = Calendar.getInstance();
            when.set(call.intParam("publish[year]", when.get(Calendar.YEAR)),
                    call.intParam("publish[month]", when.get(Calendar.MONTH) + 1) - 1,
                    call.intParam("publish[day]", when.get(Calendar.DAY_OF_MONTH)),
                    call.intParam("publish[hour]", 0), call.intParam("publish[minute]", 0), 0);
            entry.time = when.getTimeInMillis() / 1000;
        }
        entry.allowComments = !"0".equals(call.param("allowcomments"));
        for (String id : call.params("categories[]")) {
            for (Category category : categories) {
                if (String.valueOf(category.id).equals(id)) {
                    entry.categories.add(category.id);
                }
            }
        }
        List<Attachment> files = uploads.remove(call.param("posthash", ""));
        if (files != null) {
            entry.attachments.addAll(files);
        }
        entries.add(entry);
        return ForumStandIn.success("redirect_blog_entrythanks")
                .put("show", new JSONObject().put("blogid", String.valueOf(entry.id)));
    }

    /** Files for an entry (or an article) being written: kept under the form's posthash until it is saved. */
    JSONObject upload(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        call.requireUser();
        List<Attachment> pending = uploads.get(call.param("posthash", ""));
        if (pending == null) {
            throw new ForumStandIn.Fail("invalidid", "posthash");
        }
        JSONArray stored = new JSONArray();
        for (ForumStandIn.Upload file : call.allFiles) {
            Attachment attachment = new Attachment();
            attachment.id = nextAttachmentId++;
            attachment.filename = file.filename;
            attachment.size = file.data.length;
            attachment.time = now();
            attachment.url = forum.storeFile(file.filename, file);
            pending.add(attachment);
            stored.put(new JSONObject().put("attach", new JSONObject().put("attachmentid", attachment.id)));
        }
        return ForumStandIn.response(new JSONObject().put("attachments", stored));
    }

    /** The comment form's data (posthash and limits). */
    private JSONObject commentForm(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        call.requireUser();
        visibleEntry(call);
        return ForumStandIn.response(new JSONObject().put("posthash", UUID.randomUUID().toString().replace("-", ""))
                        .put("poststarttime", String.valueOf(now())))
                .put("show", new JSONObject().put("tag_option", 0))
                .put("vboptions", new JSONObject().put("titlemaxchars", TITLE_MAX_CHARS).put("postminchars", POST_MIN_CHARS));
    }

    private JSONObject postComment(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        Entry entry = visibleEntry(call);
        if (!entry.allowComments || entry.draft || entry.time > now()) {
            throw new ForumStandIn.Fail("nopermission_loggedin");
        }
        String message = call.param("message", "").trim();
        if (message.length() < POST_MIN_CHARS) {
            throw new ForumStandIn.Fail("required_field_x_missing_or_invalid", "message");
        }
        addComment(entry, user, message, now());
        return ForumStandIn.success("redirect_blog_commentthanks");
    }

    /** The entry's BBCode as the forum shows it: escaped, with b/i/u, video and line breaks turned into HTML. */
    static String html(String bbcode) {
        // Only b, i and u tags, video and line breaks become HTML here; the forum's own BBCode
        // parser also renders tags such as url, img and quote, which this stub leaves in the
        // message as plain escaped text.
        String html = bbcode.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        html = html.replaceAll("(?is)\\[(b|i|u)\\](.*?)\\[/\\1\\]", "<$1>$2</$1>");
        html = ForumStandIn.videoHtml(html);
        return html.replace("\r\n", "\n").replace("\n", "<br />\n");
    }

    /** The entry's (or a post's) text without its BBCode tags. */
    static String plain(String bbcode) {
        return bbcode.replaceAll("(?is)\\[/?(b|i|u|video|url|img|quote)(=[^\\]]*)?\\]", "");
    }
}
