/*
 * Config for the backup payload: it has the same fields, folder and version range as the primary,
 * but the file is named ad_core_backup.dat.
 */
package net.youmi.android.loader.config;

import android.content.Context;

public class BackupConfig extends PrimaryConfig {

	public static BackupConfig createDefault(Context context) {
		return setDefaults(new BackupConfig(), context, "ad_core_backup.dat");
	}
}
