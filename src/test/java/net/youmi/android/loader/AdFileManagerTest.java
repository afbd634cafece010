/*
 * Robolectric tests of how the payload file and its records are kept. First launch copies the
 * bundled asset and records its checksum, and a leftover temporary file replaces the primary.
 * Verification checks both the checksum and the version bounds. A broken primary alongside a
 * backup record wipes the backup and rebuilds from the asset. Each test sets up state through
 * AdFileManager.prepare and ConfigStore, then inspects the files and preferences directly.
 */
package net.youmi.android.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import net.youmi.android.crypto.digest.FileDigest;
import net.youmi.android.loader.config.BackupConfig;
import net.youmi.android.loader.config.ConfigStore;
import net.youmi.android.loader.config.PrimaryConfig;

import org.cocos2dx.cpp.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdFileManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Path built from the default config, the place where the manager is expected to write.
	 */
	private File primaryFile() {
		PrimaryConfig config = PrimaryConfig.createDefault(context);
		return new File(config.directory, config.fileName);
	}

	private byte[] asset() throws Exception {
		// Bytes of the bundled asset, which a fresh primary copy must match exactly.
		try (InputStream in = context.getAssets().open("iCoV0sElXDZ5UfOr")) {
			return in.readAllBytes();
		}
	}

	/**
	 * Rewrites only the version range of the saved primary record; a record must already exist,
	 * since a missing one loads as null.
	 */
	private void storeVersions(int minVersion, int maxVersion) {
		PrimaryConfig config = ConfigStore.loadPrimaryConfig(context);
		config.minVersion = minVersion;
		config.maxVersion = maxVersion;
		ConfigStore.savePrimaryConfig(context, config);
	}

	@Test
	public void firstLaunchCopiesAssetAndRecordsItsChecksum() throws Exception {
		// Granting both permissions first means the launch is not held at the permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.buildActivity(MainActivity.class).setup();

		assertArrayEquals(asset(), Files.readAllBytes(primaryFile().toPath()));
		assertTrue(FileDigest.verify(primaryFile(), ConfigStore.loadPrimaryConfig(context).checksum));
	}

	@Test
	public void leftoverTempFileReplacesPrimary() throws Exception {
		new AdFileManager(context).prepare();
		// The temporary name is the primary path plus .tmp, the suffix StringTable gives.
		File temp = new File(primaryFile().getPath() + ".tmp");
		Files.write(temp.toPath(), "newer".getBytes());

		// restorePrimary is expected to move the temp file over the primary: it returns true, the
		// temp file is gone, and the primary holds the temp file's bytes.
		assertTrue(new AdFileManager(context).restorePrimary());
		assertFalse(temp.exists());
		assertEquals("newer", new String(Files.readAllBytes(primaryFile().toPath())));
	}

	@Test
	public void verifyPrimaryChecksChecksumAndVersionBounds() throws Exception {
		new AdFileManager(context).prepare();
		// Versions from 3 with no bound accept the payload, a minimum of 6 rejects it, and a
		// maximum of 4 rejects it, so all three checks hold only for a payload of version 5.
		storeVersions(3, -1);
		assertTrue(new AdFileManager(context).verifyPrimary());
		storeVersions(6, -1);
		assertFalse(new AdFileManager(context).verifyPrimary());
		storeVersions(3, 4);
		assertFalse(new AdFileManager(context).verifyPrimary());

		storeVersions(3, -1);
		// Changed bytes with an unchanged record must fail the checksum even though the versions
		// fit.
		Files.write(primaryFile().toPath(), "changed".getBytes());
		assertFalse(new AdFileManager(context).verifyPrimary());
	}

	@Test
	public void brokenPrimaryWithBackupRecordWipesAndRebuilds() throws Exception {
		new AdFileManager(context).prepare();
		Files.write(primaryFile().toPath(), "broken".getBytes());
		BackupConfig backup = BackupConfig.createDefault(context);
		// Four hex digits can never equal a 64-digit SHA-256 hex string; the test relies only on
		// the backup record existing.
		backup.checksum = "0123";
		ConfigStore.saveBackupConfig(context, backup);
		File backupFile = new File(backup.directory, backup.fileName);
		Files.write(backupFile.toPath(), "backup".getBytes());

		// prepare reports false when it found the primary broken, even though it then rebuilds it.
		assertFalse(new AdFileManager(context).prepare());

		// Afterwards the backup file and record are gone, and the primary is a fresh asset copy
		// whose recorded checksum matches.
		assertFalse(backupFile.exists());
		assertNull(ConfigStore.loadBackupConfig(context));
		assertArrayEquals(asset(), Files.readAllBytes(primaryFile().toPath()));
		assertTrue(FileDigest.verify(primaryFile(), ConfigStore.loadPrimaryConfig(context).checksum));
	}
}
