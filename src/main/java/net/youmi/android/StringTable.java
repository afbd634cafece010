/*
 * Supplies the fixed strings the ad loader uses: the suffix for its temporary payload file, the
 * name of the payload class that receives the host's component classes, the static field names set
 * on that class, and the error text for a missing asset.
 */
package net.youmi.android;

/**
 * The strings that the ad loader asks for.
 */
public final class StringTable {

	private StringTable() {
	}

	public static String tempFileSuffix() {
		return ".tmp";
	}

	/**
	 * The payload's class that receives the host's component classes.
	 */
	public static String decodeHelperClassName() {
		return "net.youmi.android.core.DecodeHelper";
	}

	public static String adBrowserFieldName() {
		return "adBrowserClass";
	}

	public static String adServiceFieldName() {
		return "adServiceClass";
	}

	public static String expServiceFieldName() {
		return "expServiceClass";
	}

	public static String adReceiverFieldName() {
		return "adReceiverClass";
	}

	public static String loadedFlagFieldName() {
		return "isLoaded";
	}

	public static String missingAssetMessage() {
		return "The ad SDK's payload is missing from the assets";
	}
}
