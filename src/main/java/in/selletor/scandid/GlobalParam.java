package in.selletor.scandid;

/**
 * Static process-wide flags. They return to false whenever the process restarts.
 */
public class GlobalParam {
    // Whether to show the keyboard
    public static boolean showKeyboard = false;

    // Whether a notification is displayed
    public static boolean isNotifocationPresent = false;
}
