// Stand-in for the ad SDK's AdBrowser component, which the ad loader hands to its payload. Empty:
// the ad service is not rebuilt.
package net.youmi.android;

import android.app.Activity;

public class AdBrowser extends Activity {}
