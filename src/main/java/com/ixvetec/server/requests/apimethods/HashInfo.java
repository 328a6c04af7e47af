/*
 * Holds what an edit needs, as filled in by EditPostServerRequest: post start time and hash, the
 * tag flag, limits on title length, minimum post length and tag count, the prefix-required flag
 * and the prefix option groups. Prefix groups are set after construction and stay null unless
 * setPrefixOptionGroups is called.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.ThreadPrefixOptionGroup;

import java.util.List;

public class HashInfo
{
    private List<ThreadPrefixOptionGroup> prefixOptionGroups;
    private String time;
    private String hash;
    private boolean tagOption;
    private int titleMaxChars;
    private int postMinChars;
    private boolean prefixRequired = false;
    private int maxTags;

    /**
     * This shorter form leaves prefixRequired false and maxTags at 0.
     */
    public HashInfo(String time, String hash, boolean tagOption,
            int titleMaxChars, int postMinChars)
    {
        super();
        this.time = time;
        this.hash = hash;
        this.tagOption = tagOption;
        this.titleMaxChars = titleMaxChars;
        this.postMinChars = postMinChars;
    }

    /**
     * Used by EditPostServerRequest, with limits already defaulted when the server omits them.
     */
    public HashInfo(String time, String hash, boolean tagOption,
            int titleMaxChars, int postMinChars, boolean prefixRequired,
            int maxTags)
    {
        super();
        this.time = time;
        this.hash = hash;
        this.tagOption = tagOption;
        this.titleMaxChars = titleMaxChars;
        this.postMinChars = postMinChars;
        setPrefixRequired(prefixRequired);
        this.maxTags = maxTags;
    }

    public List<ThreadPrefixOptionGroup> getPrefixOptionGroups()
    {
        return prefixOptionGroups;
    }

    public void setPrefixOptionGroups(
            List<ThreadPrefixOptionGroup> prefixOptionGroups)
    {
        this.prefixOptionGroups = prefixOptionGroups;
    }

    public String getTime()
    {
        return time;
    }

    public String getHash()
    {
        return hash;
    }

    public boolean isTagOption()
    {
        return tagOption;
    }

    @Override
    public String toString()
    {
        // Only the time and hash appear; the limits and flags are left out.
        return "HashInfo [time=" + time + ", hash=" + hash + "]";
    }

    public int getTitleMaxChars()
    {
        return titleMaxChars;
    }

    public int getPostMinChars()
    {
        return postMinChars;
    }

    public boolean isPrefixRequired()
    {
        return prefixRequired;
    }

    public void setPrefixRequired(boolean prefixRequired)
    {
        this.prefixRequired = prefixRequired;
    }

    public int getMaxTags()
    {
        return maxTags;
    }

    public void setMaxTags(int maxTags)
    {
        this.maxTags = maxTags;
    }
}
