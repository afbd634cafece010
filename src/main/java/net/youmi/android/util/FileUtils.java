/*
 * File helpers for the payload: a delete whose result reflects whether the file is absent, copying
 * a bundled asset out to a file, and testing whether an asset exists.
 */
package net.youmi.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * True when the file is gone afterwards, so an absent file counts as deleted.
	 */
	public static boolean delete(File file) {
		file.delete();
		return !file.exists();
	}

	/**
	 * Copies the asset to the target file, creating its folder. True on success.
	 */
	public static boolean copyAsset(Context context, String assetName, File target) {
		try {
			InputStream in = context.getAssets().open(assetName);
			try {
				File dir = target.getParentFile();
				// An existing folder is used as it is; if mkdirs fails, the copy ends before the
				// target is opened.
				if (!dir.isDirectory() && !dir.mkdirs()) {
					return false;
				}
				// FileOutputStream truncates an existing target, so an earlier copy is overwritten
				// rather than appended to.
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			// A read or write error after the target was opened gives false, but the partly
			// written file stays.
			return false;
		}
	}

	public static boolean hasAsset(Context context, String assetName) {
		try {
			// Opening the asset and closing it at once is the whole check; no bytes are read.
			context.getAssets().open(assetName).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
