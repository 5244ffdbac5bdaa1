/*
 * Holds a lookup URL, cookie names and two string positions for a UUID; the positions are 36
 * apart.
 */
package com.zalmedex.bento.constants;

public enum AriaVars {
    ;

    public static String URL              = "http://uuid.services.example/aria/uuid.html";
    public static String UUID_COOKIE_NAME = "UUID";
    public static String COOKIE_HEADER_NAME = "vmn_3pc=1";
    public static int UUID_START_POSITION = 21;
    public static int UUID_END_POSITION   = 57;
}
