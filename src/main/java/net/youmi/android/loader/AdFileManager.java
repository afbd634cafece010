/*
 * Keeps a code file (the primary) and a second file (the backup) on disk, each described by a
 * stored config with directory, file name, checksum and version range, and loads the primary into
 * the process. The constructor fixes all four paths once, and prepare drives the rest: finish any
 * pending temp-file swap, check version and checksum, and when a check fails or an expected file
 * is missing, delete everything and rebuild the primary from an app asset before loading. Loading
 * writes class references into static fields of a helper class found by name, and markLoaded then
 * sets its loaded flag.
 */
package net.youmi.android.loader;

import android.content.Context;

import java.io.File;

import net.youmi.android.AdBrowser;
import net.youmi.android.AdReceiver;
import net.youmi.android.AdService;
import net.youmi.android.ExpService;
import net.youmi.android.StringTable;
import net.youmi.android.crypto.digest.FileDigest;
import net.youmi.android.loader.config.BackupConfig;
import net.youmi.android.loader.config.ConfigStore;
import net.youmi.android.loader.config.PrimaryConfig;
import net.youmi.android.log.Logger;
import net.youmi.android.util.DexLoader;
import net.youmi.android.util.FileUtils;
import net.youmi.android.util.ManifestUtils;
import net.youmi.android.util.ReflectionUtils;
import net.youmi.android.util.StringUtils;

public class AdFileManager {
	private Context appContext;
	
	private PrimaryConfig primaryConfig;
	private BackupConfig backupConfig;
	
	// primary
	private File primaryFile;
	private File primaryTempFile;
	
	// backup
	private File backupFile;
	private File backupTempFile;

	/**
	 * Missing or invalid stored configs are replaced by defaults, so neither config is null
	 * afterwards. Each temp file sits beside its final file, with a suffix added to the name.
	 */
	public AdFileManager(Context context) {
		appContext = context.getApplicationContext();

		primaryConfig = ConfigStore.loadPrimaryConfig(appContext);
		backupConfig = ConfigStore.loadBackupConfig(appContext);
		
		if ((primaryConfig == null) || (!primaryConfig.isValid())) {
			primaryConfig = PrimaryConfig.createDefault(appContext);
		}
		if ((backupConfig == null) || (!backupConfig.isValid())) {
			backupConfig = BackupConfig.createDefault(appContext);
		}
		
		primaryFile = new File(primaryConfig.directory, primaryConfig.fileName);
		primaryTempFile = new File(primaryConfig.directory, primaryConfig.fileName + StringTable.tempFileSuffix());
		
		backupFile = new File(backupConfig.directory, backupConfig.fileName);
		backupTempFile = new File(backupConfig.directory, backupConfig.fileName + StringTable.tempFileSuffix());
	}

	/**
	 * Restores and verifies the stored files, rebuilding them when needed, and loads the classes.
	 */
	public boolean prepare() {
		// Steps are chained with &&, so after the first false the rest are skipped and false is
		// returned. markLoaded is reached only when both files restore and verify; the other
		// branches load the primary without setting the flag.
		boolean isSuccess = true;
		if (restorePrimary()) {
			if (verifyPrimary()) {
				if (restoreBackup()) {
					if (verifyBackup()) {
						isSuccess = isSuccess && loadPrimaryClasses();
						isSuccess = isSuccess && markLoaded();
					} else {
						// verify backup fail
						isSuccess = isSuccess && deleteAllFiles();
						isSuccess = isSuccess && refreshPrimaryConfig();
						isSuccess = isSuccess && loadPrimaryClasses();
					}
				} else {
					// restore backup fail
					if (!StringUtils.isEmpty(backupConfig.checksum)) {
						isSuccess = isSuccess && deleteAllFiles();
						isSuccess = isSuccess && refreshPrimaryConfig();
						isSuccess = isSuccess && loadPrimaryClasses();
					} else {
						ConfigStore.saveBackupConfig(appContext, null);
						isSuccess = isSuccess && loadPrimaryClasses();
					}
				}
			} else {
				// verify primary file fail
				isSuccess = isSuccess && deleteAllFiles();
				isSuccess = isSuccess && refreshPrimaryConfig();
				isSuccess = isSuccess && loadPrimaryClasses();
			}
		} else {
			// Same rule: wipe everything first only if a backup was expected, then rebuild the
			// primary from the asset.
			if (!StringUtils.isEmpty(backupConfig.checksum)) {
				isSuccess = isSuccess && deleteAllFiles();
				isSuccess = isSuccess && refreshPrimaryConfig();
				isSuccess = isSuccess && loadPrimaryClasses();
			} else {
				isSuccess = isSuccess && refreshPrimaryConfig();
				isSuccess = isSuccess && loadPrimaryClasses();
			}
		}

		return isSuccess;
	}

	public boolean restorePrimary() {
		boolean isValidateFile = false;

		try {
			// A leftover temp file replaces the main file by delete then rename; if either step
			// fails, false is returned without checking the main file.
			if (primaryTempFile.exists() && primaryTempFile.isFile()) {
				boolean isDeleteSuccess = FileUtils.delete(primaryFile);
				boolean isRenameSuccess = primaryTempFile.renameTo(primaryFile);
				if (!isDeleteSuccess || !isRenameSuccess) {
					return isValidateFile;
				}
			}

			isValidateFile = primaryFile.exists() && primaryFile.isFile();
		} catch (Throwable e) {
		}

		return isValidateFile;
	}

	public boolean verifyPrimary() {
		boolean isSuccess = false;

		try {
			// The version constant 5 must lie in minVersion..maxVersion, where a negative
			// maxVersion means no upper bound: min 3 with max -1 passes, min 6 fails, max 4 fails.
			// Only then is the checksum checked; any exception yields false.
			boolean validVer = 5 >= primaryConfig.minVersion;

			if (validVer) {
				if (primaryConfig.maxVersion < 0 || (primaryConfig.maxVersion >= 0 && 5 <= primaryConfig.maxVersion)) {
					isSuccess = FileDigest.verify(primaryFile, primaryConfig.checksum);
				}
			}
		} catch (Throwable e) {
		}

		return isSuccess;
	}

	public boolean restoreBackup() {
		boolean isValidateFile = false;
		try {

			if (backupTempFile.exists() && backupTempFile.isFile()) {
				boolean isDeleteSuccess = FileUtils.delete(backupFile);
				boolean isRenameSuccess = backupTempFile.renameTo(backupFile);
				if (!isDeleteSuccess || !isRenameSuccess) {
					return isValidateFile;
				}
			}

			isValidateFile = backupFile.exists() && backupFile.isFile();
		} catch (Throwable e) {
		}

		return isValidateFile;
	}

	public boolean verifyBackup() {
		boolean isSuccess = false;

		try {

			// Same version window as verifyPrimary, applied to the backup config.
			boolean validVer = 5 >= backupConfig.minVersion;

			if (validVer) {
				if (backupConfig.maxVersion < 0 || (backupConfig.maxVersion >= 0 && 5 <= backupConfig.maxVersion)) {
					isSuccess = isSuccess || FileDigest.verify(backupFile, backupConfig.checksum);
				}
			}

		} catch (Throwable e) {
		}

		return isSuccess;
	}

	public boolean loadPrimaryClasses() {
		boolean isSuccess = false;

		try {
			File outputDirFile = primaryFile.getParentFile();

			// A missing parent directory is created and the mkdirs result returned, with no load
			// on this call; a parent that exists but is not a directory yields false.
			if (!outputDirFile.exists()) {
				isSuccess = outputDirFile.mkdirs();
			} else if (outputDirFile.isDirectory()) {

				boolean isLoaded = DexLoader.load(-1, primaryFile.getAbsolutePath(), outputDirFile.getAbsolutePath());

                if (isLoaded) {
                    // An exception in these reflective writes is caught below, so isSuccess stays
                    // false even though the load itself succeeded.
                    Class<?> decodeHelperClass = Class.forName(StringTable.decodeHelperClassName());

                    ReflectionUtils.setStaticField(decodeHelperClass, StringTable.adBrowserFieldName(), AdBrowser.class);
                    ReflectionUtils.setStaticField(decodeHelperClass, StringTable.adServiceFieldName(), AdService.class);

                    ReflectionUtils.setStaticField(decodeHelperClass, StringTable.expServiceFieldName(), ExpService.class);

                    // 由用户决定 AdReceiver
                    if (ManifestUtils.isComponentDeclared(appContext, AdReceiver.class)) {
                        ReflectionUtils.setStaticField(decodeHelperClass, StringTable.adReceiverFieldName(), AdReceiver.class);
                    }
                }

				isSuccess = isLoaded;
			}
		} catch (Throwable e) {

		}

		return isSuccess;
	}

	public boolean markLoaded() {
		boolean isSuccess = true;

		try {
			// Any throwable, such as the helper class not being found, makes this return false.
			Class<?> decodeHelperClass = Class.forName(StringTable.decodeHelperClassName());
			ReflectionUtils.setStaticField(decodeHelperClass, StringTable.loadedFlagFieldName(), true);
		} catch (Throwable e) {
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * Deletes all stored files and, if that succeeds, clears both stored configs.
	 */
	public boolean deleteAllFiles() {
		boolean isSuccess = false;

		try {
			// Every delete runs whatever the others return, since each result is held separately
			// until the combined test.
			boolean isDeletePrimaryFileSuccess = FileUtils.delete(primaryFile);
			boolean isDeletePrimaryTempFileSuccess = FileUtils.delete(primaryTempFile);

			boolean isDeleteBackupFileSuccess = FileUtils.delete(backupFile);
			boolean isDeleteBackupTempFileSuccess = FileUtils.delete(backupTempFile);

			if (isDeletePrimaryFileSuccess && isDeletePrimaryTempFileSuccess && isDeleteBackupFileSuccess
					&& isDeleteBackupTempFileSuccess) { // 清空配置
				ConfigStore.savePrimaryConfig(appContext, null);
				ConfigStore.saveBackupConfig(appContext, null);
				isSuccess = true;
			}

		} catch (Throwable e) {
		}

		return isSuccess;
	}

	public boolean refreshPrimaryConfig() {
		boolean isSuccess = false;

		// primaryFile is not rebuilt from this default config; the asset is copied to the path set
		// in the constructor.
		primaryConfig = PrimaryConfig.createDefault(appContext);

		boolean writeSuccess = FileUtils.copyAsset(appContext, "iCoV0sElXDZ5UfOr", primaryFile);

		if (writeSuccess) {
			// The checksum comes from the file just written, so the saved config matches it.
			primaryConfig.checksum = FileDigest.compute(primaryFile);
			
			// Both saves must succeed: the new primary config and a cleared backup config.
			isSuccess = ConfigStore.savePrimaryConfig(appContext, primaryConfig) && ConfigStore.saveBackupConfig(appContext, null);
		} else {
			// A failed copy is logged only when the asset is missing; other copy failures just
			// return false.
			boolean hasAsset = FileUtils.hasAsset(appContext, "iCoV0sElXDZ5UfOr");

			if (!hasAsset) {
				Logger.error(StringTable.missingAssetMessage());
			}
		}

		return isSuccess;
	}

}
