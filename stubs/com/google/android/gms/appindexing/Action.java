// Stand-in for Google Play services app indexing, which no registry here serves: nothing is
// sent anywhere.
package com.google.android.gms.appindexing;

/** A user action on an indexed page; its parts go nowhere, so they are not kept. */
public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private Action() {
    }

    public static final class Builder {
        public Builder(String actionType) {
        }

        public Builder setObject(Thing thing) {
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
