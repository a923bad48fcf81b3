// Stand-in for the Google Cast SDK, which no registry here serves: the overlay shows nothing.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.view.MenuItem;

/** The overlay introducing the cast button; show() and remove() do nothing. */
public class IntroductoryOverlay {
    private IntroductoryOverlay() {
    }

    public void show() {
    }

    public void remove() {
    }

    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    public static class Builder {
        public Builder(Activity activity, MenuItem menuItem) {
        }

        public Builder setTitleText(String titleText) {
            return this;
        }

        public Builder setSingleTime() {
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay();
        }
    }
}
