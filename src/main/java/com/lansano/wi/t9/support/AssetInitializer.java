/*
 * Copies the bundled dict asset tree into the app's files directory once per app version.
 * initAssets checks a version-keyed preference flag, runs the recursive copyAssetDir, and sets the
 * flag only if the whole copy reported success, so a failed copy runs again on the next call.
 * copyAssetDir copies ordinary files one by one through copyAssetFile. The files of a SegmentDict
 * or bigram folder are instead merged into one file by copyDictFolder.
 */
package com.lansano.wi.t9.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetInitializer {
	public static final void initAssets(Context context) {
		if (!isInitialized(context)) {
			if (copyAssetDir(context, "dict", context.getFilesDir()
					.getPath())) {
				markInitialized(context);
			}
		}
	}

	/**
	 * Writes to dir/path/deststr, so deststr can step outside the folder. With path dict/bigram,
	 * the bigram call writes dir/dict/bigram.temp. Files are appended in the order
	 * AssetManager.list returns them.
	 */
	private static boolean copyDictFolder(Context context, String path,
			String dir, String deststr) {
		try (FileOutputStream fos =
					new FileOutputStream(dir
							+ File.separator + path + File.separator
							+ deststr)) {
			String[] files = context.getAssets().list(path);
			int len = files.length;
			byte[] buffer = new byte[10240];
			int index = 0;

			// Concatenates every asset of the folder into one output file
			while (index < len) {
				String elem = files[index];
				InputStream ios =
						context.getAssets().open(
								path + File.separator + elem);

				int nread;
				while ((nread = ios.read(buffer)) > 0) {
					fos.write(buffer, 0, nread);
				}

				ios.close();
				++index;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The target mirrors the asset path under destDir, and its parent folder must already exist;
	 * the result is true only if the whole stream was written.
	 */
	public static boolean copyAssetFile(Context context, String assetPath,
			String destDir) {
		boolean ret = false;

		try (InputStream is = context.getAssets().open(assetPath);
				FileOutputStream fos =
					new FileOutputStream(destDir
							+ File.separator + assetPath)) {

			int nread;
			byte[] buffer = new byte[10240];

			while ((nread = is.read(buffer)) > 0) {
				fos.write(buffer, 0, nread);
			}

			ret = true;
		} catch (IOException e) {
		}

		return ret;
	}

	private static final void markInitialized(Context context) {
		SharedPreferences prefs =
				PreferenceManager.getDefaultSharedPreferences(context);
		String version = VersionHelper.getVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		// Keying the flag on the version makes an updated app copy the assets again.
		editor.putBoolean("INIT_FILE_OVER" + version, true);
		editor.commit();
	}

	public static boolean copyAssetDir(Context context, String assetPath,
			String destDir) {
		boolean ret = true;
		try {
			File dir =
					new File(destDir + File.separator
							+ assetPath);

			// Creates the mirror folder before any child is written into it.
			if (!dir.exists() && !dir.isDirectory()) {
				dir.mkdirs();
			}

			if (assetPath.endsWith("SegmentDict")) {
				ret = copyDictFolder(context, assetPath, destDir,
						"segment.bin");
			} else if (assetPath.endsWith("bigram")) {
				ret = copyDictFolder(context, assetPath, destDir,
						"../bigram.temp");
			} else {
				String[] files = context.getAssets().list(assetPath);
				int count = files.length;

				for (int index = 0; index < count; ++index) {
					String elem = files[index];
					String childAssetPath =
							assetPath + File.separator + elem;

					// An entry that cannot be opened as a file is treated as a folder
					try {
						context.getAssets().open(childAssetPath).close();
						// The &= lets the remaining entries still be copied after a failure, while
						// the overall result stays false.
						ret &= copyAssetFile(context, childAssetPath, destDir);
					} catch (Exception e) {
						ret &= copyAssetDir(context, childAssetPath, destDir);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	private static final boolean isInitialized(Context context) {
		SharedPreferences prefs =
				PreferenceManager.getDefaultSharedPreferences(context);
		String version = VersionHelper.getVersion(context);
		return prefs.getBoolean("INIT_FILE_OVER" + version, false);
	}
}
