/*
 * Public static, non-final fields, so there is one set of values per process, replaced whenever
 * any code assigns them.
 */
package qk.ad.sdk.request;

/**
 * Game and user values that every request carries. They start empty, so reports sent before init
 * or login carry "" rather than null.
 */
public class GameInfo {
    public static String adId = "";
    public static String productCode = "";
    public static String versionCode = "";
    public static String versionName = "";
    public static String uid = "";
    public static String username = "";
}
