/*
 * Three static values shared across the process, with no behaviour of their own.
 */
package config;

public class AppSettings {
    public static int forceUpdate;
    public static int needUpdate;
    public static String updateMessage;
}
