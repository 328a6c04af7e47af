// The forum stand-in's inline-moderation methods: a moderator deletes, undeletes, opens, closes, sticks, unsticks,
// approves and unapproves threads; deletes, undeletes, approves and unapproves posts and their attachments; copies
// and moves threads into another forum, and posts into a new thread. They work on the forums area's state
// (forum.forums); the threads marked as spam are kept here.
package com.ixvetec.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Changes made here touch only the stub's in-memory threads, posts and spam list, so they last
 * only while the process runs, whereas the real forum writes them to its stored data.
 */
public class ModerationApi {
    /** What an inline-moderation method does to one thread or one post. */
    private interface Action<T> {
        void apply(T item, ForumStandIn.User moderator);
    }

    private static final Pattern LIST_KEY = Pattern.compile("[tp]list\\[(\\d+)\\]");

    /** The ids of the threads deleted as spam. */
    public final Set<Integer> spamThreads = new LinkedHashSet<Integer>();

    private final ForumStandIn forum;

    ModerationApi(ForumStandIn forum) {
        this.forum = forum;
        onThreads("inlinemod_open", "redirect_inline_opened", (t, u) -> t.open = true);
        onThreads("inlinemod_close", "redirect_inline_closed", (t, u) -> t.open = false);
        onThreads("inlinemod_stick", "redirect_inline_stuck", (t, u) -> t.sticky = true);
        onThreads("inlinemod_unstick", "redirect_inline_unstuck", (t, u) -> t.sticky = false);
        onThreads("inlinemod_approvethread", "redirect_inline_approvedthreads", (t, u) -> t.visible = true);
        onThreads("inlinemod_unapprovethread", "redirect_inline_unapprovedthreads", (t, u) -> t.visible = false);
        onThreads("inlinemod_undeletethread", "redirect_inline_undeleted", (t, u) -> {
            t.deleted = false;
            spamThreads.remove(t.id);
        });
        onPosts("inlinemod_undeleteposts", "redirect_inline_undeletedposts", (p, u) -> {
            p.deleted = false;
            p.deletedBy = null;
        });
        onPosts("inlinemod_approveposts", "redirect_inline_approvedposts", (p, u) -> p.visible = true);
        onPosts("inlinemod_unapproveposts", "redirect_inline_unapprovedposts", (p, u) -> p.visible = false);
        onPosts("inlinemod_approveattachments", "redirect_inline_approvedattachments", (p, u) -> {
            for (ForumsApi.Attachment a : p.attachments) {
                a.visible = true;
            }
        });
        onPosts("inlinemod_unapproveattachments", "redirect_inline_unapprovedattachments", (p, u) -> {
            for (ForumsApi.Attachment a : p.attachments) {
                a.visible = false;
            }
        });
        forum.on("inlinemod_spamthread", this::spamThread);
        forum.on("inlinemod_dodeletespam", this::deleteSpam);
        forum.on("inlinemod_dodeletethreads", this::deleteThreads);
        forum.on("inlinemod_dodeleteposts", this::deletePosts);
        forum.on("inlinemod_domovethreads", this::moveThreads);
        forum.on("postings_docopythread", this::copyThread);
        forum.on("inlinemod_docopyposts", call -> copyMovePosts(call, false));
        forum.on("inlinemod_domoveposts", call -> copyMovePosts(call, true));
    }

    private ForumsApi forums() {
        return forum.forums;
    }

    // ---------------------------------------------------------------- the checked items

    private static ForumStandIn.User requireModerator(ForumStandIn.Call call) throws ForumStandIn.Fail {
        ForumStandIn.User user = call.requireUser();
        if (!user.moderator) {
            throw new ForumStandIn.Fail("nopermission_loggedin");
        }
        return user;
    }

    /** The ids sent as tlist[id]=1 / plist[id]=1. */
    private static List<Integer> listIds(ForumStandIn.Call call) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Map.Entry<String, List<String>> param : call.params.entrySet()) {
            Matcher m = LIST_KEY.matcher(param.getKey());
            if (m.matches() && "1".equals(param.getValue().get(0))) {
                ids.add(Integer.parseInt(m.group(1)));
            }
        }
        return ids;
    }

    /** The ids sent joined by commas ("1, 2"). */
    private static List<Integer> joinedIds(ForumStandIn.Call call, String name) throws ForumStandIn.Fail {
        List<Integer> ids = new ArrayList<Integer>();
        for (String id : call.param(name, "").split(",")) {
            if (!id.trim().isEmpty()) {
                try {
                    ids.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    throw new ForumStandIn.Fail("invalidid");
                }
            }
        }
        return ids;
    }

    private List<ForumsApi.Thread> threads(List<Integer> ids) throws ForumStandIn.Fail {
        return find(ids, forums()::thread);
    }

    private List<ForumsApi.Post> posts(List<Integer> ids) throws ForumStandIn.Fail {
        return find(ids, forums()::post);
    }

    /** The stored items of the given ids; an unknown id, or none at all, is the forum's invalidid. */
    private static <T> List<T> find(List<Integer> ids, java.util.function.IntFunction<T> lookup) throws ForumStandIn.Fail {
        List<T> items = new ArrayList<T>();
        for (int id : ids) {
            T item = lookup.apply(id);
            if (item == null) {
                throw new ForumStandIn.Fail("invalidid");
            }
            items.add(item);
        }
        if (items.isEmpty()) {
            throw new ForumStandIn.Fail("invalidid");
        }
        return items;
    }

    private void onThreads(String method, final String success, final Action<ForumsApi.Thread> action) {
        forum.on(method, call -> {
            ForumStandIn.User user = requireModerator(call);
            for (ForumsApi.Thread t : threads(listIds(call))) {
                action.apply(t, user);
            }
            return ForumStandIn.success(success);
        });
    }

    private void onPosts(String method, final String success, final Action<ForumsApi.Post> action) {
        forum.on(method, call -> {
            ForumStandIn.User user = requireModerator(call);
            for (ForumsApi.Post p : posts(listIds(call))) {
                action.apply(p, user);
            }
            return ForumStandIn.success(success);
        });
    }

    /** A forum that can hold threads (not a category, not a link). */
    private ForumsApi.Forum destination(ForumStandIn.Call call) throws ForumStandIn.Fail {
        ForumsApi.Forum f = forums().forum(call.intParam("destforumid", -1));
        if (f == null) {
            throw new ForumStandIn.Fail("invalidid");
        }
        if (f.isCategory || f.link != null) {
            throw new ForumStandIn.Fail("forumclosed");
        }
        return f;
    }

    // ---------------------------------------------------------------- deleting

    /** deletetype 1 keeps the thread, marked deleted (a moderator can undelete it); any other removes it. */
    private void delete(ForumsApi.Thread t, String deleteType) {
        if ("1".equals(deleteType)) {
            t.deleted = true;
        } else {
            forums().threads.remove(t);
            forums().posts.removeIf(p -> p.threadId == t.id);
        }
    }

    private JSONObject deleteThreads(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        requireModerator(call);
        for (ForumsApi.Thread t : threads(joinedIds(call, "threadids"))) {
            delete(t, call.param("deletetype", "1"));
        }
        return ForumStandIn.success("redirect_inline_deleted");
    }

    /** The first step of deleting as spam: the forum answers the threads it is about to delete, with no code. */
    private JSONObject spamThread(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        requireModerator(call);
        JSONArray threadbits = new JSONArray();
        for (ForumsApi.Thread t : threads(listIds(call))) {
            threadbits.put(new JSONObject().put("threadid", String.valueOf(t.id)).put("title", t.title)
                    .put("postusername", t.username));
        }
        return ForumStandIn.response(new JSONObject().put("threadbits", threadbits).put("type", "thread"));
    }

    private JSONObject deleteSpam(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        requireModerator(call);
        String deleteType = call.param("deletetype", "1");
        if ("post".equals(call.param("type"))) {
            for (ForumsApi.Post p : posts(joinedIds(call, "postids"))) {
                p.deleted = true;
                p.deletedBy = call.user().username;
            }
            return ForumStandIn.success("redirect_inline_deletedposts");
        }
        for (ForumsApi.Thread t : threads(joinedIds(call, "threadids"))) {
            spamThreads.add(t.id);
            delete(t, deleteType);
        }
        return ForumStandIn.success("redirect_inline_deleted");
    }

    private JSONObject deletePosts(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = requireModerator(call);
        for (ForumsApi.Post p : posts(joinedIds(call, "postids"))) {
            if ("1".equals(call.param("deletetype", "1"))) {
                p.deleted = true;
                p.deletedBy = user.username;
            } else {
                forums().posts.remove(p);
            }
        }
        return ForumStandIn.success("redirect_inline_deletedposts");
    }

    // ---------------------------------------------------------------- copying and moving

    private JSONObject moveThreads(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        requireModerator(call);
        ForumsApi.Forum dest = destination(call);
        List<ForumsApi.Thread> threads = threads(joinedIds(call, "threadids"));
        for (ForumsApi.Thread t : threads) {
            if (t.forumId == dest.id) {
                throw new ForumStandIn.Fail("thread_is_already_in_the_forum");
            }
        }
        for (ForumsApi.Thread t : threads) {
            t.forumId = dest.id;
        }
        return ForumStandIn.success("redirect_inline_moved");
    }

    private JSONObject copyThread(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        requireModerator(call);
        ForumsApi.Forum dest = destination(call);
        ForumsApi.Thread source = threads(joinedIds(call, "threadid")).get(0);
        if (source.forumId == dest.id) {
            throw new ForumStandIn.Fail("thread_is_already_in_the_forum");
        }
        ForumsApi.Thread copy = newThread(dest, source.title, source.userId, source.username);
        copy.sticky = source.sticky;
        copy.open = source.open;
        copy.visible = source.visible;
        copy.deleted = source.deleted;
        copy.tags.addAll(source.tags);
        if (dest.prefixes.stream().anyMatch(p -> p.id.equals(source.prefixId))) {
            copy.prefixId = source.prefixId;
        }
        for (ForumsApi.Post p : postsOf(source)) {
            copyPost(p, copy);
        }
        return ForumStandIn.success("redirect_movethread");
    }

    /** Copies or moves the posts into a new thread of the given title in the destination forum. */
    private JSONObject copyMovePosts(ForumStandIn.Call call, boolean move) throws ForumStandIn.Fail, JSONException {
        requireModerator(call);
        ForumsApi.Forum dest = destination(call);
        List<ForumsApi.Post> posts = posts(joinedIds(call, "postids"));
        String title = call.param("title", "").trim();
        if (title.isEmpty()) {
            throw new ForumStandIn.Fail("nosubject");
        }
        posts.sort(Comparator.comparingInt(p -> p.id));
        ForumsApi.Post first = posts.get(0);
        ForumsApi.Thread target = newThread(dest, title, first.userId, first.username);
        Set<Integer> sources = new LinkedHashSet<Integer>();
        for (ForumsApi.Post p : posts) {
            if (move) {
                sources.add(p.threadId);
                p.threadId = target.id;
            } else {
                copyPost(p, target);
            }
        }
        // a thread left without posts is gone
        for (int id : sources) {
            if (postsOf(forums().thread(id)).isEmpty()) {
                forums().threads.remove(forums().thread(id));
            }
        }
        return ForumStandIn.success(move ? "redirect_inline_movedposts" : "redirect_inline_copiedposts");
    }

    private ForumsApi.Thread newThread(ForumsApi.Forum f, String title, int userId, String username) {
        ForumsApi.Thread t = new ForumsApi.Thread();
        t.id = forums().nextThreadId++;
        t.forumId = f.id;
        t.title = title;
        t.userId = userId;
        t.username = username;
        forums().threads.add(t);
        return t;
    }

    private void copyPost(ForumsApi.Post p, ForumsApi.Thread target) {
        ForumsApi.Post copy = new ForumsApi.Post();
        copy.id = forums().nextPostId++;
        copy.threadId = target.id;
        copy.userId = p.userId;
        copy.username = p.username;
        copy.title = p.title;
        copy.text = p.text;
        copy.time = p.time;
        copy.visible = p.visible;
        copy.deleted = p.deleted;
        copy.deletedBy = p.deletedBy;
        for (ForumsApi.Attachment a : p.attachments) {
            ForumsApi.Attachment c = new ForumsApi.Attachment();
            c.id = forums().nextAttachmentId++;
            c.filename = a.filename;
            c.size = a.size;
            c.url = a.url;
            c.upload = a.upload;
            c.time = a.time;
            c.visible = a.visible;
            copy.attachments.add(c);
        }
        forums().posts.add(copy);
    }

    /** All the thread's posts, deleted and unapproved ones too, oldest first. */
    private List<ForumsApi.Post> postsOf(ForumsApi.Thread t) {
        List<ForumsApi.Post> result = new ArrayList<ForumsApi.Post>();
        for (ForumsApi.Post p : forums().posts) {
            if (p.threadId == t.id) {
                result.add(p);
            }
        }
        result.sort(Comparator.comparingInt(p -> p.id));
        return result;
    }
}
