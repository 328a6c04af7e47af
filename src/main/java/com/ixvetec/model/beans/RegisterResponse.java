/*
 * Holds registration settings: forum rules text, coppa rules text, a list of CustomProfileField
 * entries and a useCoppa mode code.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class RegisterResponse {
    /**
     * useCoppa is a plain int, and these three constants, 0, 1 and 2, are the values named for it;
     * an unset field reads 0, which matches REGISTRATION_DISABLE_COPPA.
     */
    public static final int REGISTRATION_DISABLE_COPPA = 0;
    public static final int REGISTRATION_ENABLE_COPPA = 1;
    public static final int REGISTRATION_DENY_UNDER_13 = 2;
    
    private String forumRules;
    private String coppaRules;
    private List<CustomProfileField> customProfileFields;
    private int useCoppa;
    public String getForumRules() {
        return forumRules;
    }
    public void setForumRules(String forumRules) {
        this.forumRules = forumRules;
    }
    public String getCoppaRules() {
        return coppaRules;
    }
    public void setCoppaRules(String coppaRules) {
        this.coppaRules = coppaRules;
    }
    public List<CustomProfileField> getCustomProfileFields() {
        return customProfileFields;
    }
    public void setCustomProfileFields(List<CustomProfileField> customProfileFields) {
        this.customProfileFields = customProfileFields;
    }
    public int getUseCoppa() {
        return useCoppa;
    }
    /**
     * No range check is made, so values outside 0 to 2 are stored unchanged.
     */
    public void setUseCoppa(int useCoppa) {
        this.useCoppa = useCoppa;
    }
    

}
