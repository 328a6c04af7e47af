/*
 * Fixed boolean switches, one per log level: ERROR and WARNING on, INFO and DEBUG off.
 */
package com.ixvetec.util;

public class LogConstants {
    public static final boolean ERROR = true;
    public static final boolean WARNING = true;
    public static final boolean INFO = false;
    public static final boolean DEBUG = false;

}
