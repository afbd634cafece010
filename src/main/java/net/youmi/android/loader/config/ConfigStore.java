/*
 * Stores each config as five entries in one private preferences file. Keys are prefixed with
 * primary. or backup., so both configs share the file without clashing. Loading fills a fresh
 * config object, and saving writes or removes all five keys in one committed edit.
 */
package net.youmi.android.loader.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the primary and backup configs in the app's shared preferences.
 */
public final class ConfigStore {
	private static final String PREFS_NAME = "youmi_loader";

	private static final String PRIMARY = "primary.";
	private static final String BACKUP = "backup.";

	private ConfigStore() {
	}

	public static PrimaryConfig loadPrimaryConfig(Context context) {
		return load(context, PRIMARY, new PrimaryConfig());
	}

	public static BackupConfig loadBackupConfig(Context context) {
		return load(context, BACKUP, new BackupConfig());
	}

	public static boolean savePrimaryConfig(Context context, PrimaryConfig config) {
		return save(context, PRIMARY, config);
	}

	public static boolean saveBackupConfig(Context context, BackupConfig config) {
		return save(context, BACKUP, config);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static <T extends PrimaryConfig> T load(Context context, String prefix, T config) {
		SharedPreferences prefs = prefs(context);
		// The fileName key marks whether a record was ever saved; without it the load gives null
		// rather than a config of defaults, and the tests use this to tell that no record exists.
		if (!prefs.contains(prefix + "fileName")) {
			return null;
		}
		config.directory = prefs.getString(prefix + "directory", null);
		config.fileName = prefs.getString(prefix + "fileName", null);
		config.checksum = prefs.getString(prefix + "checksum", null);
		config.minVersion = prefs.getInt(prefix + "minVersion", 0);
		// A missing maxVersion reads as -1, which PrimaryConfig treats as no upper bound; a
		// missing minVersion reads as 0.
		config.maxVersion = prefs.getInt(prefix + "maxVersion", -1);
		return config;
	}

	/**
	 * Stores the config, or clears it when config is null. True when it is written.
	 */
	private static boolean save(Context context, String prefix, PrimaryConfig config) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (config == null) {
			editor.remove(prefix + "directory").remove(prefix + "fileName").remove(prefix + "checksum")
					.remove(prefix + "minVersion").remove(prefix + "maxVersion");
		} else {
			// A null string is removed rather than stored, as SharedPreferences.Editor does for
			// null values, so a config saved with a null fileName loads back as null.
			editor.putString(prefix + "directory", config.directory).putString(prefix + "fileName", config.fileName)
					.putString(prefix + "checksum", config.checksum).putInt(prefix + "minVersion", config.minVersion)
					.putInt(prefix + "maxVersion", config.maxVersion);
		}
		// commit writes synchronously and reports the outcome, so the returned flag tells whether
		// the change reached storage.
		return editor.commit();
	}
}
