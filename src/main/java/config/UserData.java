/*
 * Static values shared across the process; each keeps its Java default (0, null or false) until
 * assigned.
 */
package config;

public class UserData {
    public static int userId;
    public static String domain;
    public static String userTitle;
    public static String token;
    public static String userName;
    public static boolean notificationEnabled;
    public static String lightFont;
    public static String mediumFont;
    public static String boldFont;
}
