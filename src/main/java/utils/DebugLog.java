package utils;

public class DebugLog {
    /**
     * Has no body, so nothing is logged; callers still evaluate the arguments.
     */
    public static void Log(String Tag, String messege) {
    }
}
