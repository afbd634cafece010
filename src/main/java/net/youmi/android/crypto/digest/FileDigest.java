/*
 * Computes a file's SHA-256 digest as lower-case hex and compares it with a recorded checksum, so
 * a payload file is accepted only when its bytes match what was saved.
 */
package net.youmi.android.crypto.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import net.youmi.android.util.StringUtils;

public final class FileDigest {

	private FileDigest() {
	}

	/**
	 * Gives the SHA-256 digest of the file's bytes in lower-case hex, or null when it can't be read.
	 */
	public static String compute(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// Reads in 8 KB blocks, so a large file is never held in memory at once; a short
				// final read adds only its n bytes.
				while ((n = in.read(buffer)) != -1) {
					digest.update(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking with 0xff keeps each byte in 0..255, so the byte -1 prints as ff and
				// every byte gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean verify(File file, String checksum) {
		// Gives false for a null or empty checksum, a path that is not a regular file, or a failed
		// read where compute gives null; the compare ignores case.
		return !StringUtils.isEmpty(checksum) && file.isFile() && checksum.equalsIgnoreCase(compute(file));
	}
}
