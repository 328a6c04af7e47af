/*
 * Converts a flat object of display switches into a Show bean, one property per key. Thirty-three
 * keys are read as booleans through JsonUtil.optBoolean, and one key, nojs_link, is read as a
 * string. Each key is guarded by isNull, so a key that is missing or JSON null leaves its Show
 * property at whatever value Show starts with. The blocks do not depend on each other, so their
 * order has no effect on the result.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Show;

import org.json.JSONObject;

public class ShowFactory implements ModelFactory<Show> {

	/**
	 * Each constant is the exact key looked up in the incoming object; the setter paired with it
	 * below decides which Show property it fills, so a key and its setter must change together.
	 */
	private static final String ADMINCPLINK_JSON_FIELD = "admincplink";
	private static final String AVATARLINK_JSON_FIELD = "avatarlink";
	private static final String COMMUNITYLINK_JSON_FIELD = "communitylink";
	private static final String CONTACTUS_JSON_FIELD = "contactus";
	private static final String DETAILEDTIME_JSON_FIELD = "detailedtime";
	private static final String DST_CORRECTION_JSON_FIELD = "dst_correction";
	private static final String FACEBOOKUSER_JSON_FIELD = "facebookuser";
	private static final String FORUMINFO_JSON_FIELD = "foruminfo";
	private static final String FRIENDS_AND_CONTACTS_JSON_FIELD = "friends_and_contacts";
	private static final String GUEST_JSON_FIELD = "guest";
	private static final String MEMBER_JSON_FIELD = "member";
	private static final String MEMBERSLIST_JSON_FIELD = "memberslist";
	private static final String MODCPLINK_JSON_FIELD = "modcplink";
	private static final String NOJS_LINK_JSON_FIELD = "nojs_link";
	private static final String NOPASSWORDEMPTY_JSON_FIELD = "nopasswordempty";
	private static final String OLD_EXPLORER_JSON_FIELD = "old_explorer";
	private static final String PMMAINLINK_JSON_FIELD = "pmmainlink";
	private static final String PMSENDLINK_JSON_FIELD = "pmsendlink";
	private static final String PMSTATS_JSON_FIELD = "pmstats";
	private static final String PMTRACKLINK_JSON_FIELD = "pmtracklink";
	private static final String PMWARNING_JSON_FIELD = "pmwarning";
	private static final String POPUPS_JSON_FIELD = "popups";
	private static final String PROFILEPICLINK_JSON_FIELD = "profilepiclink";
	private static final String QUICK_LINKS_ALBUMS_JSON_FIELD = "quick_links_albums";
	private static final String QUICK_LINKS_GROUPS_JSON_FIELD = "quick_links_groups";
	private static final String QUICKSEARCH_JSON_FIELD = "quicksearch";
	private static final String REGISTERBUTTON_JSON_FIELD = "registerbutton";
	private static final String RTL_JSON_FIELD = "rtl";
	private static final String SEARCH_ENGINE_JSON_FIELD = "search_engine";
	private static final String SEARCHBUTTONS_JSON_FIELD = "searchbuttons";
	private static final String SIGLINK_JSON_FIELD = "siglink";
	private static final String SPACER_JSON_FIELD = "spacer";
	private static final String THREADINFO_JSON_FIELD = "threadinfo";
	private static final String WOLLINK_JSON_FIELD = "wollink";

	/**
	 * One shared instance serves every caller, since create keeps no state.
	 */
	private static ShowFactory factory = new ShowFactory();

	public static ShowFactory getFactory() {
		return factory;
	}

	@Override
	public Show create(JSONObject jsonObject) {
		// Null only for null input; an empty object yields a Show on which no setter was called.
		Show show = null;
		if (jsonObject != null) {
			show = new Show();
			// isNull is true for an absent key and for an explicit JSON null, so neither case
			// reaches the setter and the property is not forced to false.
			if (!jsonObject.isNull(ADMINCPLINK_JSON_FIELD)) {
				// Boolean conversion is delegated to JsonUtil.optBoolean with the object and the
				// key. The same call is used for every key below except nojs_link, so all the
				// flags follow that helper's conversion rules.
				show.setAdmincplink(JsonUtil.optBoolean(jsonObject,
						ADMINCPLINK_JSON_FIELD));
			}
			if (!jsonObject.isNull(AVATARLINK_JSON_FIELD)) {
				show.setAvatarlink(JsonUtil.optBoolean(jsonObject,
						AVATARLINK_JSON_FIELD));
			}
			if (!jsonObject.isNull(COMMUNITYLINK_JSON_FIELD)) {
				show.setCommunitylink(JsonUtil.optBoolean(jsonObject,
						COMMUNITYLINK_JSON_FIELD));
			}
			if (!jsonObject.isNull(CONTACTUS_JSON_FIELD)) {
				show.setContactus(JsonUtil.optBoolean(jsonObject,
						CONTACTUS_JSON_FIELD));
			}
			if (!jsonObject.isNull(DETAILEDTIME_JSON_FIELD)) {
				show.setDetailedtime(JsonUtil.optBoolean(jsonObject,
						DETAILEDTIME_JSON_FIELD));
			}
			if (!jsonObject.isNull(DST_CORRECTION_JSON_FIELD)) {
				show.setDst_correction(JsonUtil.optBoolean(jsonObject,
						DST_CORRECTION_JSON_FIELD));
			}
			if (!jsonObject.isNull(FACEBOOKUSER_JSON_FIELD)) {
				show.setFacebookuser(JsonUtil.optBoolean(jsonObject,
						FACEBOOKUSER_JSON_FIELD));
			}
			if (!jsonObject.isNull(FORUMINFO_JSON_FIELD)) {
				show.setForuminfo(JsonUtil.optBoolean(jsonObject,
						FORUMINFO_JSON_FIELD));
			}
			if (!jsonObject.isNull(FRIENDS_AND_CONTACTS_JSON_FIELD)) {
				show.setFriends_and_contacts(JsonUtil.optBoolean(jsonObject,
						FRIENDS_AND_CONTACTS_JSON_FIELD));
			}
			// guest and member are read as separate flags; nothing here ties one to the other, so
			// both, either or neither may be set from one reply.
			if (!jsonObject.isNull(GUEST_JSON_FIELD)) {
				show.setGuest(JsonUtil.optBoolean(jsonObject, GUEST_JSON_FIELD));
			}
			if (!jsonObject.isNull(MEMBER_JSON_FIELD)) {
				show.setMember(JsonUtil.optBoolean(jsonObject,
						MEMBER_JSON_FIELD));
			}
			if (!jsonObject.isNull(MEMBERSLIST_JSON_FIELD)) {
				show.setMemberslist(JsonUtil.optBoolean(jsonObject,
						MEMBERSLIST_JSON_FIELD));
			}
			if (!jsonObject.isNull(MODCPLINK_JSON_FIELD)) {
				show.setModcplink(JsonUtil.optBoolean(jsonObject,
						MODCPLINK_JSON_FIELD));
			}
			// This is the only key read as a string; optString renders a non-string value as text,
			// so true becomes "true".
			if (!jsonObject.isNull(NOJS_LINK_JSON_FIELD)) {
				show.setNojs_link(jsonObject.optString(NOJS_LINK_JSON_FIELD));
			}
			if (!jsonObject.isNull(NOPASSWORDEMPTY_JSON_FIELD)) {
				show.setNopasswordempty(JsonUtil.optBoolean(jsonObject,
						NOPASSWORDEMPTY_JSON_FIELD));
			}
			if (!jsonObject.isNull(OLD_EXPLORER_JSON_FIELD)) {
				show.setOld_explorer(JsonUtil.optBoolean(jsonObject,
						OLD_EXPLORER_JSON_FIELD));
			}
			// The five pm keys are handled independently, so a reply may carry some of them and
			// omit others.
			if (!jsonObject.isNull(PMMAINLINK_JSON_FIELD)) {
				show.setPmmainlink(JsonUtil.optBoolean(jsonObject,
						PMMAINLINK_JSON_FIELD));
			}
			if (!jsonObject.isNull(PMSENDLINK_JSON_FIELD)) {
				show.setPmsendlink(JsonUtil.optBoolean(jsonObject,
						PMSENDLINK_JSON_FIELD));
			}
			if (!jsonObject.isNull(PMSTATS_JSON_FIELD)) {
				show.setPmstats(JsonUtil.optBoolean(jsonObject,
						PMSTATS_JSON_FIELD));
			}
			if (!jsonObject.isNull(PMTRACKLINK_JSON_FIELD)) {
				show.setPmtracklink(JsonUtil.optBoolean(jsonObject,
						PMTRACKLINK_JSON_FIELD));
			}
			if (!jsonObject.isNull(PMWARNING_JSON_FIELD)) {
				show.setPmwarning(JsonUtil.optBoolean(jsonObject,
						PMWARNING_JSON_FIELD));
			}
			if (!jsonObject.isNull(POPUPS_JSON_FIELD)) {
				show.setPopups(JsonUtil.optBoolean(jsonObject,
						POPUPS_JSON_FIELD));
			}
			if (!jsonObject.isNull(PROFILEPICLINK_JSON_FIELD)) {
				show.setProfilepiclink(JsonUtil.optBoolean(jsonObject,
						PROFILEPICLINK_JSON_FIELD));
			}
			// The two quick-link keys are separate properties, each with its own guard.
			if (!jsonObject.isNull(QUICK_LINKS_ALBUMS_JSON_FIELD)) {
				show.setQuick_links_albums(JsonUtil.optBoolean(jsonObject,
						QUICK_LINKS_ALBUMS_JSON_FIELD));
			}
			if (!jsonObject.isNull(QUICK_LINKS_GROUPS_JSON_FIELD)) {
				show.setQuick_links_groups(JsonUtil.optBoolean(jsonObject,
						QUICK_LINKS_GROUPS_JSON_FIELD));
			}
			if (!jsonObject.isNull(QUICKSEARCH_JSON_FIELD)) {
				show.setQuicksearch(JsonUtil.optBoolean(jsonObject,
						QUICKSEARCH_JSON_FIELD));
			}
			if (!jsonObject.isNull(REGISTERBUTTON_JSON_FIELD)) {
				show.setRegisterbutton(JsonUtil.optBoolean(jsonObject,
						REGISTERBUTTON_JSON_FIELD));
			}
			if (!jsonObject.isNull(RTL_JSON_FIELD)) {
				show.setRtl(JsonUtil.optBoolean(jsonObject, RTL_JSON_FIELD));
			}
			if (!jsonObject.isNull(SEARCH_ENGINE_JSON_FIELD)) {
				show.setSearch_engine(JsonUtil.optBoolean(jsonObject,
						SEARCH_ENGINE_JSON_FIELD));
			}
			if (!jsonObject.isNull(SEARCHBUTTONS_JSON_FIELD)) {
				show.setSearchbuttons(JsonUtil.optBoolean(jsonObject,
						SEARCHBUTTONS_JSON_FIELD));
			}
			if (!jsonObject.isNull(SIGLINK_JSON_FIELD)) {
				show.setSiglink(JsonUtil.optBoolean(jsonObject,
						SIGLINK_JSON_FIELD));
			}
			if (!jsonObject.isNull(SPACER_JSON_FIELD)) {
				show.setSpacer(JsonUtil
						.optBoolean(jsonObject, SPACER_JSON_FIELD));
			}
			if (!jsonObject.isNull(THREADINFO_JSON_FIELD)) {
				show.setThreadinfo(JsonUtil.optBoolean(jsonObject,
						THREADINFO_JSON_FIELD));
			}
			// The blocks follow alphabetical key order, but none reads another's result, so a new
			// key needs only its own constant and guarded setter call placed anywhere in this
			// chain.
			if (!jsonObject.isNull(WOLLINK_JSON_FIELD)) {
				show.setWollink(JsonUtil
						.optBoolean(jsonObject, WOLLINK_JSON_FIELD));
			}
		}
		return show;
	}

}
