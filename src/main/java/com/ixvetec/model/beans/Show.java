/*
 * Holds a flat set of display flags, thirty-three booleans and one String, each read and written
 * through its own getter and setter with no logic beyond storing the value. Nothing derives one
 * flag from another or checks them together, so any combination can be set. A new instance starts
 * with all booleans false and the String null. The class is Serializable, so instances can be
 * stored or passed as serialized data with the fields as they stand.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class Show implements Serializable {

	/**
	 * Fixed stream identifier: keep it unchanged while the field set stays compatible, since a
	 * different value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 6983786055129953535L;

    /**
     * Each boolean field is a primitive, so it can never be null and reads false until its setter
     * is called.
     */
    private boolean admincplink;

	private boolean avatarlink;

	private boolean communitylink;

	private boolean contactus;

	private boolean detailedtime;

	private boolean dst_correction;

	private boolean facebookuser;

	private boolean foruminfo;

	private boolean friends_and_contacts;

	/**
	 * guest and member are separate flags; nothing here keeps them opposite, so both can be true
	 * or both false at once.
	 */
	private boolean guest;

	private boolean member;

	private boolean memberslist;

	private boolean modcplink;

	/**
	 * nojs_link is the only non-boolean field, so it is the only value that can be null, and its
	 * getter returns null until it is set.
	 */
	private String nojs_link;

	private boolean nopasswordempty;

	private boolean old_explorer;

	private boolean pmmainlink;

	private boolean pmsendlink;

	private boolean pmstats;

	private boolean pmtracklink;

	private boolean pmwarning;

	private boolean popups;

	private boolean profilepiclink;

	private boolean quick_links_albums;

	private boolean quick_links_groups;

	private boolean quicksearch;

	private boolean registerbutton;

	private boolean rtl;

	private boolean search_engine;

	private boolean searchbuttons;

	private boolean siglink;

	private boolean spacer;

	private boolean threadinfo;

	private boolean wollink;

	/**
	 * Boolean getters use the get prefix instead of is; JavaBeans introspection accepts either for
	 * a primitive boolean, so property names still come out as admincplink and so on.
	 */
	public boolean getAdmincplink() {
		return admincplink;
	}

	public void setAdmincplink(boolean admincplink) {
		this.admincplink = admincplink;
	}

	public boolean getAvatarlink() {
		return avatarlink;
	}

	public void setAvatarlink(boolean avatarlink) {
		this.avatarlink = avatarlink;
	}

	public boolean getCommunitylink() {
		return communitylink;
	}

	public void setCommunitylink(boolean communitylink) {
		this.communitylink = communitylink;
	}

	public boolean getContactus() {
		return contactus;
	}

	public void setContactus(boolean contactus) {
		this.contactus = contactus;
	}

	public boolean getDetailedtime() {
		return detailedtime;
	}

	public void setDetailedtime(boolean detailedtime) {
		this.detailedtime = detailedtime;
	}

	/**
	 * Underscores in names such as dst_correction carry over to the accessor names, so bean
	 * property names keep them.
	 */
	public boolean getDst_correction() {
		return dst_correction;
	}

	public void setDst_correction(boolean dst_correction) {
		this.dst_correction = dst_correction;
	}

	public boolean getFacebookuser() {
		return facebookuser;
	}

	public void setFacebookuser(boolean facebookuser) {
		this.facebookuser = facebookuser;
	}

	public boolean getForuminfo() {
		return foruminfo;
	}

	public void setForuminfo(boolean foruminfo) {
		this.foruminfo = foruminfo;
	}

	public boolean getFriends_and_contacts() {
		return friends_and_contacts;
	}

	public void setFriends_and_contacts(boolean friends_and_contacts) {
		this.friends_and_contacts = friends_and_contacts;
	}

	public boolean getGuest() {
		return guest;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}

	public boolean getMember() {
		return member;
	}

	public void setMember(boolean member) {
		this.member = member;
	}

	public boolean getMemberslist() {
		return memberslist;
	}

	public void setMemberslist(boolean memberslist) {
		this.memberslist = memberslist;
	}

	public boolean getModcplink() {
		return modcplink;
	}

	public void setModcplink(boolean modcplink) {
		this.modcplink = modcplink;
	}

	/**
	 * Returns the stored String as given; no trimming or empty-string substitution is done here.
	 */
	public String getNojs_link() {
		return nojs_link;
	}

	/**
	 * Accepts null and empty strings alike; whatever is passed replaces the previous value.
	 */
	public void setNojs_link(String nojs_link) {
		this.nojs_link = nojs_link;
	}

	public boolean getNopasswordempty() {
		return nopasswordempty;
	}

	public void setNopasswordempty(boolean nopasswordempty) {
		this.nopasswordempty = nopasswordempty;
	}

	public boolean getOld_explorer() {
		return old_explorer;
	}

	public void setOld_explorer(boolean old_explorer) {
		this.old_explorer = old_explorer;
	}

	public boolean getPmmainlink() {
		return pmmainlink;
	}

	public void setPmmainlink(boolean pmmainlink) {
		this.pmmainlink = pmmainlink;
	}

	public boolean getPmsendlink() {
		return pmsendlink;
	}

	public void setPmsendlink(boolean pmsendlink) {
		this.pmsendlink = pmsendlink;
	}

	public boolean getPmstats() {
		return pmstats;
	}

	public void setPmstats(boolean pmstats) {
		this.pmstats = pmstats;
	}

	public boolean getPmtracklink() {
		return pmtracklink;
	}

	public void setPmtracklink(boolean pmtracklink) {
		this.pmtracklink = pmtracklink;
	}

	public boolean getPmwarning() {
		return pmwarning;
	}

	public void setPmwarning(boolean pmwarning) {
		this.pmwarning = pmwarning;
	}

	public boolean getPopups() {
		return popups;
	}

	public void setPopups(boolean popups) {
		this.popups = popups;
	}

	public boolean getProfilepiclink() {
		return profilepiclink;
	}

	public void setProfilepiclink(boolean profilepiclink) {
		this.profilepiclink = profilepiclink;
	}

	public boolean getQuick_links_albums() {
		return quick_links_albums;
	}

	public void setQuick_links_albums(boolean quick_links_albums) {
		this.quick_links_albums = quick_links_albums;
	}

	public boolean getQuick_links_groups() {
		return quick_links_groups;
	}

	public void setQuick_links_groups(boolean quick_links_groups) {
		this.quick_links_groups = quick_links_groups;
	}

	public boolean getQuicksearch() {
		return quicksearch;
	}

	public void setQuicksearch(boolean quicksearch) {
		this.quicksearch = quicksearch;
	}

	public boolean getRegisterbutton() {
		return registerbutton;
	}

	public void setRegisterbutton(boolean registerbutton) {
		this.registerbutton = registerbutton;
	}

	public boolean getRtl() {
		return rtl;
	}

	public void setRtl(boolean rtl) {
		this.rtl = rtl;
	}

	public boolean getSearch_engine() {
		return search_engine;
	}

	public void setSearch_engine(boolean search_engine) {
		this.search_engine = search_engine;
	}

	public boolean getSearchbuttons() {
		return searchbuttons;
	}

	public void setSearchbuttons(boolean searchbuttons) {
		this.searchbuttons = searchbuttons;
	}

	public boolean getSiglink() {
		return siglink;
	}

	public void setSiglink(boolean siglink) {
		this.siglink = siglink;
	}

	public boolean getSpacer() {
		return spacer;
	}

	public void setSpacer(boolean spacer) {
		this.spacer = spacer;
	}

	public boolean getThreadinfo() {
		return threadinfo;
	}

	public void setThreadinfo(boolean threadinfo) {
		this.threadinfo = threadinfo;
	}

	public boolean getWollink() {
		return wollink;
	}

	/**
	 * Like every setter here, this overwrites its own flag with no side effect on other fields.
	 */
	public void setWollink(boolean wollink) {
		this.wollink = wollink;
	}

}
