/*
 * Keeps one random install identifier in two places, under the preferences key "guid" and in a
 * hidden file in the app's external files directory, so either copy can restore the other. GetUuid
 * reads preferences first and rewrites the file if it is missing. Otherwise it falls back to the
 * file, and only when both are empty does it create a new UUID, which goes to the file and then to
 * preferences.
 */
package com.zaldenex.plmnh;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.UUID;

public class UuidUtil {
    private static final String GUID_KEY = "guid";
    /**
     * The leading dot hides the file from ordinary directory listings.
     */
    private static final String uuidFileName = ".app-guid";

    public static String GetUuid(Context context) {
        return _getUuid(context);
    }

    /**
     * The preferences copy comes first, then the file's; a fresh random UUID is made and stored in
     * both only when neither holds one.
     */
    private static String _getUuid(Context context){
        String uuid = _getFromSP(context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = _getFromFile(context);
            if (TextUtils.isEmpty(uuid)) {
                //随机生成
                uuid = UUID.randomUUID().toString();
                // Only a brand-new id is written to the file; an id found in the file is just
                // copied to preferences below.
                _setToFile(uuid, _getUuidFilePath(context));
            }
            _setToSP(uuid, context);
        }
        return uuid;
    }

    /**
     * Builds the path under getExternalFilesDir(null), ending in the hidden file name.
     */
    private static String _getUuidFilePath(Context context){
        //忽略版本,统一使用External路径
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator + uuidFileName;
    }

    private static String _getFromSP(Context context){
        String uuid = SPUtil.getString(context, GUID_KEY, "");

        // A non-empty preferences value wins and recreates a missing file, so deleting the file
        // alone does not change the id.
        if (!TextUtils.isEmpty(uuid)) {
            _updateFile(uuid, context);
            return uuid;
        }
        // Returns null instead of "" so that _getUuid's isEmpty check covers both cases.
        return null;
    }

    private static String _getFromFile(Context context){
        try {
            String path = _getUuidFilePath(context);
            File file = new File(path);
            if (file.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                // Only the first line is read; the UUID is written with no newline, so that line
                // is the whole value, and an empty file gives null, which leads to a new UUID.
                return reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void _updateFile(String uuid, Context context){
        try {
            String path = _getUuidFilePath(context);
            File file = new File(path);
            // Only a missing file is written; an existing file is left alone even if its content
            // differs from preferences.
            if (!file.exists()) {
                //覆盖模式补建
                file.createNewFile();
                _writeToFile(uuid, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void _setToSP(String uuid, Context context) {
        SPUtil.putString(context, GUID_KEY, uuid);
    }

    private static void _setToFile(String uuid, String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                //删除
                file.delete();
            }
            //创建覆盖
            file.createNewFile();

            _writeToFile(uuid, path);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void _writeToFile(String uuid, String path) throws Exception {
        FileOutputStream fos = new FileOutputStream(path);
        // The UUID's hex digits and hyphens give 36 ASCII bytes.
        fos.write(uuid.getBytes());
        fos.close();
    }
}
