/*
 * Drives PlmWebViewHelper on a real MainActivity under Robolectric. Each new PlmWebView is added
 * to the Unity view, and later calls address it by the number that createWebView returns, sent
 * back as "id" in JSON or as an int. Replies to the game are read from UnityPlayer.sentMessages by
 * heard(), which decodes them and clears the list, so each check sees only what arrived since the
 * last one. canGoBack and canGoForward run through fromGame, off the test thread. The file-chooser
 * tests start an activity for a result and feed its answer back through the activity.
 */
package com.zaldenex.webview;

import static com.jalbevo.melvotor.MelvoTorHandlerTest.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.zaldenex.plmnh.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class PlmWebViewHelperTest {
    private MainActivity activity;
    private ViewGroup unity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Unity view is the content root's first child; the splash and then each new web view
        // are its children.
        unity = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Clearing here keeps messages from activity startup out of heard().
        UnityPlayer.sentMessages.clear();
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    /** The game's call for the view with this id. */
    private static JSONObject with(String id, String rest) throws Exception {
        // Builds {"id":"<id>"<rest>}, so rest must be empty or start with a comma; with("5",
        // ",\"visible\":false") gives {"id":"5","visible":false}.
        return json("{\"id\":\"" + id + "\"" + rest + "}");
    }

    private PlmWebView lastView() {
        // Relies on createWebView appending, so the newest view is the last child.
        return (PlmWebView) unity.getChildAt(unity.getChildCount() - 1);
    }

    /** What the game heard, as "callback text" ("callback released" for a release); then forgets it. */
    private static List<String> heard() throws Exception {
        List<String> out = new ArrayList<>();
        for (String[] message : UnityPlayer.sentMessages) {
            // message[2] is a JSON payload holding the callback number and, unless the callback is
            // being released, a Base64 msg.
            JSONObject call = new JSONObject(message[2]);
            String text = call.has("msg") ? new String(Base64.decode(call.getString("msg"), Base64.DEFAULT), UTF_8) : "released";
            // A msg that is itself a JSON event is flattened to name and message;
            // {"name":"progressChanged","message":"42"} on callback 21 becomes "21 progressChanged
            // 42".
            if (text.startsWith("{")) {
                JSONObject event = new JSONObject(text);
                text = event.getString("name") + " " + event.getString("message");
            }
            out.add(call.getInt("callback") + " " + text);
        }
        UnityPlayer.sentMessages.clear();
        return out;
    }

    /** As the game does, from its own thread: the helper waits for the UI thread. */
    private static boolean fromGame(Callable<Boolean> call) throws Exception {
        // The call runs on its own thread so the helper can block while the UI thread does the
        // work; waitFor polls isDone first, so get returns without blocking.
        FutureTask<Boolean> task = new FutureTask<>(call);
        new Thread(task).start();
        waitFor(task::isDone, true);
        return task.get();
    }

    private static WebResourceRequest request(String url) {
        // A dynamic proxy in which only getUrl gives a real value; every other method returns
        // false, which fits boolean queries such as isForMainFrame.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : false);
    }

    /**
     * Asks for one image file; createIntent returns null, so the chooser checked below is built by
     * the helper itself.
     */
    private static final WebChromeClient.FileChooserParams IMAGES = new WebChromeClient.FileChooserParams() {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return null; }
    };

    @Test
    public void viewsJoinTheUnityViewAndAreAddressedByTheirId() throws Exception {
        // All four bgColor components are given, so the background is opaque black.
        String id = PlmWebViewHelper.createWebView(json("{\"bgColorA\":255,\"bgColorR\":0,\"bgColorG\":0,\"bgColorB\":0}"));
        PlmWebView view = lastView();
        ShadowWebView shadow = shadowOf(view);
        assertEquals(Color.BLACK, shadow.getBackgroundColor());
        // Ids are the decimal text of consecutive ints, so the next view gets n + 1.
        int n = Integer.parseInt(id);
        assertEquals(String.valueOf(n + 1), PlmWebViewHelper.createWebView(json("{\"bgColorA\":255}")));
        PlmWebView other = lastView();
        // Without all four components the view keeps its transparent background.
        assertEquals(0, shadowOf(other).getBackgroundColor());

        // Each load goes only to the view with that id; the other view's last URL stays null at
        // the end.
        PlmWebViewHelper.loadHTMLString(with(id, ",\"htmlString\":\"<b>hi</b>\",\"mimeType\":\"text/html\",\"encoding\":\"utf-8\""));
        assertEquals("<b>hi</b>", shadow.getLastLoadData().data);
        PlmWebViewHelper.loadData(with(id, ",\"data\":\"<i>x</i>\",\"mimeType\":\"text/html\",\"encoding\":\"utf-8\",\"baseURL\":\"https://base/\""));
        assertEquals("https://base/", shadow.getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("<i>x</i>", shadow.getLastLoadDataWithBaseURL().data);
        // loadFile passes the path straight to loadUrl.
        PlmWebViewHelper.loadFile(with(id, ",\"filePath\":\"file:///android_asset/a.html\""));
        assertEquals("file:///android_asset/a.html", shadow.getLastLoadedUrl());
        // evaluateJS shows up as a javascript: URL loaded into the view.
        PlmWebViewHelper.evaluateJS(with(id, ",\"js\":\"go(1)\""));
        assertEquals("javascript:go(1)", shadow.getLastLoadedUrl());
        PlmWebViewHelper.loadUrl(with(id, ",\"url\":\"https://a/\""));
        assertEquals("https://a/", shadow.getLastLoadedUrl());
        assertNull(shadowOf(other).getLastLoadedUrl());

        PlmWebViewHelper.setVisible(with(id, ",\"visible\":false"));
        assertEquals(View.GONE, view.getVisibility());
        PlmWebViewHelper.setVisible(with(id, ",\"visible\":true"));
        assertEquals(View.VISIBLE, view.getVisibility());
        // left and top become margins and width and height the size, each taken as given.
        PlmWebViewHelper.setWebViewRect(with(id, ",\"left\":10,\"top\":20,\"width\":300,\"height\":200"));
        FrameLayout.LayoutParams rect = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertArrayEquals(new int[]{10, 20, 300, 200}, new int[]{rect.leftMargin, rect.topMargin, rect.width, rect.height});
        // Missing components count as 0, so a 255 with r 255 gives opaque red.
        PlmWebViewHelper.setBackgroundColor(with(id, ",\"a\":255,\"r\":255"));
        assertEquals(Color.RED, shadow.getBackgroundColor());
        // scalesPageToFit true switches on zoom support in the view's settings.
        PlmWebViewHelper.setScalesPageToFit(with(id, ",\"scalesPageToFit\":true"));
        assertTrue(view.getSettings().supportZoom());

        // An empty history gives false; after two pushed entries the view can go back.
        assertFalse(fromGame(() -> PlmWebViewHelper.canGoBack(n)));
        shadow.pushEntryToHistory("https://a/");
        shadow.pushEntryToHistory("https://b/");
        assertTrue(fromGame(() -> PlmWebViewHelper.canGoBack(n)));
        // Called from the test thread; the shadow counts one step back, after which going forward
        // is possible.
        PlmWebViewHelper.goBack(n);
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(fromGame(() -> PlmWebViewHelper.canGoForward(n)));
        PlmWebViewHelper.goForward(n);
        assertEquals(1, shadow.getGoForwardInvocations());
        assertEquals(0, shadowOf(other).getGoBackInvocations());

        PlmWebViewHelper.setLoadingCallback(with(id, ",\"callback\":21"));
        PlmWebViewHelper.setJSCallback(with(id, ",\"callback\":22"));
        // Removing a view releases its callbacks, the JS callback first, then the loading
        // callback, and takes the view off the Unity view.
        PlmWebViewHelper.removeWebView(with(id, ""));
        assertEquals(Arrays.asList("22 released", "21 released"), heard());
        assertEquals(-1, unity.indexOfChild(view));
        shadow.getWebViewClient().onPageStarted(view, "https://c/", null);
        PlmWebViewHelper.loadUrl(with(id, ",\"url\":\"https://c/\""));
        assertEquals("https://a/", shadow.getLastLoadedUrl());
        assertTrue(heard().isEmpty());
    }

    @Test
    public void unknownIdChangesNothing() throws Exception {
        // Calls with no id, or with an id no view has, must neither throw nor change the live
        // view.
        PlmWebViewHelper.createWebView(json("{}"));
        PlmWebView view = lastView();
        int children = unity.getChildCount();
        for (JSONObject call : new JSONObject[]{json("{\"url\":\"https://a/\",\"visible\":false}"), with("99", ",\"url\":\"https://a/\",\"visible\":false")}) {
            PlmWebViewHelper.loadUrl(call);
            PlmWebViewHelper.setVisible(call);
            PlmWebViewHelper.removeWebView(call);
        }
        PlmWebViewHelper.goBack(99);
        assertFalse(fromGame(() -> PlmWebViewHelper.canGoBack(99)));
        assertNull(shadowOf(view).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(children, unity.getChildCount());
    }

    @Test
    public void pageEventsReachTheLoadingCallbackAndSchemeUrlsTheJsCallback() throws Exception {
        String id = PlmWebViewHelper.createWebView(json("{}"));
        PlmWebView view = lastView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // Without a loading callback the game hears nothing.
        client.onPageStarted(view, "https://a/", null);
        assertTrue(heard().isEmpty());

        PlmWebViewHelper.setLoadingCallback(with(id, ",\"callback\":20"));
        // Setting a second loading callback releases the first, 20, and 21 takes its place.
        PlmWebViewHelper.setLoadingCallback(with(id, ",\"callback\":21"));
        // With the scheme "game", URLs of that scheme go unchanged to JS callback 22, raw braces
        // and spaces included, and return true; other URLs are reported as shouldStartLoading and
        // return false.
        PlmWebViewHelper.setJavascriptInterfaceScheme(with(id, ",\"scheme\":\"game\""));
        PlmWebViewHelper.setJSCallback(with(id, ",\"callback\":22"));
        client.onPageStarted(view, "https://a/", null);
        chrome.onProgressChanged(view, 42);
        chrome.onReceivedTitle(view, "Shop");
        client.onPageFinished(view, "https://a/");
        // An error reports the request's URL as didFailLoading, and a null error is accepted.
        client.onReceivedError(view, request("https://a/x.png"), null);
        assertTrue(client.shouldOverrideUrlLoading(view, request("game://buy?item=7")));
        assertTrue(client.shouldOverrideUrlLoading(view, request("game://buy?item={\"id\": 7}")));
        assertFalse(client.shouldOverrideUrlLoading(view, request("https://b/")));
        assertEquals(Arrays.asList("20 released", "21 pageStarted https://a/", "21 progressChanged 42",
                "21 receivedTitle Shop", "21 didFinishLoading https://a/", "21 didFailLoading https://a/x.png",
                "22 game://buy?item=7", "22 game://buy?item={\"id\": 7}", "21 shouldStartLoading https://b/"), heard());
    }

    @Test
    public void idsAndProgressAreAsciiDigitsUnderALocaleWithItsOwnDigits() throws Exception {
        Locale locale = Locale.getDefault();
        // fa-IR formats numbers with its own digits, so ids or progress built through locale-aware
        // formatting would fail here; the finally block restores the default for other tests.
        Locale.setDefault(Locale.forLanguageTag("fa-IR"));
        try {
            String id = PlmWebViewHelper.createWebView(json("{}"));
            PlmWebView view = lastView();
            shadowOf(view).pushEntryToHistory("https://a/");
            shadowOf(view).pushEntryToHistory("https://b/");
            PlmWebViewHelper.goBack(Integer.parseInt(id));
            assertEquals(1, shadowOf(view).getGoBackInvocations());
            PlmWebViewHelper.setLoadingCallback(with(id, ",\"callback\":21"));
            shadowOf(view).getWebChromeClient().onProgressChanged(view, 42);
            assertEquals(Arrays.asList("21 progressChanged 42"), heard());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A page's file input asks for a file; the chooser this starts. */
    private ShadowActivity.IntentForResult fileInput(List<Object> page) {
        // Each call makes a new view, so the chooser comes from the newest one.
        PlmWebViewHelper.createWebView(new JSONObject());
        PlmWebView view = lastView();
        // Returning true means the helper keeps the callback and answers through it later;
        // page::add records each value it passes.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, page::add, IMAGES));
        // The helper starts the chooser for a result on the activity, and this takes that start
        // off the shadow's list.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** What the page got when the chooser answered, through the running activity. */
    private List<Object> choose(int resultCode, Intent data) {
        List<Object> page = new ArrayList<>();
        // The result goes to the activity with that intent's request code, so the page hears only
        // what the activity passes on.
        shadowOf(activity).receiveResult(fileInput(page).intent, resultCode, data);
        return page;
    }

    @Test
    public void fileInputOpensGalleryWithCamerasAndHandsThePickToThePage() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        // One activity registered for ACTION_IMAGE_CAPTURE should appear in the chooser as an
        // initial intent beside the gallery.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        List<Object> page = new ArrayList<>();
        ShadowActivity.IntentForResult started = fileInput(page);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent gallery = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        Parcelable[] cameras = started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, cameras.length);
        assertEquals("com.example.camera.Shoot", ((Intent) cameras[0]).getComponent().getClassName());

        // One picked URI comes back as the intent's data and reaches the page as a one-element
        // array.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals(1, page.size());
        assertArrayEquals(new Uri[]{Uri.parse("content://media/7")}, (Uri[]) page.get(0));
    }

    @Test
    public void chooserResultsCancelCameraAndSeveral() throws Exception {
        // Cancelling hands the page null, once.
        List<Object> cancelled = choose(Activity.RESULT_CANCELED, null);
        assertEquals(1, cancelled.size());
        assertNull(cancelled.get(0));

        // The camera gives no intent back: the page gets the file the camera was told to write.
        Uri[] shot = (Uri[]) choose(Activity.RESULT_OK, null).get(0);
        assertEquals("file", shot[0].getScheme());
        assertTrue(shot[0].getPath().endsWith(".jpg"));
        // A camera may also answer with an intent that carries no data.
        Uri[] shotToo = (Uri[]) choose(Activity.RESULT_OK, new Intent()).get(0);
        assertTrue(shotToo[0].getPath().endsWith(".jpg"));

        // Several picks arrive as ClipData, and the page gets every item in order.
        Intent several = new Intent();
        several.setClipData(new ClipData("p", new String[]{"image/*"}, new ClipData.Item(Uri.parse("content://m/1"))));
        several.getClipData().addItem(new ClipData.Item(Uri.parse("content://m/2")));
        assertArrayEquals(new Uri[]{Uri.parse("content://m/1"), Uri.parse("content://m/2")}, (Uri[]) choose(Activity.RESULT_OK, several).get(0));
    }
}
