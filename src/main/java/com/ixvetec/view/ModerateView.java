/*
 * Contract for anything that can switch a moderation mode on or off and report it.
 */
package com.ixvetec.view;

public interface ModerateView {
    public boolean isModerateMode();
    public void setModerateMode(boolean moderate);
}
