// The forum stand-in's core API methods: the session, sign-in and registration, the home page's lists.
package com.ixvetec.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps sessions, notices, profile fields, Facebook links and avatars in memory with fixed seed
 * values, answering the forum's core API methods from these instead of from the forum's database
 * and options.
 */
public class CoreApi {
    /** A notice shown at the top of the home page until the user dismisses it. */
    static class Notice {
        final int id;
        final String html;

        Notice(int id, String html) {
            this.id = id;
            this.html = html;
        }
    }

    /** A custom profile field that registration asks for (types: input, textarea, select, radio, checkbox, select_multiple). */
    static class ProfileField {
        final String name;
        final String type;
        final String title;
        final String description;
        final boolean optional;
        final String[] options;
        final Set<Integer> preselected = new HashSet<Integer>();

        ProfileField(String name, String type, String title, String description, boolean optional, String[] options,
                Integer... preselected) {
            this.name = name;
            this.type = type;
            this.title = title;
            this.description = description;
            this.optional = optional;
            this.options = options;
            Collections.addAll(this.preselected, preselected);
        }
    }

    /** A thread, blog entry or article as the home page's Newest and Top lists show it (made from the areas' stores). */
    static class Item {
        final String id;
        final String type;
        final String title;
        final ForumStandIn.User author;
        final long time;
        final int replies;
        final int views;

        Item(String id, String type, String title, ForumStandIn.User author, long time, int replies, int views) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.author = author;
            this.time = time;
            this.replies = replies;
            this.views = views;
        }
    }

    private static final int MIN_USERNAME_LENGTH = 3;
    private static final int MAX_USERNAME_LENGTH = 25;
    /** Items each of the home page's Newest and Top lists holds. */
    private static final int NEWTOP_ITEMS = 10;
    /** A small PNG (7 x 5 pixels) that the seed gives each member as avatar. */
    private static final String AVATAR_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAcAAAAFCAIAAAAG+GGPAAAAEUlEQVR4nGM4YaOBiRhoJAoA5qIpBcbtHiMAAAAASUVORK5CYII=";

    private final ForumStandIn forum;
    /** 0: no age rule; 1: members under 13 give a parent's email; 2: members under 13 are refused. */
    public int useCoppa = 2;
    /** The secret of the Facebook app that the client is built for (the app names only its id, which the plain sign-in stand-in signs with). */
    public String facebookAppSecret = "YOUR_FACEBOOK_APP_ID";
    public final String forumRules = "%s<b>Forum rules</b><br/>Welcome to %s. Be kind, stay on topic and post no spam.";
    public final String coppaRules = "";
    public final List<Notice> notices = new ArrayList<Notice>();
    /** "userid:noticeid" of each notice a user has dismissed. */
    public final Set<String> dismissedNotices = new HashSet<String>();
    public final List<ProfileField> profileFields = new ArrayList<ProfileField>();
    /** Each user's custom profile field values, by field name. */
    public final Map<Integer, Map<String, String>> profileValues = new HashMap<Integer, Map<String, String>>();
    /** Facebook user id → forum user id of the linked accounts. */
    public final Map<String, Integer> facebookLinks = new HashMap<String, Integer>();
    /** Each user's avatar URL (made from the seed picture when first asked for). */
    public final Map<Integer, String> avatarUrls = new HashMap<Integer, String>();

    CoreApi(ForumStandIn forum) {
        this.forum = forum;
        notices.add(new Notice(1, "Welcome to the <b>Stand-in Forum</b>! Please read the forum rules."));
        notices.add(new Notice(2, "The forum is in maintenance on Sunday night."));
        profileFields.add(new ProfileField("field5", "input", "Location", "Where you live", false, null));
        profileFields.add(new ProfileField("field6", "select_multiple", "Interests", "What you like", true,
                new String[] {"Cycling", "Reading", "Music"}, 1));
        profileFields.add(new ProfileField("field7", "select", "Favourite section", "Where you read most", true,
                new String[] {"Forums", "Blogs", "Articles"}));

        forum.on("login_login", new ForumStandIn.Method() {
            public JSONObject call(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
                ForumStandIn.User user = CoreApi.this.forum.user(call.param("vb_login_username", ""));
                if (user == null || !user.md5Password.equals(call.param("vb_login_md5password_utf"))) {
                    throw new ForumStandIn.Fail("badlogin");
                }
                return signIn(call, user, "redirect_login");
            }
        });
        forum.on("login_logout", new ForumStandIn.Method() {
            public JSONObject call(ForumStandIn.Call call) throws JSONException {
                call.client.user = null;
                call.client.sessionHash = newHash();
                return ForumStandIn.success("cookieclear").put("session",
                        new JSONObject().put("dbsessionhash", call.client.sessionHash).put("userid", "0"));
            }
        });
        forum.on("api_getsessionhash", new ForumStandIn.Method() {
            public JSONObject call(ForumStandIn.Call call) throws JSONException {
                return new JSONObject().put("sessionhash", call.client.sessionHash);
            }
        });
        forum.on("forum", new ForumStandIn.Method() {
            public JSONObject call(ForumStandIn.Call call) throws JSONException {
                return forumHeader(call.user());
            }
        });
        forum.on("ajax_dismissnotice", new ForumStandIn.Method() {
            public JSONObject call(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
                ForumStandIn.User user = call.requireUser();
                Notice notice = notice(call.intParam("noticeid", 0));
                if (notice == null) {
                    throw new ForumStandIn.Fail("invalidid");
                }
                dismissedNotices.add(user.id + ":" + notice.id);
                return ForumStandIn.response(new JSONObject().put("dismissed", notice.id));
            }
        });
        forum.on("api_getnewtop", new ForumStandIn.Method() {
            public JSONObject call(ForumStandIn.Call call) throws JSONException {
                return new JSONObject().put("new", newTop(new Comparator<Item>() {
                    public int compare(Item a, Item b) {
                        return Long.compare(b.time, a.time);
                    }
                })).put("top", newTop(new Comparator<Item>() {
                    public int compare(Item a, Item b) {
                        return Integer.compare(b.views, a.views);
                    }
                }));
            }
        });
        forum.on("register", new ForumStandIn.Method() {
            public JSONObject call(ForumStandIn.Call call) throws JSONException {
                return registerSettings();
            }
        });
        forum.on("register_checkdate", new ForumStandIn.Method() {
            public JSONObject call(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
                if (useCoppa == 2 && underThirteen(call)) {
                    throw new ForumStandIn.Fail("registration_under_13_denied");
                }
                return registerSettings();
            }
        });
        forum.on("register_addmember", new ForumStandIn.Method() {
            public JSONObject call(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
                return addMember(call);
            }
        });
        forum.on("login_facebook", new ForumStandIn.Method() {
            public JSONObject call(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
                Integer userId = facebookLinks.get(facebookUserId(call.param("signed_request")));
                if (userId == null) {
                    throw new ForumStandIn.Fail("badlogin_facebook");
                }
                return signIn(call, CoreApi.this.forum.user(userId), "redirect_login");
            }
        });
        forum.on("register_fbconnect", new ForumStandIn.Method() {
            public JSONObject call(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
                ForumStandIn.User user = call.requireUser();
                String facebookId = facebookUserId(call.param("signed_request"));
                if (!facebookId.equals(call.param("fbuserid"))) {
                    throw new ForumStandIn.Fail("badlogin");
                }
                Integer linked = facebookLinks.get(facebookId);
                if (linked != null && linked != user.id) {
                    throw new ForumStandIn.Fail("facebook_already_registered");
                }
                facebookLinks.put(facebookId, user.id);
                return ForumStandIn.success("header_redirect");
            }
        });
        forum.on("register_fbdisconnect", new ForumStandIn.Method() {
            public JSONObject call(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
                ForumStandIn.User user = call.requireUser();
                facebookLinks.values().remove(user.id);
                return ForumStandIn.success("header_redirect");
            }
        });
    }

    /** Binds the user to the calling client with a new session. */
    private JSONObject signIn(ForumStandIn.Call call, ForumStandIn.User user, String code) throws JSONException {
        call.client.user = user;
        call.client.sessionHash = newHash();
        return ForumStandIn.success(code).put("session", new JSONObject().put("dbsessionhash", call.client.sessionHash)
                .put("userid", String.valueOf(user.id)).put("username", user.username));
    }

    private static String newHash() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /** The seed avatar of a user (SocialApi's "member" sends it until the user uploads one). */
    String avatarUrl(ForumStandIn.User user) {
        String url = avatarUrls.get(user.id);
        if (url == null) {
            url = forum.storeFile("avatar" + user.id + ".png",
                    new ForumStandIn.Upload("avatar.png", "image/png", Base64.getDecoder().decode(AVATAR_PNG)));
            avatarUrls.put(user.id, url);
        }
        return url;
    }

    /** The forum home's header: the notices the user has not dismissed and the user's notifications. */
    private JSONObject forumHeader(ForumStandIn.User user) throws JSONException {
        JSONArray shown = new JSONArray();
        for (Notice notice : notices) {
            if (user == null || !dismissedNotices.contains(user.id + ":" + notice.id)) {
                shown.put(new JSONObject().put("notice", new JSONObject().put("_noticeid", notice.id)
                        .put("notice_html", notice.html).put("notice_plain", notice.html.replaceAll("<[^>]*>", ""))));
            }
        }
        JSONObject header = new JSONObject().put("notices", shown);
        if (user != null) {
            JSONArray notifications = forum.social.notifications(user);
            int total = 0;
            for (int i = 0; i < notifications.length(); i++) {
                total += notifications.getJSONObject(i).getJSONObject("notification").optInt("total");
            }
            header.put("notifications_total", total);
            if (total > 0) {
                header.put("notifications_menubits", notifications);
            }
        }
        return ForumStandIn.response(new JSONObject().put("header", header));
    }

    private Notice notice(int id) {
        for (Notice notice : notices) {
            if (notice.id == id) {
                return notice;
            }
        }
        return null;
    }

    /** The content anyone may read: the threads of open forums, the published blog entries and articles. */
    List<Item> items() {
        List<Item> items = new ArrayList<Item>();
        for (ForumsApi.Thread t : forum.forums.threads) {
            boolean open = ForumsApi.canSee(t, null);
            for (ForumsApi.Forum f = forum.forums.forum(t.forumId); f != null; f = forum.forums.forum(f.parentId)) {
                open &= f.password == null;
            }
            if (open) {
                items.add(new Item(String.valueOf(t.id), "thread", t.title, forum.user(t.userId),
                        forum.forums.lastPostTime(t), Math.max(0, forum.forums.postsOf(t, null).size() - 1), t.views));
            }
        }
        for (BlogsApi.Entry e : forum.blogs.entries) {
            if (BlogsApi.visibleTo(e, null)) {
                items.add(new Item(String.valueOf(e.id), "blog", e.title, forum.user(e.userid), e.time, e.comments.size(), e.views));
            }
        }
        for (ArticlesApi.Article a : forum.articles.articles) {
            if (a.visible()) {
                items.add(new Item(String.valueOf(a.id), "article", a.title, forum.user(a.authorId), a.publishTime,
                        a.comments.size(), a.views));
            }
        }
        return items;
    }

    /** One of api_getnewtop's lists: all items and each type's items, in the given order, the first few of each. */
    private JSONObject newTop(Comparator<Item> order) throws JSONException {
        List<Item> sorted = items();
        Collections.sort(sorted, order);
        JSONObject lists = new JSONObject();
        for (String list : new String[] {"all", "thread", "blog", "article"}) {
            lists.put(list, new JSONArray());
        }
        for (Item item : sorted) {
            JSONObject json = new JSONObject().put("id", item.id).put("type", item.type).put("title", item.title)
                    .put("userid", String.valueOf(item.author.id)).put("username", item.author.username)
                    .put("avatarurl", forum.social.avatarUrl(item.author)).put("lastposttime", item.time)
                    .put("replycount", item.replies).put("viewcount", item.views);
            for (String list : new String[] {"all", item.type}) {
                if (lists.getJSONArray(list).length() < NEWTOP_ITEMS) {
                    lists.getJSONArray(list).put(json);
                }
            }
        }
        return lists;
    }

    /** What the registration form shows: the custom profile fields, the rules and the age rule. */
    private JSONObject registerSettings() throws JSONException {
        JSONArray fields = new JSONArray();
        for (ProfileField field : profileFields) {
            JSONObject holder = new JSONObject().put("profilefieldname", field.name).put("profilefield",
                    new JSONObject().put("type", field.type).put("optional", field.optional ? 1 : 0)
                            .put("title", field.title).put("description", field.description).put("currentvalue", ""));
            if (field.options != null) {
                JSONArray bits = new JSONArray();
                boolean radio = field.type.equals("radio");
                for (int key = 0; key < field.options.length; key++) {
                    boolean on = field.preselected.contains(key);
                    bits.put(new JSONObject().put("key", key).put("val", field.options[key])
                            .put(radio ? "checked" : "selected", on ? (radio ? "checked" : "selected") : ""));
                }
                holder.put(radio ? "radiobits" : "selectbits", bits);
            }
            fields.put(new JSONObject().put("custom_field_holder", holder));
        }
        return ForumStandIn.response(new JSONObject().put("customfields_profile", fields))
                .put("vbphrase", new JSONObject().put("forum_rules_description", forumRules)
                        .put("coppa_rules_description", coppaRules))
                .put("vboptions", new JSONObject().put("usecoppa", useCoppa));
    }

    private static boolean underThirteen(ForumStandIn.Call call) {
        Calendar thirteen = Calendar.getInstance();
        thirteen.set(call.intParam("year", 0), call.intParam("month", 1) - 1, call.intParam("day", 1));
        thirteen.add(Calendar.YEAR, 13);
        return thirteen.after(Calendar.getInstance());
    }

    /** Registers a new member: every check's error, as the forum lists them, or the new member. */
    private JSONObject addMember(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
        String username = call.param("username", "").trim();
        String email = call.param("email", "").trim();
        JSONArray errors = new JSONArray();
        if (username.length() < MIN_USERNAME_LENGTH) {
            errors.put(new JSONArray().put("invalid_username_specified_minlength_x").put(MIN_USERNAME_LENGTH));
        } else if (username.length() > MAX_USERNAME_LENGTH) {
            errors.put(new JSONArray().put("invalid_username_specified_maxlength_x").put(MAX_USERNAME_LENGTH));
        } else if (forum.user(username) != null) {
            errors.put(new JSONArray().put("usernametaken").put(username));
        }
        for (ForumStandIn.User user : forum.users) {
            if (user.email.equalsIgnoreCase(email)) {
                errors.put(new JSONArray().put("emailtaken").put(email));
                break;
            }
        }
        if (underThirteen(call)) {
            if (useCoppa == 2) {
                errors.put(new JSONArray().put("registration_under_13_denied").put(""));
            } else if (useCoppa == 1 && call.param("parentemail", "").isEmpty()) {
                errors.put(new JSONArray().put("field_missing_parent_email").put(""));
            }
        }
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (ProfileField field : profileFields) {
            String value = profileValue(call, field);
            if (value.isEmpty() && !field.optional) {
                errors.put(new JSONArray().put("required_field_x_missing_or_invalid").put(field.title));
            }
            values.put(field.name, value);
        }
        String facebookId = call.param("fbuserid");
        if (facebookId != null && (!facebookId.equals(facebookUserId(call.param("signed_request")))
                || facebookLinks.containsKey(facebookId))) {
            errors.put(new JSONArray().put("facebook_already_registered").put(facebookId));
        }
        if (errors.length() > 0) {
            return ForumStandIn.response(new JSONObject().put("errorlist", errors));
        }
        int id = 0;
        for (ForumStandIn.User user : forum.users) {
            id = Math.max(id, user.id);
        }
        ForumStandIn.User user = new ForumStandIn.User(id + 1, username, call.param("password", ""), email, false);
        forum.users.add(user);
        profileValues.put(user.id, values);
        if (facebookId != null) {
            facebookLinks.put(facebookId, user.id);
        }
        return ForumStandIn.response(new JSONObject().put("errormessage", new JSONArray().put("registration_complete")))
                .put("session", new JSONObject().put("sessionhash", call.client.sessionHash));
    }

    /** The value sent for a custom field: its text, or the labels of its chosen option keys. */
    private static String profileValue(ForumStandIn.Call call, ProfileField field) {
        if (field.options == null) {
            return call.param("userfield[" + field.name + "]", "").trim();
        }
        List<String> keys = new ArrayList<String>(call.params("userfield[" + field.name + "][]"));
        keys.addAll(call.params("userfield[" + field.name + "]"));
        StringBuilder labels = new StringBuilder();
        for (String key : keys) {
            try {
                labels.append(labels.length() == 0 ? "" : ", ").append(field.options[Integer.parseInt(key)]);
            } catch (RuntimeException e) {
                // not one of the field's options
            }
        }
        return labels.toString();
    }

    /**
     * The Facebook user id of a signed request from the sign-in service: base64url(HMAC-SHA256 signature) "."
     * base64url(JSON payload), signed with the Facebook app's secret.
     */
    private String facebookUserId(String signedRequest) throws ForumStandIn.Fail {
        try {
            String[] parts = signedRequest.split("\\.", 2);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(facebookAppSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal(parts[1].getBytes(StandardCharsets.UTF_8));
            JSONObject payload = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            if (java.security.MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[0]))
                    && "HMAC-SHA256".equals(payload.optString("algorithm")) && payload.has("user_id")) {
                return payload.getString("user_id");
            }
        } catch (Exception e) {
            // not a signed request
        }
        throw new ForumStandIn.Fail("badlogin");
    }

    /** api_init's answer: the client's credentials and the forum's configuration, at the top level. */
    static JSONObject initData(ForumStandIn forum, ForumStandIn.Client client) throws JSONException {
        JSONObject features = new JSONObject();
        for (String feature : new String[] {"albumsenabled", "blogenabled", "cmsenabled", "friendsenabled",
                "pmsenabled", "searchesenabled", "taggingenabled", "visitor_messagingenabled", "multitypesearch"}) {
            features.put(feature, true);
        }
        features.put("paidsubs", false).put("groupsenabled", false).put("visitor_trackingenabled", false);
        // The API version, every feature switch and the show flags are fixed values here, whereas
        // the forum's api_init reports them from its own settings.
        return new JSONObject()
                .put("apiclientid", client.clientId)
                .put("apiaccesstoken", client.accessToken)
                .put("secret", client.secret)
                .put("dbsessionhash", client.sessionHash)
                .put("apiversion", 7)
                .put("bbactive", 1)
                .put("bbtitle", forum.title)
                .put("bburl", forum.url())
                .put("forumhome", "index")
                .put("vbulletinversion", forum.version)
                .put("contenttypes", new JSONObject().put("Album", "8").put("Article", "18").put("BlogComment", "16")
                        .put("BlogEntry", "15").put("Forum", "3").put("Picture", "7").put("Post", "1")
                        .put("VisitorMessage", "5"))
                .put("features", features)
                .put("show", new JSONObject().put("registerbutton", true).put("searchbuttons", true)
                        .put("quicksearch", true).put("member", client.user != null).put("guest", client.user == null)
                        .put("pmstats", true).put("nojs_link", ""));
    }
}
