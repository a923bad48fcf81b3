/*
 * Shows a toast at once; lenght is passed straight through as the Toast duration.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void Toast(Context ct, String mgs, int lenght){
        Toast.makeText(ct, mgs, lenght).show();
    }
}
