/*
 * Tests the device-facing calls of MainActivity, DeviceUtil, FileHelper, MemoryHelper and
 * PermissionHandler against Robolectric's simulated device. launch adds shared external storage
 * and starts MainActivity with a launch intent carrying two extras, then clears the messages sent
 * to the game. Values such as the package name, version 1, target SDK 34 and emulated SDK 35 come
 * from this test build's setup. waitFor and logged are borrowed from MelvoTorHandlerTest for
 * results that arrive later, and answers that reach the game are read from
 * UnityPlayer.sentMessages.
 */
package com.zaldenex.plmnh;

import static com.jalbevo.melvotor.MelvoTorHandlerTest.logged;
import static com.jalbevo.melvotor.MelvoTorHandlerTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;
import com.zaldenex.plmnh.oaidHelper.OaidHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeviceCallsTest {
    /**
     * One shared empty argument for calls that read nothing from their JSON.
     */
    private static final JSONObject NONE = new JSONObject();
    private MainActivity activity;

    /** The device's answer for this process's memory, which Robolectric does not give. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // MemoryInfo counts kilobytes: 150 MB plus 50 MB here gives the 200 MB that GetUsedMem
            // must answer.
            info.dalvikPrivateDirty = 150 * 1024;
            info.nativePrivateDirty = 50 * 1024;
            return new Debug.MemoryInfo[]{info};
        }
    }

    @Before
    public void launch() {
        // Shared storage, where the device keeps the expansion-file folder.
        ShadowEnvironment.addExternalDir("sdcard");
        // getBootParam answers from these two extras.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("utm_Referrer", "ad7").putExtra("level", 3);
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        UnityPlayer.sentMessages.clear();
    }

    @Test
    public void appInfoComesFromTheManifestTheLaunchIntentAndTheAdvertisingId() throws Exception {
        assertEquals("cn.com.telratec.qyq", activity.GetPackageName());
        assertEquals(activity.getObbDir().getPath(), activity.GetObbDir());
        assertEquals(1, activity.GetVersionCode());
        assertEquals("1.0", activity.GetVersionName());
        assertEquals(Build.MODEL, activity.GetDeviceModel());
        // The filter "ref" keeps utm_Referrer and drops level, while no filter gives both keys.
        assertEquals("{\"utm_Referrer\":\"ad7\"}", MainActivity.getBootParam(new JSONObject().put("key_filter", "ref")));
        assertEquals(2, new JSONObject(MainActivity.getBootParam(NONE)).length());

        // Opens the application details settings page for this app's own package.
        activity.jumpAppSetting();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:cn.com.telratec.qyq", settings.getDataString());

        String id = AdvertisingIdClient.deviceId;
        // The advertising id arrives after a lookup that finishes later, so the test polls until
        // GetUuid returns it.
        waitFor(() -> id.equals(activity.GetUuid()), false);
        // The fake client's static fields are restored in finally, so a failed check can't leak
        // into other tests.
        try {
            AdvertisingIdClient.limitAdTracking = true;
            // Init reads the id again, and once its log line appears, GetUuid answers "" while
            // tracking is limited.
            OaidHelper.Init(activity);
            waitFor(() -> logged("OaidHelper", "Limit Ad Tracking: true"), false);
            assertEquals("", activity.GetUuid());
            AdvertisingIdClient.limitAdTracking = false;
            AdvertisingIdClient.deviceId = "00000000-0000-0000-0000-000000000000";
            OaidHelper.Init(activity);
            waitFor(() -> logged("OaidHelper", "Advertising ID: 00000000-0000-0000-0000-000000000000"), false);
            assertEquals("", activity.GetUuid());
        } finally {
            AdvertisingIdClient.limitAdTracking = false;
            AdvertisingIdClient.deviceId = id;
        }
    }

    @Test
    public void deviceInfoAnswersFromTheDevice() {
        assertEquals(Build.BRAND, DeviceUtil.getBrand(NONE));
        assertEquals(Build.MODEL, DeviceUtil.getModel(NONE));
        assertEquals(Build.VERSION.RELEASE, DeviceUtil.getSystemVersion(NONE));
        // The emulated device runs SDK 35, and getImei answers "" here.
        assertEquals("35", DeviceUtil.getAndroidSdkVersion(NONE));
        assertEquals(Locale.getDefault().toString(), DeviceUtil.getLocale(NONE));
        assertEquals("cn.com.telratec.qyq", DeviceUtil.getPackageName(NONE));
        assertEquals(TimeZone.getDefault().getID(), DeviceUtil.getTimeZone(NONE));
        assertEquals("", DeviceUtil.getImei(NONE));
    }

    @Test
    public void theClipboardGivesBackWhatWasSetAndEmptyWhenNothingWas() throws Exception {
        // Empty before anything is set. The write is done on the main looper, so it is idled
        // before reading back.
        assertEquals("", DeviceUtil.getPasteboardStr(NONE));
        assertEquals("success", DeviceUtil.setPasteboard(new JSONObject().put("text", "invite 42")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("invite 42", DeviceUtil.getPasteboardStr(NONE));
    }

    @Test
    public void speakerphoneOnAndOffSwitchModeAndVolumeStream() throws Exception {
        DeviceUtil.setSpeakerphoneOn(new JSONObject().put("on", true));
        // The answer is "on:<0|1>,mode=<audio mode>,control=<volume stream>". Speaker on gives
        // MODE_NORMAL (0) and STREAM_MUSIC (3), and off gives MODE_IN_COMMUNICATION (3) and
        // STREAM_VOICE_CALL (0).
        assertEquals("on:1,mode=0,control=3", DeviceUtil.getAudioSetting(NONE));
        DeviceUtil.setSpeakerphoneOn(new JSONObject().put("on", false));
        assertEquals("on:0,mode=3,control=0", DeviceUtil.getAudioSetting(NONE));
    }

    @Test
    public void gameFilesComeFromTheAssetsOrTheExpansionFile() throws Exception {
        // false reads from the app's assets, and true from the expansion file.
        byte[] config = FileHelper.GetFileContent("melvotor_config.properties", false);
        assertTrue(new String(config, StandardCharsets.UTF_8).contains("baseUrl="));
        assertEquals(config.length, FileHelper.GetFileSize("melvotor_config.properties"));
        File copy = new File(activity.getCacheDir(), "config.copy");
        assertTrue(FileHelper.CopyFile("melvotor_config.properties", copy.getPath(), false));
        assertArrayEquals(config, Files.readAllBytes(copy.toPath()));

        // The expansion file is named from version 1 and the package. Entries live under "assets/"
        // but are asked for without it, so "data/a.bin" finds "assets/data/a.bin".
        File obb = new File(activity.getObbDir(), "main.1.cn.com.telratec.qyq.obb");
        // A larger entry comes out of its inflater over several reads.
        byte[] level = new byte[200 * 1024];
        // Seed 1 gives the same bytes on every run.
        new Random(1).nextBytes(level);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("assets/data/a.bin"));
            zip.write("level data".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/data/b.bin"));
            zip.write(level);
        }
        assertEquals("level data", new String(FileHelper.GetFileContent("data/a.bin", true), StandardCharsets.UTF_8));
        assertArrayEquals(level, FileHelper.GetFileContent("data/b.bin", true));
        assertTrue(FileHelper.CopyFile("data/a.bin", copy.getPath(), true));
        assertEquals("level data", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        // A missing file gives null from either source, size 0, and a failed copy.
        assertNull(FileHelper.GetFileContent("missing.bin", false));
        assertNull(FileHelper.GetFileContent("missing.bin", true));
        assertEquals(0, FileHelper.GetFileSize("missing.bin"));
        assertFalse(FileHelper.CopyFile("missing.bin", copy.getPath(), true));
    }

    @Test
    @Config(shadows = ProcessMemoryShadow.class)
    public void memoryIsToldInMegabytes() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 3L * 1024 * 1024 * 1024;
        // 3 GiB gives 3072 MB. 512 MiB plus one byte gives 512, since whole megabytes drop the
        // extra byte.
        info.availMem = 512L * 1024 * 1024 + 1;
        ShadowActivityManager manager = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
        manager.setMemoryInfo(info);
        assertEquals(3072, MemoryHelper.GetTotalMem());
        assertEquals(512, MemoryHelper.GetFreeMem());
        assertEquals(200, MemoryHelper.GetUsedMem());
    }

    @Test
    public void permissionResultsReachTheGameOnceThroughTheActivity() throws Exception {
        // Only RECORD_AUDIO is granted, so READ_PHONE_STATE is "denied". A request with no
        // permission key answers "invalid permission".
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("granted", PermissionHandler.checkPermission(new JSONObject().put("permission", Manifest.permission.RECORD_AUDIO)));
        assertEquals("denied", PermissionHandler.checkPermission(new JSONObject().put("permission", Manifest.permission.READ_PHONE_STATE)));
        assertEquals("invalid permission", PermissionHandler.checkPermission(NONE));
        assertEquals("34", PermissionHandler.getTargetSdkVersion(NONE));

        String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        assertEquals("success", PermissionHandler.requestPermissions(new JSONObject().put("callback", 8).put("permissions", new JSONArray(asked))));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(asked, request.requestedPermissions);
        int[] answers = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(request.requestCode, asked, answers);
        // The result is delivered twice, but the game gets one answer and one release: callback 8
        // is released after the first, so the second finds nothing.
        activity.onRequestPermissionsResult(request.requestCode, asked, answers);

        assertEquals(2, UnityPlayer.sentMessages.size());
        JSONObject sent = new JSONObject(UnityPlayer.sentMessages.get(0)[2]);
        assertEquals(8, sent.getInt("callback"));
        // results maps each asked permission name to "granted" or "denied".
        JSONObject results = new JSONObject(new String(Base64.decode(sent.getString("msg"), Base64.DEFAULT), StandardCharsets.UTF_8)).getJSONObject("results");
        assertEquals("granted", results.getString(Manifest.permission.RECORD_AUDIO));
        assertEquals("denied", results.getString(Manifest.permission.READ_PHONE_STATE));
        assertEquals("ReleaseLuaFunction", UnityPlayer.sentMessages.get(1)[1]);
    }
}
