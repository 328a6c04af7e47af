// The forum stand-in's core API methods: the session, sign-in and registration, the home page's lists.
package com.ixvetec.standin;

import org.json.JSONException;
import org.json.JSONObject;

class CoreApi {
    private final ForumStandIn forum;

    CoreApi(ForumStandIn forum) {
        this.forum = forum;
        forum.on("login_login", new ForumStandIn.Method() {
            public JSONObject call(ForumStandIn.Call call) throws ForumStandIn.Fail, JSONException {
                ForumStandIn.User user = CoreApi.this.forum.user(call.param("vb_login_username", ""));
                if (user == null || !user.md5Password.equals(call.param("vb_login_md5password_utf"))) {
                    throw new ForumStandIn.Fail("badlogin");
                }
                call.client.user = user;
                call.client.sessionHash = java.util.UUID.randomUUID().toString().replace("-", "");
                return ForumStandIn.success("redirect_login").put("session",
                        new JSONObject().put("dbsessionhash", call.client.sessionHash).put("userid", String.valueOf(user.id)));
            }
        });
    }

    /** api_init's answer: the client's credentials and the forum's configuration, at the top level. */
    static JSONObject initData(ForumStandIn forum, ForumStandIn.Client client) throws JSONException {
        JSONObject features = new JSONObject();
        for (String feature : new String[] {"albumsenabled", "blogenabled", "cmsenabled", "friendsenabled",
                "pmsenabled", "searchesenabled", "taggingenabled", "visitor_messagingenabled", "multitypesearch"}) {
            features.put(feature, true);
        }
        features.put("paidsubs", false).put("groupsenabled", false).put("visitor_trackingenabled", false);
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
