/*
 * Holds shared mutable static strings: the app name and a title starting null.
 */
package app.util;

public class AppInfo {

    public static String appName = "Remove Content";
    public static String title = null;
}
