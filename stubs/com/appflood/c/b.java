// Stand-in for an AppFlood SDK internal class (obfuscated name kept; not served by any registry): the saved
// session values this project reads and writes.
package com.appflood.c;

public class b {
    // URL polled for notifications
    public static String i;
    // session token
    public static String m;
    // base URL for relative links
    public static String p;
}
