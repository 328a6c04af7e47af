package com.ixvetec.util;

import java.util.HashMap;
import java.util.Map;

public class ForumPasswordHelper {
    /**
     * Map of passwords for passworded forums
     * Map structure is :       Key = forumid       Value = password
     */
    public final static Map <String, String> Passwords = new HashMap<String, String> ();
}
