// Stand-in for Google Play services, which no registry here serves.
package com.google.android.gms.common.api;

/** Names a Play services API to add to a GoogleApiClient. */
public final class Api {
}
