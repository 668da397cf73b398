package config;

public class AppSettings {
    public static int primaryCode;
    public static int secondaryCode;
    public static String extraText;
}
