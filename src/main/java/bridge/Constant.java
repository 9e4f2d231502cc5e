/*
 * Holds shared static settings: a debug flag, the purchase request code and a channel name.
 */
package bridge;

public class Constant {
    public static boolean debugMode = false;
    public static int googlePayInAppRequestCode = 10001;
    public static String channel = "google_play";
}
