/*
 * Reads or copies files from the app's bundled assets, or, when bObb is true, from the assets/
 * folder inside the main expansion file located by _GetObbPath. GetFileContent and CopyFile share
 * that choice of source, while GetFileSize looks only at bundled assets. Errors are logged with
 * MainActivity.Instance.LogTag and reported as null, 0 or false. MainActivity.Instance must be set
 * before any call.
 */
package com.zaldenex.plmnh;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {

	/**
	 * 获取文件内容
	 * 
	 * @param assetsFilePath
	 *            Assets相对路径
	 */
	public static byte[] GetFileContent(String assetsFilePath, boolean bObb) {
		try {
			InputStream is = null;

			if (bObb == true) {
				String obbName = _GetObbPath();
				ZipResourceFile zipResourceFile = new ZipResourceFile(obbName);

				// Assets inside the expansion file sit under an assets/ prefix, so "a/b.bytes" is
				// looked up as "assets/a/b.bytes".
				String path = String.format("assets/%s", assetsFilePath);
				is = zipResourceFile.getInputStream(path);
				// The expansion file gives null, not an exception, for a path it does not hold.
				if (is == null) {
					throw new FileNotFoundException(path);
				}

				return _ReadAll(is); // 读数据
			} else {
				AssetManager am = MainActivity.Instance.getAssets();
				is = am.open(assetsFilePath);

				return _ReadAll(is); // 读数据
			}
		}

		catch (IOException e) {
			Log.e(MainActivity.Instance.LogTag,
					String.format("GetFileContent filePath:%s Exception:%s", assetsFilePath == null ? "NULL" : assetsFilePath, e.getMessage()));
			e.printStackTrace();
		}

		// Reached only after an IOException, so a missing file and a failed read both give null.
		return null;
	}

	public static int GetFileSize(String assetsFilePath) {
		try {
			int nFileSize = 0;
			InputStream is = null;
			AssetManager am = MainActivity.Instance.getAssets();
			is = am.open(assetsFilePath);
			// available() serves as the size here, unlike _ReadAll, which reads to the end. A
			// missing file gives 0, the same as an empty one.
			nFileSize = is.available();
			is.close();
			return nFileSize;
		}

		catch (IOException e) {
			Log.e(MainActivity.Instance.LogTag,
					String.format("GetFileSize filePath:%s Exception:%s", assetsFilePath == null ? "NULL" : assetsFilePath, e.getMessage()));
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 拷贝文件
	 * 
	 * @param assetsFilePath
	 *            源Assets相对路径
	 * @param targetFilePath
	 *            目标文件绝对路径
	 */
	public static boolean CopyFile(String assetsFilePath, String targetFilePath, boolean bObb) {

		try {
			InputStream inputStream = null;
			if (bObb == true) {
				String obbName = _GetObbPath();
				ZipResourceFile zipResourceFile = new ZipResourceFile(obbName);

				// Same prefixing as in GetFileContent, and the same null check follows.
				String path = String.format("assets/%s", assetsFilePath);
				inputStream = zipResourceFile.getInputStream(path);
				if (inputStream == null) {
					throw new FileNotFoundException(path);
				}
			} else {
				// 从assets目录下复制。

				AssetManager am = MainActivity.Instance.getAssets();
				inputStream = am.open(assetsFilePath);
			}

			File outFile = new File(targetFilePath);

			// The target is replaced rather than appended to. Its parent directory must already
			// exist, or createNewFile throws and false is returned.
			if (outFile.exists()) {
				outFile.delete();
			}

			outFile.createNewFile();

			byte[] buffer = new byte[8192];
			int length = -1;
			FileOutputStream fileOutputStream = new FileOutputStream(outFile);
			// Copies in 8 KB chunks until read returns -1, so the file is never held in memory
			// whole.
			while ((length = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, length);
			}

			fileOutputStream.flush();
			fileOutputStream.close();
			inputStream.close();

			return true;
		} catch (IOException e) {
			Log.e(MainActivity.Instance.LogTag,
					String.format("CopyFile Failed! ScrPath:%s DesPath:%s Exception:%s", 
					assetsFilePath == null ? "NULL" : assetsFilePath, 
					targetFilePath == null ? "NULL" : targetFilePath,
					e.getMessage()));
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the stream to its end, however few bytes each read gives, then closes it, also on
	 * failure. available() is not used, since it need not tell the whole size.
	 */
	private static byte[] _ReadAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int length = -1;
			while ((length = is.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			return out.toByteArray();
		} finally {
			is.close();
		}
	}

	private static String _GetObbPath() {

		Context application = UnityPlayer.currentActivity.getApplicationContext();
		PackageManager packageManager = application.getPackageManager();
		String packageName = application.getPackageName();
		// Stays 0 if the package lookup throws, which gives a name like main.0.<package>.obb.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				// getLongVersionCode exists from API 28 (P), and the cast keeps only the low 32
				// bits.
				versionCode = (int) packageInfo.getLongVersionCode();
			} else {
				versionCode = packageInfo.versionCode;
			}
		} catch (Exception e) {
		}

		// Version 12 of package com.a.b gives <obbDir>/main.12.com.a.b.obb.
		return String.format("%s/main.%d.%s.obb", MainActivity.Instance.getObbDir().getPath(), versionCode, packageName);
	}
}
