// The forum stand-in's search: search_process finds the stored threads, posts, blog entries and articles that match
// (words, member, tag, content types, date), keeps the result under a search id, and search_showresults pages it.
// Article-list searches (contenttypeid 18) are ArticlesApi's own; it hands every other search on to these methods.
package com.ixvetec.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SearchApi {
    /** Results on a page of search results. */
    public static final int PER_PAGE = 10;
    /** Content type ids, as api_init gives them. */
    static final String POST = "1";
    static final String BLOG_ENTRY = "15";
    static final String BLOG_COMMENT = "16";
    static final String ARTICLE = "18";
    /** Words the search leaves out: too common, or shorter than this. */
    static final int MIN_WORD_LENGTH = 3;
    static final Set<String> COMMON_WORDS = new HashSet<String>(Arrays.asList("the", "and", "for", "are", "was", "you",
            "this", "that", "with", "from", "have", "not", "but", "all", "can"));

    /** What a search found, in its order: threads, posts, blog entries or articles (a global search mixes them). */
    public static class Search {
        /** "global", "threads", "posts" or "blogs". */
        public final String kind;
        public final List<Object> found = new ArrayList<Object>();

        Search(String kind) {
            this.kind = kind;
        }
    }

    /** One thing found, with what the sorts need. */
    private static class Hit {
        final Object item;
        final String title;
        final long time;
        final int replies;
        final int views;
        final int relevance;

        Hit(Object item, String title, long time, int replies, int views, int relevance) {
            this.item = item;
            this.title = title;
            this.time = time;
            this.replies = replies;
            this.views = views;
            this.relevance = relevance;
        }
    }

    /** The terms of a search. */
    private static class Terms {
        List<String> words = new ArrayList<String>();
        ForumStandIn.User member;
        String tag;
        long from = Long.MIN_VALUE;
        long until = Long.MAX_VALUE;
    }

    private final ForumStandIn forum;
    public final Map<String, Search> searches = new HashMap<String, Search>();

    SearchApi(ForumStandIn forum) {
        this.forum = forum;
        forum.on("search_process", this::process);
        forum.on("search_showresults", this::showResults);
    }

    // ---------------------------------------------------------------- search_process

    private JSONObject process(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.user();
        Terms terms = terms(call);
        List<Hit> hits = new ArrayList<Hit>();
        String kind;
        if ("0".equals(call.param("search_type"))) {
            kind = "global";
            List<String> types = call.params("type[]");
            boolean all = types.isEmpty();
            if (all || types.contains(POST)) {
                hits.addAll(threads(null, terms, user));
            }
            if (all || types.contains(BLOG_ENTRY) || types.contains(BLOG_COMMENT)) {
                hits.addAll(blogEntries(terms, user, all || types.contains(BLOG_ENTRY), all || types.contains(BLOG_COMMENT)));
            }
            if (all || types.contains(ARTICLE)) {
                hits.addAll(articles(terms));
            }
        } else if (POST.equals(call.param("contenttypeid")) && "1".equals(call.param("showposts"))) {
            kind = "posts";
            ForumsApi.Thread t = forum.forums.thread(call.intParam("searchthreadid", -1));
            if (t == null || !ForumsApi.canSee(t, user)) {
                throw new ForumStandIn.Fail("invalidid");
            }
            hits.addAll(posts(t, terms, user));
        } else if (POST.equals(call.param("contenttypeid"))) {
            kind = "threads";
            Set<Integer> forums = new HashSet<Integer>();
            for (String id : call.params("forumchoice[]")) {
                addWithSubForums(forums, Integer.parseInt(id.trim()));
            }
            hits.addAll(threads(forums.isEmpty() ? null : forums, terms, user));
        } else if (BLOG_ENTRY.equals(call.param("contenttypeid"))) {
            kind = "blogs";
            hits.addAll(blogEntries(terms, user, true, false));
        } else {
            throw new ForumStandIn.Fail("invalidid", "contenttypeid");
        }
        sort(hits, call.param("sortby", "relevance"), "ascending".equals(call.param("order")));
        Search search = new Search(kind);
        for (Hit hit : hits) {
            search.found.add(hit.item);
        }
        String searchId = "s" + (searches.size() + 1);
        searches.put(searchId, search);
        return ForumStandIn.success("search").put("show", new JSONObject().put("searchid", searchId));
    }

    /** The words, member, tag and dates of the call; a search for nothing, or for common words only, is refused. */
    private Terms terms(ForumStandIn.Call call) throws ForumStandIn.Fail {
        Terms terms = new Terms();
        String query = call.param("query", "").trim().toLowerCase(Locale.ROOT);
        boolean commonOnly = !query.isEmpty();
        for (String word : query.isEmpty() ? new String[0] : query.split("\\s+")) {
            if (word.length() >= MIN_WORD_LENGTH && !COMMON_WORDS.contains(word)) {
                terms.words.add(word);
                commonOnly = false;
            }
        }
        String member = call.param("searchuser", "").trim();
        String tag = call.param("tag", "").trim();
        if (commonOnly && member.isEmpty() && tag.isEmpty()) {
            throw new ForumStandIn.Fail("words_very_common");
        }
        if (query.isEmpty() && member.isEmpty() && tag.isEmpty()) {
            throw new ForumStandIn.Fail("searchspecifyterms");
        }
        if (!member.isEmpty()) {
            terms.member = forum.user(member);
            if (terms.member == null) {
                throw new ForumStandIn.Fail("invalid_user_specified");
            }
        }
        if (!tag.isEmpty()) {
            if (!tagKnown(tag)) {
                throw new ForumStandIn.Fail("invalid_tag_specified");
            }
            terms.tag = tag;
        }
        int days = call.intParam("searchdate", 0);
        if (days > 0) {
            long edge = System.currentTimeMillis() / 1000 - days * 86400L;
            if ("before".equals(call.param("beforeafter"))) {
                terms.until = edge;
            } else {
                terms.from = edge;
            }
        }
        return terms;
    }

    private boolean tagKnown(String tag) {
        for (ForumsApi.Thread t : forum.forums.threads) {
            if (hasTag(t.tags, tag)) {
                return true;
            }
        }
        for (BlogsApi.Entry e : forum.blogs.entries) {
            if (hasTag(e.tags, tag)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasTag(List<String> tags, String tag) {
        for (String own : tags) {
            if (own.equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }

    /** How often the words occur in the text; -1 when one of them is missing. */
    private static int relevance(List<String> words, String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        int count = 0;
        for (String word : words) {
            int n = 0;
            for (int i = lower.indexOf(word); i >= 0; i = lower.indexOf(word, i + word.length())) {
                n++;
            }
            if (n == 0) {
                return -1;
            }
            count += n;
        }
        return count;
    }

    private static boolean inDates(Terms terms, long time) {
        return time >= terms.from && time <= terms.until;
    }

    private void addWithSubForums(Set<Integer> ids, int id) {
        if (forum.forums.forum(id) != null && ids.add(id)) {
            for (ForumsApi.Forum child : forum.forums.children(id)) {
                addWithSubForums(ids, child.id);
            }
        }
    }

    /** A forum behind a password (or inside one) is left out of searches. */
    private boolean protectedForum(int forumId) {
        for (ForumsApi.Forum f = forum.forums.forum(forumId); f != null; f = forum.forums.forum(f.parentId)) {
            if (f.password != null) {
                return true;
            }
        }
        return false;
    }

    /** Threads (of the given forums, or of all) whose title or posts have the words, by the member, with the tag. */
    private List<Hit> threads(Set<Integer> forums, Terms terms, ForumStandIn.User user) {
        List<Hit> hits = new ArrayList<Hit>();
        for (ForumsApi.Thread t : forum.forums.threads) {
            if ((forums != null && !forums.contains(t.forumId)) || !ForumsApi.canSee(t, user) || protectedForum(t.forumId)
                    || (terms.tag != null && !hasTag(t.tags, terms.tag))) {
                continue;
            }
            List<ForumsApi.Post> posts = forum.forums.postsOf(t, user);
            StringBuilder text = new StringBuilder(t.title);
            boolean byMember = terms.member == null;
            for (ForumsApi.Post p : posts) {
                text.append('\n').append(p.title).append('\n').append(ForumsApi.plain(p.text));
                byMember |= terms.member != null && p.userId == terms.member.id;
            }
            int relevance = relevance(terms.words, text.toString());
            long time = forum.forums.lastPostTime(t);
            if (relevance >= 0 && byMember && inDates(terms, time)) {
                hits.add(new Hit(t, t.title, time, Math.max(0, posts.size() - 1), t.views, relevance));
            }
        }
        return hits;
    }

    /** The thread's posts that have the words (and are the member's). */
    private List<Hit> posts(ForumsApi.Thread t, Terms terms, ForumStandIn.User user) {
        List<Hit> hits = new ArrayList<Hit>();
        for (ForumsApi.Post p : forum.forums.postsOf(t, user)) {
            int relevance = relevance(terms.words, p.title + "\n" + ForumsApi.plain(p.text));
            if (relevance >= 0 && (terms.member == null || p.userId == terms.member.id) && inDates(terms, p.time)) {
                hits.add(new Hit(p, p.title, p.time, 0, 0, relevance));
            }
        }
        return hits;
    }

    /** Blog entries whose title and text (entries) or comments (comments) have the words. */
    private List<Hit> blogEntries(Terms terms, ForumStandIn.User user, boolean entries, boolean comments) {
        List<Hit> hits = new ArrayList<Hit>();
        for (BlogsApi.Entry e : forum.blogs.entries) {
            if (!BlogsApi.visibleTo(e, user) || e.draft || (terms.tag != null && !hasTag(e.tags, terms.tag))) {
                continue;
            }
            int best = -1;
            if (entries && (terms.member == null || e.userid == terms.member.id)) {
                best = relevance(terms.words, e.title + "\n" + BlogsApi.plain(e.message));
            }
            for (BlogsApi.Comment c : comments ? e.comments : new ArrayList<BlogsApi.Comment>()) {
                if (terms.member == null || c.userid == terms.member.id) {
                    best = Math.max(best, relevance(terms.words, BlogsApi.plain(c.message)));
                }
            }
            if (best >= 0 && inDates(terms, e.time)) {
                hits.add(new Hit(e, e.title, e.time, e.comments.size(), e.views, best));
            }
        }
        return hits;
    }

    /** Published articles whose title and text have the words (articles have no tags). */
    private List<Hit> articles(Terms terms) {
        List<Hit> hits = new ArrayList<Hit>();
        for (ArticlesApi.Article a : forum.articles.articles) {
            if (!a.visible() || terms.tag != null || (terms.member != null && a.authorId != terms.member.id)) {
                continue;
            }
            int relevance = relevance(terms.words, a.title + "\n" + a.text);
            if (relevance >= 0 && inDates(terms, a.publishTime)) {
                hits.add(new Hit(a, a.title, a.publishTime, a.comments.size(), a.views, relevance));
            }
        }
        return hits;
    }

    private static void sort(List<Hit> hits, String sortBy, boolean ascending) {
        Comparator<Hit> newest = (x, y) -> Long.compare(y.time, x.time);
        Comparator<Hit> order;
        if ("dateline".equals(sortBy)) {
            order = ascending ? newest.reversed() : newest;
        } else if ("title".equals(sortBy)) {
            order = Comparator.comparing((Hit h) -> h.title.toLowerCase(Locale.ROOT));
            order = ascending ? order : order.reversed();
        } else if ("replycount".equals(sortBy) || "views".equals(sortBy)) {
            Comparator<Hit> count = "views".equals(sortBy) ? Comparator.comparingInt((Hit h) -> h.views)
                    : Comparator.comparingInt((Hit h) -> h.replies);
            order = (ascending ? count : count.reversed()).thenComparing(newest);
        } else {
            Comparator<Hit> relevance = Comparator.comparingInt((Hit h) -> h.relevance);
            order = (ascending ? relevance : relevance.reversed()).thenComparing(newest);
        }
        hits.sort(order);
    }

    // ---------------------------------------------------------------- search_showresults

    private JSONObject showResults(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        Search search = searches.get(call.param("searchid", ""));
        if (search == null) {
            throw new ForumStandIn.Fail("invalidid", "searchid");
        }
        if (search.found.isEmpty()) {
            throw new ForumStandIn.Fail("searchnoresults");
        }
        ForumStandIn.User user = call.user();
        int totalPages = (search.found.size() + PER_PAGE - 1) / PER_PAGE;
        int page = Math.max(1, Math.min(call.intParam("pagenumber", 1), totalPages));
        JSONArray bits = new JSONArray();
        for (Object item : search.found.subList((page - 1) * PER_PAGE, Math.min(search.found.size(), page * PER_PAGE))) {
            boolean global = "global".equals(search.kind);
            if (item instanceof ForumsApi.Thread) {
                bits.put(global ? globalThreadBit((ForumsApi.Thread) item, user) : forum.forums.threadJson((ForumsApi.Thread) item, user));
            } else if (item instanceof ForumsApi.Post) {
                bits.put(forum.forums.postJson((ForumsApi.Post) item, user));
            } else if (item instanceof BlogsApi.Entry) {
                bits.put(global ? globalBlogBit((BlogsApi.Entry) item) : blogBit((BlogsApi.Entry) item, user));
            } else {
                bits.put(globalArticleBit((ArticlesApi.Article) item));
            }
        }
        return ForumStandIn.response(new JSONObject().put("searchbits", bits)
                .put("pagenav", ForumsApi.pageNav(page, totalPages, search.found.size(), PER_PAGE)));
    }

    private JSONObject userInfo(int userId, String username) throws JSONException {
        return new JSONObject().put("userid", String.valueOf(userId)).put("username", username);
    }

    private JSONObject globalThreadBit(ForumsApi.Thread t, ForumStandIn.User user) throws JSONException {
        return forum.forums.threadJson(t, user).put("views", t.views).put("userinfo", userInfo(t.userId, t.username));
    }

    private JSONObject globalBlogBit(BlogsApi.Entry e) throws JSONException {
        return new JSONObject().put("blog", new JSONObject()
                        .put("blogid", String.valueOf(e.id))
                        .put("blogtitle", e.title)
                        .put("lastposttime", e.time)
                        .put("comments_total", e.comments.size())
                        .put("postusername", e.username))
                .put("blogposter", userInfo(e.userid, e.username));
    }

    private JSONObject globalArticleBit(ArticlesApi.Article a) throws JSONException {
        return new JSONObject()
                .put("article", new JSONObject().put("nodeid", String.valueOf(a.id)).put("userid", String.valueOf(a.authorId))
                        .put("username", a.authorName).put("postusername", a.authorName))
                .put("publishtime", a.publishTime)
                .put("title", a.title)
                .put("replycount", a.comments.size());
    }

    /** A blog entry as the blog lists show it. */
    private static JSONObject blogBit(BlogsApi.Entry e, ForumStandIn.User user) throws JSONException {
        // Every entry reports a rating count of "0" in this stub, since it keeps no ratings,
        // whereas the real forum gives the number of ratings the entry has received.
        return new JSONObject().put("blog", new JSONObject()
                        .put("blogid", String.valueOf(e.id))
                        .put("blogtitle", e.username + "'s Blog")
                        .put("title", e.title)
                        .put("postedby_username", e.username)
                        .put("time", e.time)
                        .put("comments_total", e.comments.size())
                        .put("ratingnum", "0")
                        .put("message", BlogsApi.html(e.message))
                        .put("message_plain", BlogsApi.plain(e.message))
                        .put("message_bbcode", e.message))
                .put("show", new JSONObject().put("postcomment", user != null && e.allowComments ? 1 : 0)
                        .put("edit", user != null && user.id == e.userid ? 1 : 0));
    }
}
