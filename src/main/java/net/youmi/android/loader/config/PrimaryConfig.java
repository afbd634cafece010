/*
 * A plain mutable record, filled either from preferences or from defaults. createDefault places
 * the file under the app's files folder and accepts versions from 5 with no upper bound.
 * setDefaults is package-private so that BackupConfig gets the same folder and range under another
 * file name.
 */
package net.youmi.android.loader.config;

import android.content.Context;

import java.io.File;

import net.youmi.android.util.StringUtils;

/**
 * Where the ad SDK's payload file is stored, its saved checksum and the format versions it accepts.
 * A negative maxVersion means no upper bound.
 */
public class PrimaryConfig {
	public String directory;
	public String fileName;
	public String checksum;
	public int minVersion;
	public int maxVersion;

	public boolean isValid() {
		// Checks only that a path can be built; the checksum and version range are not looked at.
		return !StringUtils.isEmpty(directory) && !StringUtils.isEmpty(fileName);
	}

	public static PrimaryConfig createDefault(Context context) {
		return setDefaults(new PrimaryConfig(), context, "ad_core.dat");
	}

	static <T extends PrimaryConfig> T setDefaults(T config, Context context, String fileName) {
		config.directory = new File(context.getFilesDir(), "youmi").getAbsolutePath();
		config.fileName = fileName;
		config.minVersion = 5;
		config.maxVersion = -1;
		return config;
	}
}
