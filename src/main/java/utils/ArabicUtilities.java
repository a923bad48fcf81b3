package utils;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;
import android.os.Build;

/**
 * Shapes Arabic subtitle text: letters are turned into their joined presentation forms.
 */
public class ArabicUtilities {
    /**
     * Returns the shaped text, or the text as given when it cannot be shaped (including before
     * API 24, which has no android.icu).
     */
    public static String reshape(String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return text;
        }
        try {
            return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
        } catch (ArabicShapingException e) {
            return text;
        }
    }
}
