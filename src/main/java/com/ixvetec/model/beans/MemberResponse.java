package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberResponse implements Serializable {

    private static final long serialVersionUID = 5921931426791570356L;

    /* =============== Profile info ============== */
    /** list of additional profile info categories */
    private List<ProfileCategory> categories;

    /** list of friends that this user has */
    private List<Friend> friends;

    private MemberInfo memberInfo;

    /**
     * True if the user requested has visitor messages that can be shown
     */
    private boolean showVisitorMessages;

    /**
     * List of visitor messages
     */
    private List<VisitorMessage> visitorMessages;

    /**
     * Shows the add friend button for a user that's not their friend
     */
    private boolean showAddFriend;

    /**
     * Describes whether logged in user can write visitor messages to profile of the user whose
     * profile they are viewing
     */
    private boolean canSendVisitorMessage = false;

    public boolean canSendVisitorMessage() {
        return canSendVisitorMessage;
    }

    public void setCanSendVisitorMessage(boolean canSendVisitorMessage) {
        this.canSendVisitorMessage = canSendVisitorMessage;
    }

    public boolean isShowAddFriend() {
        return showAddFriend;
    }

    public void setShowAddFriend(boolean showAddFriend) {
        this.showAddFriend = showAddFriend;
    }

    public List<ProfileCategory> getProfileCategories() {
        return categories;
    }

    public void setProfileCategories(List<ProfileCategory> categories) {
        this.categories = categories;
    }

    public List<Friend> getFriends() {
        return friends;
    }

    public void setFriends(List<Friend> friends) {
        this.friends = friends;
    }

    public List<VisitorMessage> getVisitorMessages() {
        return visitorMessages;
    }

    public void setVisitorMessages(List<VisitorMessage> visitorMessages) {
        this.visitorMessages = visitorMessages;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public boolean isShowVisitorMessages() {
        return showVisitorMessages;
    }

    public void setShowVisitorMessages(boolean showVisitorMessages) {
        this.showVisitorMessages = showVisitorMessages;
    }

    public void addCategory(ProfileCategory category) {
        if (categories == null) {
            categories = new ArrayList<ProfileCategory>();
        }
        categories.add(category);
    }

}
