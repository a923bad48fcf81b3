// Stand-in for the StartApp SDK, which no registry here serves: no ad is ever delivered.
package com.startapp.android.publish;

/** An ad, as handed to an AdEventListener. */
public class Ad {
}
