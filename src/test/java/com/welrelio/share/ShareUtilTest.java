/*
 * Tests ShareUtil's JSON-driven calls by reading the intents that Robolectric records as started
 * from the activity that setUp builds, with a UnityPlayer created on it. sendToApp checks both
 * names, then starts an ACTION_SEND intent aimed at one component, wrapped in a chooser when a
 * title is given. viewInFacebook picks its URL by whether the package com.facebook.katana is
 * installed and by that package's version code.
 */
package com.welrelio.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UnityPlayer(activity);
    }

    @Test
    public void sendToAppNeedsBothNamesThenSendsToThatComponent() throws Exception {
        // The package name is checked first: a payload with only clsName answers "PackageName
        // Empty".
        assertEquals("PackageName Empty", ShareUtil.sendToApp(new JSONObject("{\"clsName\":\"b.C\"}")));
        assertEquals("ClassName Empty", ShareUtil.sendToApp(new JSONObject("{\"pkgName\":\"b\"}")));

        // streamPath becomes a file Uri in EXTRA_STREAM, and an extras value comes back as a
        // string ("5" from 5). The flags value is FLAG_ACTIVITY_NEW_TASK.
        assertEquals("success", ShareUtil.sendToApp(new JSONObject("{\"pkgName\":\"b\",\"clsName\":\"b.C\","
                + "\"mimeType\":\"image/png\",\"streamPath\":\"/tmp/a.png\",\"extras\":{\"n\":5},\"flags\":268435456,"
                + "\"intentChooserTitle\":\"Share\"}")));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("b/b.C", send.getComponent().flattenToString());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(new File("/tmp/a.png")), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertEquals("5", send.getStringExtra("n"));
        // The read-permission grant flag is masked off before comparing, so apart from it only
        // FLAG_ACTIVITY_NEW_TASK may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, send.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Without intentChooserTitle, the ACTION_SEND intent is started directly, with no chooser
        // around it.
        assertEquals("success", ShareUtil.sendToApp(new JSONObject("{\"pkgName\":\"b\",\"clsName\":\"b.C\"}")));
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void viewInFacebookOpensTheWebPageOrTheAppLinkByVersion() throws Exception {
        // With the package not installed, the page id is appended to the web page URL.
        JSONObject page = new JSONObject("{\"id\":\"42\"}");
        ShareUtil.viewInFacebook(page);
        assertEquals("https://www.facebook.com/42", shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        fb.versionCode = 3002849;
        shadowOf(activity.getPackageManager()).installPackage(fb);
        ShareUtil.viewInFacebook(page);
        assertEquals("fb://page/42", shadowOf(activity).getNextStartedActivity().getDataString());

        fb.versionCode = 3002850;
        shadowOf(activity.getPackageManager()).installPackage(fb);
        ShareUtil.viewInFacebook(page);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/42", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
