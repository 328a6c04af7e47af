// The forum stand-in's API methods for articles, their sections, categories and comments.
package com.ixvetec.standin;

import static com.ixvetec.standin.ForumStandIn.now;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Imitates a forum's article API entirely in memory, starting from fixed sample sections,
 * categories and articles that the constructor seeds. The constructor registers its handlers with
 * the shared forum. For reply and search calls it wraps the handler registered before, and any
 * call that is not about an article goes on to that earlier handler. Editing an article issues a
 * posthash, and a later view call with do=apply must send that same hash; saving then moves the
 * files uploaded under that hash onto the article. Each search stores its ordered article ids
 * under a new id, which searchResults pages through.
 */
public class ArticlesApi {
    /** Articles a list page shows. */
    public static final int PER_PAGE = 5;
    /** Comments a comment page shows. */
    static final int COMMENTS_PER_PAGE = 10;
    /** The front page is the root section's view. */
    static final int FRONT_PAGE = 1;
    /** An article's text is split into pages at this mark. */
    static final String PAGE_MARK = "[PAGE]";

    public static class Section {
        public int id;
        public String title;
        public int indent;

        Section(int id, String title, int indent) {
            this.id = id;
            this.title = title;
            this.indent = indent;
        }
    }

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
        public int userId;
        public String username;
        public String text;
        public long time;
    }

    public static class Article {
        public int id;
        public int sectionId;
        public String title = "";
        /** The whole text as written, pages separated by PAGE_MARK. */
        public String text = "";
        public int authorId;
        public String authorName;
        /** Publish is set: the article shows from publishTime on; a draft has it unset. */
        public boolean setPublish;
        /** Unix seconds; 0 when no date is set. */
        public long publishTime;
        public boolean commentsAllowed = true;
        public List<Integer> categoryIds = new ArrayList<Integer>();
        public int views;
        /** The thread that holds the article's comments. */
        public int threadId;
        public List<Comment> comments = new ArrayList<Comment>();
        public List<BlogsApi.Attachment> attachments = new ArrayList<BlogsApi.Attachment>();
        public String posthash;
        public long poststarttime;

        public List<String> pages() {
            List<String> pages = new ArrayList<String>();
            for (String page : text.split(java.util.regex.Pattern.quote(PAGE_MARK))) {
                pages.add(page.trim());
            }
            return pages;
        }

        public boolean visible() {
            return setPublish && publishTime <= now();
        }
    }

    private final ForumStandIn forum;
    public final List<Section> sections = new ArrayList<Section>();
    public final List<Category> categories = new ArrayList<Category>();
    public final List<Article> articles = new ArrayList<Article>();
    /** Searches made over the articles: search id to the article ids found, in order. */
    public final Map<String, List<Integer>> searches = new HashMap<String, List<Integer>>();
    private int nextNodeId = 10;
    private int nextCommentId = 1;

    ArticlesApi(ForumStandIn forum) {
        this.forum = forum;
        seed();
        forum.on("api_cmssectionlist", call -> sectionList());
        forum.on("api_cmscategorylist", call -> categoryList());
        forum.on("cms.content_#_view", this::view);
        forum.on("cms.content_#_view_#", this::view);
        forum.on("cms.list_category_#", this::categoryView);
        forum.on("cms.content_#_addcontent", this::addContent);
        forum.on("cms.content_#_edit", this::edit);
        // Files for an article (contenttypeid 18) wait, as an entry's do, under its editor's posthash until it is saved.
        forum.on("newattachment_manageattach:18", forum.blogs::upload);
        // Comments are replies to the article's thread; other threads stay with the method registered before.
        share("newreply_newreply", call -> articleOfThread(call.intParam("threadid", 0)) != null,
                call -> newReply(call, articleOfThread(call.intParam("threadid", 0))));
        share("newreply_postreply", call -> articleOfThread(call.intParam("threadid", 0)) != null,
                call -> postReply(call, articleOfThread(call.intParam("threadid", 0))));
        // Searches of articles (contenttypeid 18; the popular list is one); other searches stay with the methods before.
        share("search_process", call -> "18".equals(call.param("contenttypeid")), this::search);
        share("search_showresults", call -> searches.containsKey(call.param("searchid", "")), this::searchResults);
    }

    /** Registers a method for the calls that `mine` accepts; it hands the others to the method registered before. */
    private void share(String name, java.util.function.Predicate<ForumStandIn.Call> mine, ForumStandIn.Method method) {
        final ForumStandIn.Method[] before = new ForumStandIn.Method[1];
        before[0] = forum.on(name, call -> mine.test(call) ? method.call(call) : other(before[0], call));
    }

    private void seed() {
        sections.add(new Section(FRONT_PAGE, "Home", 0));
        sections.add(new Section(2, "News", 1));
        sections.add(new Section(3, "Reviews", 1));
        categories.add(new Category(1, "Android"));
        categories.add(new Category(2, "Community"));
        ForumStandIn.User admin = forum.user(1);
        ForumStandIn.User member = forum.user(2);
        for (int i = 1; i <= 7; i++) {
            Article a = add(2, admin, "News item " + i, "The news of day " + i + ".", now() - (10 - i) * 86400L);
            a.views = i;
            a.categoryIds.add(i <= 6 ? 1 : 2);
        }
        Article review = add(3, admin, "Phone review",
                "The phone is fast.\n" + PAGE_MARK + "The battery lasts two days.\n" + PAGE_MARK + "Verdict: buy it.",
                now() - 3600);
        review.views = 50;
        review.categoryIds.add(1);
        comment(review, admin, "First comment on the review.", now() - 1800);
        comment(review, member, "I bought one too.", now() - 900);
        Article own = add(3, member, "Tablet notes", "My tablet notes.", now() - 7200);
        own.views = 20;
        own.categoryIds.add(2);
    }

    private Article add(int sectionId, ForumStandIn.User author, String title, String text, long time) {
        Article a = new Article();
        a.id = nextNodeId++;
        a.threadId = 9000 + a.id;
        a.sectionId = sectionId;
        a.authorId = author.id;
        a.authorName = author.username;
        a.title = title;
        a.text = text;
        a.setPublish = time > 0;
        a.publishTime = time;
        articles.add(a);
        return a;
    }

    private Comment comment(Article article, ForumStandIn.User user, String text, long time) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.userId = user.id;
        c.username = user.username;
        c.text = text;
        c.time = time;
        article.comments.add(c);
        return c;
    }

    Section section(int id) {
        for (Section s : sections) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    Category category(int id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Article article(int id) {
        for (Article a : articles) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    private Article articleOfThread(int threadId) {
        for (Article a : articles) {
            if (a.threadId == threadId) {
                return a;
            }
        }
        return null;
    }

    private static JSONObject other(ForumStandIn.Method method, ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        if (method == null) {
            throw new ForumStandIn.Fail("invalid_api_method");
        }
        return method.call(call);
    }

    /** The numbers in the method's name, e.g. cms.content_12_view_2 gives 12 and 2. */
    private static List<Integer> numbers(String method) {
        List<Integer> numbers = new ArrayList<Integer>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("_([0-9]+)").matcher(method);
        while (m.find()) {
            numbers.add(Integer.parseInt(m.group(1)));
        }
        return numbers;
    }

    private static boolean canEdit(ForumStandIn.User user, Article a) {
        return user != null && (user.id == a.authorId || user.moderator);
    }

    private JSONObject sectionList() throws JSONException {
        JSONObject list = new JSONObject();
        for (Section s : sections) {
            list.put(String.valueOf(s.id), new JSONObject().put("nodeid", String.valueOf(s.id)).put("title", s.title)
                    .put("indent", s.indent));
        }
        return list;
    }

    private JSONObject categoryList() throws JSONException {
        JSONObject list = new JSONObject();
        for (Category c : categories) {
            list.put(String.valueOf(c.id), new JSONObject().put("categoryid", String.valueOf(c.id)).put("category", c.title));
        }
        return list;
    }

    static JSONObject pageNav(int page, int totalPages, int total) throws JSONException {
        JSONArray buttons = new JSONArray();
        for (int i = 1; i <= totalPages; i++) {
            buttons.put(new JSONObject().put("curpage", i).put("total", total));
        }
        return new JSONObject().put("pagenumber", page).put("totalpages", totalPages).put("total", total)
                .put("pagenav", buttons);
    }

    /** An article as the lists show it. */
    JSONObject listBit(Article a, ForumStandIn.User user) throws JSONException {
        String first = a.pages().get(0);
        JSONObject bit = new JSONObject()
                .put("node", String.valueOf(a.id))
                .put("article", new JSONObject().put("nodeid", String.valueOf(a.id)))
                .put("title", a.title)
                .put("authorid", String.valueOf(a.authorId))
                .put("authorname", a.authorName)
                .put("previewtext", html(first.length() > 200 ? first.substring(0, 200) + "..." : first))
                .put("comment_count", a.comments.size())
                .put("can_edit", canEdit(user, a))
                .put("setpublish", a.visible())
                .put("showpublishdate", a.setPublish);
        if (a.setPublish) {
            bit.put("publishdate", a.publishTime);
        }
        Section s = section(a.sectionId);
        bit.put("parentid", String.valueOf(s.id)).put("parenttitle", s.title);
        JSONObject cats = new JSONObject();
        for (int id : a.categoryIds) {
            Category c = category(id);
            cats.put(String.valueOf(id), new JSONObject().put("categoryid", String.valueOf(id)).put("category", c.title));
        }
        return bit.put("categories", cats);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br />");
    }

    /** One page of a list of articles, newest first, in the layout the list methods answer. */
    private JSONObject listPage(List<Article> found, int page, JSONObject content, ForumStandIn.User user) throws JSONException {
        List<Article> sorted = new ArrayList<Article>(found);
        Collections.sort(sorted, (x, y) -> Long.compare(y.publishTime, x.publishTime));
        int totalPages = ForumStandIn.pages(sorted.size(), PER_PAGE);
        page = Math.max(1, Math.min(page, totalPages));
        JSONArray contents = new JSONArray();
        for (Article a : sorted.subList((page - 1) * PER_PAGE, Math.min(sorted.size(), page * PER_PAGE))) {
            contents.put(listBit(a, user));
        }
        content.put("contents", contents).put("pagenav", pageNav(page, totalPages, sorted.size()));
        return ForumStandIn.response(new JSONObject().put("layout", new JSONObject().put("content", content)));
    }

    /** cms.content_<node>_view[_<n>]: a section's articles, an article's page, or (do=apply) an article saved. */
    private JSONObject view(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        List<Integer> n = numbers(call.method);
        int node = n.get(0);
        Section section = section(node);
        if (section != null) {
            int page = call.intParam("page", n.size() > 1 ? n.get(1) : 1);
            List<Article> found = new ArrayList<Article>();
            for (Article a : articles) {
                boolean in = node == FRONT_PAGE || a.sectionId == node;
                boolean shown = a.visible() || (node != FRONT_PAGE && call.user() != null && call.user().id == a.authorId);
                if (in && shown) {
                    found.add(a);
                }
            }
            return listPage(found, page, new JSONObject().put("nodeid", String.valueOf(node)).put("title", section.title),
                    call.user());
        }
        Article article = article(node);
        if (article == null || !(article.visible() || canEdit(call.user(), article))) {
            throw new ForumStandIn.Fail("invalidid");
        }
        if ("apply".equals(call.param("do"))) {
            save(call, article);
            return articleView(article, 1, 1, call.user());
        }
        article.views++;
        return articleView(article, n.size() > 1 ? n.get(1) : 1, call.intParam("page", 1), call.user());
    }

    /** An article's page with one page of its comments. */
    JSONObject articleView(Article a, int page, int commentPage, ForumStandIn.User user) throws JSONException {
        List<String> pages = a.pages();
        page = Math.max(1, Math.min(page, pages.size()));
        JSONObject content = listBit(a, user);
        content.remove("previewtext");
        content.put("pagetext", html(pages.get(page - 1)))
                .put("message_bbcode", a.text)
                .put("published", a.visible());
        JSONObject pagelist = new JSONObject();
        for (int i = 1; i <= pages.size(); i++) {
            pagelist.put(String.valueOf(i), new JSONObject().put("title", "Page " + i).put("selected", i == page ? 1 : 0));
        }
        content.put("pagelist", pagelist);
        BlogsApi.putAttachments(content, a.attachments, a.id);
        int totalPages = ForumStandIn.pages(a.comments.size(), COMMENTS_PER_PAGE);
        commentPage = Math.max(1, Math.min(commentPage, totalPages));
        JSONArray comments = new JSONArray();
        for (Comment c : a.comments.subList((commentPage - 1) * COMMENTS_PER_PAGE,
                Math.min(a.comments.size(), commentPage * COMMENTS_PER_PAGE))) {
            comments.put(new JSONObject().put("postbit", new JSONObject().put("post", new JSONObject()
                    .put("postid", String.valueOf(c.id)).put("userid", String.valueOf(c.userId)).put("username", c.username)
                    .put("message_plain", c.text).put("message_bbcode", c.text).put("time", c.time))));
        }
        content.put("comment_block", new JSONObject()
                .put("threadid", String.valueOf(a.threadId))
                .put("show_comment_editor", a.commentsAllowed && user != null ? 1 : 0)
                .put("node_comments", new JSONObject().put("cms_comments", comments)
                        .put("pagenav", pageNav(commentPage, totalPages, a.comments.size()))));
        return ForumStandIn.response(new JSONObject().put("layout", new JSONObject().put("content", content)));
    }

    /** cms.list_category_<id>: the articles of a category. */
    private JSONObject categoryView(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        Category category = category(numbers(call.method).get(0));
        if (category == null) {
            throw new ForumStandIn.Fail("invalidid");
        }
        List<Article> found = new ArrayList<Article>();
        for (Article a : articles) {
            if (a.visible() && a.categoryIds.contains(category.id)) {
                found.add(a);
            }
        }
        return listPage(found, call.intParam("page", 1), new JSONObject().put("title", category.title), call.user());
    }

    /** cms.content_<section>_addcontent: a new, empty article in the section, for its author to save. */
    private JSONObject addContent(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        Section section = section(numbers(call.method).get(0));
        if (section == null) {
            throw new ForumStandIn.Fail("invalid_section");
        }
        Article a = add(section.id, user, "", "", 0);
        return ForumStandIn.response(new JSONObject().put("content", new JSONObject().put("content",
                new JSONObject().put("nodeid", String.valueOf(a.id)))));
    }

    /** cms.content_<node>_edit: the editor's hash, and the article's categories and section to choose from. */
    private JSONObject edit(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        Article a = article(numbers(call.method).get(0));
        if (a == null) {
            throw new ForumStandIn.Fail("invalidid");
        }
        if (!canEdit(user, a)) {
            throw new ForumStandIn.Fail("nopermission_loggedin");
        }
        a.posthash = ForumStandIn.md5(a.id + ":" + System.nanoTime());
        a.poststarttime = now();
        forum.blogs.uploads.put(a.posthash, new ArrayList<BlogsApi.Attachment>());
        JSONArray cats = new JSONArray();
        for (Category c : categories) {
            cats.put(new JSONObject().put("categoryid", String.valueOf(c.id)).put("text", c.title)
                    .put("checked", a.categoryIds.contains(c.id) ? 1 : 0));
        }
        JSONArray nodes = new JSONArray();
        for (Section s : sections) {
            nodes.put(new JSONObject().put("nodeid", String.valueOf(s.id)).put("leaf", s.title)
                    .put("selected", s.id == a.sectionId ? 1 : 0));
        }
        return ForumStandIn.response(new JSONObject().put("content", new JSONObject().put("content", new JSONObject()
                .put("editor", new JSONObject().put("posthash", a.posthash).put("poststarttime", a.poststarttime))
                .put("publisher", new JSONObject().put("categories", cats).put("nodelist", nodes)))));
    }

    /** cms.content_<node>_view with do=apply: stores the title, text, publishing, comments and categories. */
    private void save(ForumStandIn.Call call, Article a) throws ForumStandIn.Fail {
        ForumStandIn.User user = call.requireUser();
        if (!canEdit(user, a)) {
            throw new ForumStandIn.Fail("nopermission_loggedin");
        }
        if (a.posthash == null || !a.posthash.equals(call.param("posthash"))) {
            throw new ForumStandIn.Fail("invalidid");
        }
        a.attachments.addAll(forum.blogs.uploads.remove(a.posthash));
        a.posthash = null;
        a.title = call.param("cms_node_title", a.title);
        a.text = call.param("message", a.text);
        a.commentsAllowed = "1".equals(call.param("comments_enabled"));
        a.setPublish = "1".equals(call.param("setpublish"));
        String date = call.param("publishdate");
        if (date != null) {
            String[] ymd = date.split("/");
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.clear();
            cal.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]),
                    call.intParam("publishtime[hour]", 0), call.intParam("publishtime[minute]", 0));
            a.publishTime = cal.getTimeInMillis() / 1000;
        } else if (a.setPublish && a.publishTime == 0) {
            a.publishTime = now();
        } else if (!a.setPublish) {
            a.publishTime = 0;
        }
        a.categoryIds.clear();
        for (String id : call.params("categoryids[]")) {
            if (category(Integer.parseInt(id)) != null && "on".equals(call.param("cb_category_" + id))) {
                a.categoryIds.add(Integer.parseInt(id));
            }
        }
    }

    private JSONObject newReply(ForumStandIn.Call call, Article a) throws ForumStandIn.Fail, JSONException {
        call.requireUser();
        if (!a.commentsAllowed || !a.visible()) {
            throw new ForumStandIn.Fail("nopermission_loggedin");
        }
        a.posthash = ForumStandIn.md5(a.threadId + ":" + System.nanoTime());
        a.poststarttime = now();
        return ForumStandIn.response(new JSONObject().put("posthash", a.posthash).put("poststarttime", String.valueOf(a.poststarttime)))
                .put("vboptions", new JSONObject().put("postminchars", 3));
    }

    private JSONObject postReply(ForumStandIn.Call call, Article a) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        if (!a.commentsAllowed || !a.visible()) {
            throw new ForumStandIn.Fail("nopermission_loggedin");
        }
        comment(a, user, call.param("message", "").trim(), now());
        return ForumStandIn.success("redirect_postthanks");
    }

    /** search_process over the articles: the words of the query (if any), sorted by views or newest first. */
    private JSONObject search(ForumStandIn.Call call) throws JSONException {
        String query = call.param("query", "").trim().toLowerCase();
        List<Article> found = new ArrayList<Article>();
        for (Article a : articles) {
            String text = (a.title + " " + a.text).toLowerCase();
            boolean match = a.visible();
            for (String word : query.isEmpty() ? new String[0] : query.split("\\s+")) {
                match &= text.contains(word);
            }
            if (match) {
                found.add(a);
            }
        }
        boolean ascending = "ascending".equals(call.param("order"));
        if ("views".equals(call.param("sortby"))) {
            Collections.sort(found, (x, y) -> ascending ? x.views - y.views : y.views - x.views);
        } else {
            Collections.sort(found, (x, y) -> ascending ? Long.compare(x.publishTime, y.publishTime)
                    : Long.compare(y.publishTime, x.publishTime));
        }
        List<Integer> ids = new ArrayList<Integer>();
        for (Article a : found) {
            ids.add(a.id);
        }
        String searchId = "a" + (searches.size() + 1);
        searches.put(searchId, ids);
        return ForumStandIn.success("search").put("show", new JSONObject().put("searchid", searchId));
    }

    private JSONObject searchResults(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        List<Integer> ids = searches.get(call.param("searchid"));
        if (ids.isEmpty()) {
            throw new ForumStandIn.Fail("searchnoresults");
        }
        int totalPages = (ids.size() + PER_PAGE - 1) / PER_PAGE;
        int page = Math.max(1, Math.min(call.intParam("pagenumber", 1), totalPages));
        JSONArray bits = new JSONArray();
        for (int id : ids.subList((page - 1) * PER_PAGE, Math.min(ids.size(), page * PER_PAGE))) {
            bits.put(listBit(article(id), call.user()));
        }
        return ForumStandIn.response(new JSONObject().put("searchbits", bits).put("pagenav", pageNav(page, totalPages, ids.size())));
    }
}
