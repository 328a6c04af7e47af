// The forum stand-in's API methods for private messages and their folders.
// Each user has a box of message copies: folder 0 is the inbox, -1 the sent items, 1.. the user's own folders.
// Sending a message puts one copy in each recipient's inbox and one in the sender's sent items.
package com.ixvetec.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivateMessagesApi {
    public static final int INBOX = 0;
    public static final int SENT = -1;

    /** One message as written: its sender, recipients, title and text (BB code). */
    public static class Message {
        public final ForumStandIn.User from;
        public final List<ForumStandIn.User> to;
        public final String title;
        public final String text;
        public final long sendTime;

        Message(ForumStandIn.User from, List<ForumStandIn.User> to, String title, String text, long sendTime) {
            this.from = from;
            this.to = to;
            this.title = title;
            this.text = text;
            this.sendTime = sendTime;
        }
    }

    /** A message's copy in one user's box: the pmid the app sees, the folder it lies in, read or not. */
    public static class Copy {
        public final int pmid;
        public final ForumStandIn.User owner;
        public final Message message;
        public int folderId;
        public boolean read;

        Copy(int pmid, ForumStandIn.User owner, Message message, int folderId, boolean read) {
            this.pmid = pmid;
            this.owner = owner;
            this.message = message;
            this.folderId = folderId;
            this.read = read;
        }
    }

    /** A user's own folder. */
    public static class Folder {
        public final ForumStandIn.User owner;
        public final int id;
        public final String name;

        Folder(ForumStandIn.User owner, int id, String name) {
            this.owner = owner;
            this.id = id;
            this.name = name;
        }
    }

    /** A report on a message, sent to the forum's staff. */
    public static class Report {
        public final Copy copy;
        public final ForumStandIn.User by;
        public final String reason;

        Report(Copy copy, ForumStandIn.User by, String reason) {
            this.copy = copy;
            this.by = by;
            this.reason = reason;
        }
    }

    private static final Pattern PM_PARAM = Pattern.compile("pm\\[(\\d+)\\]");

    private final ForumStandIn forum;
    public final List<Copy> copies = new ArrayList<Copy>();
    public final List<Folder> folders = new ArrayList<Folder>();
    public final List<Report> reports = new ArrayList<Report>();
    /** Whether the forum may email reports to its staff; if not, a report gets the "email disabled" answer. */
    public boolean reportEmailEnabled = true;
    private int lastPmid;

    /**
     * Unlike the real forum, which starts from its stored messages, this stub begins every run
     * with fixed folders for users 1 and 2 and three fixed messages dated relative to the current
     * time.
     */
    PrivateMessagesApi(ForumStandIn forum) {
        this.forum = forum;
        ForumStandIn.User admin = forum.user(1);
        ForumStandIn.User member = forum.user(2);
        folders.add(new Folder(member, 1, "Saved"));
        folders.add(new Folder(admin, 1, "Archive"));
        long day = 24 * 3600;
        long now = System.currentTimeMillis() / 1000;
        Copy rules = copy(send(admin, list(member), "Forum rules", "Please read the forum rules before you post.",
                now - 3 * day), member);
        rules.folderId = 1;
        rules.read = true;
        send(admin, list(member), "Welcome", "Welcome to the forum, [b]member[/b]!\nAsk me if you need help.", now - 2 * day);
        send(member, list(admin), "RE: Welcome", "Thank you, admin.", now - day);

        forum.on("private_messagelist", this::messageList);
        forum.on("private_editfolders", this::editFolders);
        forum.on("private_showpm", this::showPm);
        forum.on("private_insertpm", this::insertPm);
        forum.on("private_managepm", this::managePm);
        forum.on("private_movepm", this::movePm);
        forum.on("private_sendemail", this::sendEmail);
        forum.on("misc_buddylist", this::buddyList);
    }

    /** Sends a message: a copy to each recipient's inbox (unread), one to the sender's sent items. */
    public synchronized Message send(ForumStandIn.User from, List<ForumStandIn.User> to, String title, String text, long sendTime) {
        Message message = new Message(from, to, title, text, sendTime);
        for (ForumStandIn.User recipient : to) {
            copies.add(new Copy(++lastPmid, recipient, message, INBOX, false));
        }
        copies.add(new Copy(++lastPmid, from, message, SENT, true));
        return message;
    }

    /** The copies in one folder of a user's box, newest first. */
    public synchronized List<Copy> box(ForumStandIn.User owner, int folderId) {
        List<Copy> box = new ArrayList<Copy>();
        for (Copy copy : copies) {
            if (copy.owner == owner && copy.folderId == folderId) {
                box.add(copy);
            }
        }
        box.sort((a, b) -> a.message.sendTime != b.message.sendTime
                ? Long.compare(b.message.sendTime, a.message.sendTime) : Integer.compare(b.pmid, a.pmid));
        return box;
    }

    /** The copy of a message in a user's box (the recipient's or the sender's). */
    public synchronized Copy copy(Message message, ForumStandIn.User owner) {
        for (Copy copy : copies) {
            if (copy.message == message && copy.owner == owner) {
                return copy;
            }
        }
        return null;
    }

    public synchronized List<Folder> folders(ForumStandIn.User owner) {
        List<Folder> own = new ArrayList<Folder>();
        for (Folder folder : folders) {
            if (folder.owner == owner) {
                own.add(folder);
            }
        }
        return own;
    }

    /** The user's unread messages (for the notifications). */
    public synchronized int unread(ForumStandIn.User owner) {
        int unread = 0;
        for (Copy copy : copies) {
            unread += copy.owner == owner && !copy.read ? 1 : 0;
        }
        return unread;
    }

    private Copy ownCopy(ForumStandIn.User user, String pmid) throws ForumStandIn.Fail {
        for (Copy copy : copies) {
            if (copy.owner == user && String.valueOf(copy.pmid).equals(pmid == null ? null : pmid.trim())) {
                return copy;
            }
        }
        throw new ForumStandIn.Fail("invalidid", "private message");
    }

    private Folder ownFolder(ForumStandIn.User user, int folderId) throws ForumStandIn.Fail {
        for (Folder folder : folders(user)) {
            if (folder.id == folderId) {
                return folder;
            }
        }
        throw new ForumStandIn.Fail("invalidid", "folder");
    }

    /** A list's page navigation: the page, the number of pages and a button a page (SocialApi's lists send it too). */
    static JSONObject pageNav(int page, int totalPages, int total) throws JSONException {
        JSONObject pagenav = new JSONObject().put("pagenumber", page).put("totalpages", totalPages)
                .put("total", total).put("nextpage", Math.min(page + 1, totalPages));
        JSONArray buttons = new JSONArray();
        for (int i = 1; i <= totalPages; i++) {
            buttons.put(new JSONObject().put("curpage", i).put("total", totalPages));
        }
        return pagenav.put("pagenav", buttons);
    }

    private JSONObject messageList(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        int folderId = call.intParam("folderid", INBOX);
        if (folderId != INBOX && folderId != SENT) {
            ownFolder(user, folderId);
        }
        List<Copy> box = box(user, folderId);
        int perPage = Math.max(1, call.intParam("perpage", 10));
        int totalPages = ForumStandIn.pages(box.size(), perPage);
        int page = Math.min(Math.max(1, call.intParam("pagenumber", 1)), totalPages);
        JSONArray bits = new JSONArray();
        for (Copy copy : box.subList(Math.min(box.size(), (page - 1) * perPage), Math.min(box.size(), page * perPage))) {
            JSONArray userbit = new JSONArray();
            for (ForumStandIn.User shown : folderId == SENT ? copy.message.to : list(copy.message.from)) {
                userbit.put(new JSONObject().put("userinfo",
                        new JSONObject().put("userid", String.valueOf(shown.id)).put("username", shown.username)));
            }
            bits.put(new JSONObject()
                    .put("pm", new JSONObject().put("pmid", String.valueOf(copy.pmid)).put("title", copy.message.title)
                            .put("sendtime", String.valueOf(copy.message.sendTime))
                            .put("statusicon", copy.read ? "old" : "new"))
                    .put("userbit", userbit));
        }
        return ForumStandIn.response(new JSONObject().put("HTML", new JSONObject()
                .put("folderid", folderId)
                .put("pagenav", pageNav(page, totalPages, box.size()))
                .put("total", box.size())
                .put("messagelist_periodgroups", new JSONArray().put(new JSONObject().put("messagelistbits", bits)))));
    }

    private JSONObject editFolders(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        JSONArray bits = new JSONArray();
        for (Folder folder : folders(user)) {
            bits.put(new JSONObject().put("folderid", folder.id).put("foldername", folder.name)
                    .put("foldertotal", box(user, folder.id).size()));
        }
        return ForumStandIn.response(new JSONObject().put("HTML", new JSONObject().put("editfolderbits", bits)));
    }

    private JSONObject showPm(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        Copy copy = ownCopy(user, call.param("pmid"));
        copy.read = true;
        Message message = copy.message;
        StringBuilder recipients = new StringBuilder();
        for (ForumStandIn.User to : message.to) {
            recipients.append(recipients.length() == 0 ? "" : ", ").append(to.username);
        }
        // The user title is fixed to Administrator or Member by the moderator flag alone, while
        // the real forum takes it from the user's own title or usergroup.
        JSONObject post = new JSONObject()
                .put("userid", String.valueOf(message.from.id))
                .put("username", message.from.username)
                .put("usertitle", message.from.moderator ? "Administrator" : "Member")
                .put("avatarurl", forum.social.avatarUrl(message.from))
                .put("title", message.title)
                .put("posttime", message.sendTime)
                .put("message", html(message.text))
                .put("message_plain", message.text.replaceAll("\\[/?[a-zA-Z]+(=[^\\]]*)?\\]", ""))
                .put("message_bbcode", message.text);
        return ForumStandIn.response(new JSONObject().put("HTML", new JSONObject()
                .put("postbit", new JSONObject().put("post", post))
                .put("pm", new JSONObject().put("pmid", copy.pmid).put("title", message.title)
                        .put("recipients", recipients.toString()).put("fromusername", message.from.username))));
    }

    private JSONObject insertPm(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        List<ForumStandIn.User> to = new ArrayList<ForumStandIn.User>();
        for (String name : call.param("recipients", "").split(";")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            ForumStandIn.User recipient = forum.user(name.trim());
            if (recipient == null) {
                throw new ForumStandIn.Fail("pmrecipientsnotfound", name.trim());
            }
            if (!to.contains(recipient)) {
                to.add(recipient);
            }
        }
        if (to.isEmpty()) {
            throw new ForumStandIn.Fail("invalid_pm_recipients");
        }
        String title = call.param("title", "").trim();
        String text = call.param("message", "").trim();
        if (title.isEmpty()) {
            throw new ForumStandIn.Fail("nosubject");
        }
        if (text.isEmpty()) {
            throw new ForumStandIn.Fail("tooshort");
        }
        Message message = send(user, to, title, text, System.currentTimeMillis() / 1000);
        if (!"1".equals(call.param("savecopy"))) {
            copies.remove(copy(message, user));
        }
        return ForumStandIn.success("pm_messagesent");
    }

    /** Delete (done here) or move (answers the message ids that private_movepm takes) the messages pm[<pmid>]. */
    private JSONObject managePm(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        List<Copy> chosen = new ArrayList<Copy>();
        for (String name : call.params.keySet()) {
            Matcher m = PM_PARAM.matcher(name);
            if (m.matches()) {
                chosen.add(ownCopy(user, m.group(1)));
            }
        }
        if (chosen.isEmpty()) {
            throw new ForumStandIn.Fail("no_applicable_posts_selected");
        }
        String dowhat = call.param("dowhat", "");
        if (dowhat.equals("delete")) {
            copies.removeAll(chosen);
            return ForumStandIn.success("pm_messagesdeleted");
        }
        if (dowhat.equals("move")) {
            StringBuilder ids = new StringBuilder();
            for (Copy copy : chosen) {
                ids.append(ids.length() == 0 ? "" : ",").append(copy.pmid);
            }
            return ForumStandIn.response(new JSONObject().put("HTML", new JSONObject().put("messageids", ids.toString())));
        }
        throw new ForumStandIn.Fail("invalidid", "dowhat");
    }

    private JSONObject movePm(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        int folderId = call.intParam("folderid", -2);
        if (folderId != INBOX) {
            ownFolder(user, folderId);
        }
        List<Copy> chosen = new ArrayList<Copy>();
        for (String pmid : call.param("messageids", "").split(",")) {
            if (!pmid.trim().isEmpty()) {
                chosen.add(ownCopy(user, pmid));
            }
        }
        if (chosen.isEmpty()) {
            throw new ForumStandIn.Fail("no_applicable_posts_selected");
        }
        for (Copy copy : chosen) {
            copy.folderId = folderId;
        }
        return ForumStandIn.success("pm_messagesmoved");
    }

    private JSONObject sendEmail(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        Copy copy = ownCopy(user, call.param("pmid"));
        if (!reportEmailEnabled) {
            throw new ForumStandIn.Fail("redirect_emaildisabled");
        }
        reports.add(new Report(copy, user, call.param("reason", "")));
        return ForumStandIn.success("redirect_reportthanks");
    }

    /** The members a message can go to: the forum's other users, signed-in ones as online. */
    private JSONObject buddyList(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        ForumStandIn.User user = call.requireUser();
        JSONArray online = new JSONArray();
        JSONArray offline = new JSONArray();
        for (ForumStandIn.User other : forum.users) {
            if (other == user) {
                continue;
            }
            boolean signedIn = false;
            for (ForumStandIn.Client client : forum.clients.values()) {
                signedIn |= client.user == other;
            }
            (signedIn ? online : offline).put(new JSONObject().put("buddy",
                    new JSONObject().put("userid", String.valueOf(other.id)).put("username", other.username)));
        }
        return ForumStandIn.response(new JSONObject().put("offlineusers", offline).put("onlineusers", online));
    }

    /**
     * Only b, i, u and quote tags and line breaks become HTML here; the real forum's parser turns
     * many more BB codes into markup.
     */
    private static String html(String bbcode) {
        String html = bbcode.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        html = html.replaceAll("(?i)\\[(/?)(b|i|u)\\]", "<$1$2>");
        html = html.replaceAll("(?is)\\[quote=([^\\]]*)\\](.*?)\\[/quote\\]", "<blockquote><b>$1</b>: $2</blockquote>");
        return html.replace("\n", "<br />");
    }

    private static List<ForumStandIn.User> list(ForumStandIn.User user) {
        List<ForumStandIn.User> list = new ArrayList<ForumStandIn.User>();
        list.add(user);
        return list;
    }
}
