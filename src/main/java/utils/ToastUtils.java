package utils;

import android.content.Context;

public class ToastUtils {
    /**
     * Has no body, so no toast is shown; callers still evaluate the arguments.
     */
    public static void Toast(Context ct, String mgs, int lenght){
    }
}
