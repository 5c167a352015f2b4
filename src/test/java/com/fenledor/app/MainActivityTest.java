/*
 * Robolectric tests that drive MainActivity through its public fields and callbacks, then check
 * what it loads, shows, toasts, logs, saves and broadcasts. Before each test, start builds and
 * fully sets up a fresh activity and keeps its WebView's shadow, from which tests read the last
 * loaded URL, the back history and the clients the activity installed. Drawer tests open the
 * drawer, pick items through select and run the drawer animation with settleDrawer. Web tests call
 * the captured WebChromeClient, WebViewClient and DownloadListener by hand. The image test serves
 * a real PNG from a local HTTP server and polls for the activity's notification.
 */
package com.fenledor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so a test can walk the activity through pause, stop and destroy, as the interstitial
     * test does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Shadow of the activity's WebView. It records loadUrl calls, back navigation and the
     * installed clients, and tests call those clients themselves because no real pages load.
     */
    private ShadowWebView web;

    @Before
    public void start() {
        // setup runs create, start and resume, so the first page load and the drawer's checked
        // item exist before any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        web = shadowOf(activity.webView);
    }

    @Test
    public void startLoadsHomeWithHomeCheckedAndNoDownloadButton() {
        // Only setup has loaded anything so far, so the last loaded URL is the home page.
        assertEquals("https://postings.example", web.getLastLoadedUrl());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.home).isChecked());
        assertEquals(View.GONE, activity.downloadButton.getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), activity.getWindow().getStatusBarColor());
    }

    /** Runs the drawer's animation, which only moves on computeScroll. */
    private void settleDrawer() {
        // A hundred rounds of 16 ms give about 1.6 s of looper time, and each computeScroll moves
        // the drawer's scroller one step.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.drawerLayout.computeScroll();
        }
    }

    /**
     * Finds the first drawer item whose title equals the given text and fires it as a tap would,
     * so the activity's selection handler runs. The item is returned so callers can check whether
     * it became checked. The test fails when no title matches.
     */
    private MenuItem select(String title) {
        Menu menu = activity.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    @Test
    public void menuButtonOpensDrawerAndAnItemChecksClosesAndLoads() {
        // The drawer reports open only after its animation has run, hence settleDrawer before the
        // check.
        activity.menuButton.performClick();
        settleDrawer();
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        // Picking an item must check it, close the drawer and load the matching page.
        MenuItem item = select("Terms & Conditions");
        settleDrawer();
        assertTrue(item.isChecked());
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals("https://postings.example/p/terms.html", web.getLastLoadedUrl());
    }

    @Test
    public void everyDrawerItemButRateUsLoadsAPage() {
        Menu menu = activity.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            String title = menu.getItem(i).getTitle().toString();
            if (title.equals("Rate Us")) {
                continue;
            }
            // Loading a blank page first means the check below sees a load made by this item, not
            // a URL left over from the previous one.
            activity.webView.loadUrl("about:blank");
            select(title);
            assertNotEquals(title, "about:blank", web.getLastLoadedUrl());
        }
        // This item loads a bundled asset rather than a remote page.
        select("Age Calculator");
        assertEquals("file:///android_asset/calculator.html", web.getLastLoadedUrl());
    }

    @Test
    public void rateUsOpensTheStoreOrToastsWithoutOne() {
        select("Rate Us");
        // The first tap starts an activity for the store URI, which Robolectric records instead of
        // resolving.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.fenledor.app", market.getDataString());

        // checkActivities(true) makes startActivity throw when no activity matches the intent, so
        // the second tap takes the toast branch.
        shadowOf(activity.getApplication()).checkActivities(true);
        select("Rate Us");
        assertEquals("Unable to open Play Store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesBackInTheWebViewAndNeverFinishes() {
        // Two pushed entries give the WebView a history to go back through.
        web.pushEntryToHistory("https://postings.example/p/about.html");
        web.pushEntryToHistory("https://postings.example/p/contact.html");
        activity.onBackPressed();
        // The first back press goes back once in the WebView instead of closing the activity.
        assertEquals(1, web.getGoBackInvocations());
        activity.onBackPressed();
        // The second press must not finish the activity either.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void progressShowsLoadingUntilDoneAndDownloadButtonOnlyForImages() {
        WebChromeClient chrome = web.getWebChromeClient();
        activity.webView.loadUrl("https://postings.example/images/notice.jpg");
        // At 40 percent the loading dialog is up. The current URL points at a .jpg image, so the
        // download button is shown.
        chrome.onProgressChanged(activity.webView, 40);
        assertTrue(activity.progressDialog.isShowing());
        assertEquals(View.VISIBLE, activity.downloadButton.getVisibility());

        activity.webView.loadUrl("https://postings.example/p/about.html");
        // At 100 the dialog closes, and a page URL hides the download button again.
        chrome.onProgressChanged(activity.webView, 100);
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(View.GONE, activity.downloadButton.getVisibility());
    }

    /**
     * Takes the most recent dialog and checks that it is the offline alert: showing, with the
     * expected title, and with the WebView moved to a blank page. Returns it so the caller can
     * press its buttons.
     */
    private AlertDialog noConnectionDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title view comes from the appcompat dialog layout, so its id is in appcompat's R.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("No Internet Connection", title.getText().toString());
        assertEquals("about:blank", activity.webView.getUrl());
        return dialog;
    }

    @Test
    public void noConnectionDialogRefreshesTheFailedPageOrCancels() {
        WebViewClient client = web.getWebViewClient();
        String failed = "https://postings.example/p/job-faq.html";
        activity.webView.loadUrl(failed);
        // The older four-argument callback reports the failing URL as a string. A host-lookup
        // failure on the loaded page brings up the dialog.
        client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", failed);
        noConnectionDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted. Refresh must reload the page that failed, not the
        // blank page the WebView now shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(failed, web.getLastLoadedUrl());

        String page = "https://postings.example/p/about.html";
        activity.webView.loadUrl(page);
        // A failure reported through the newer request callback for a subresource, not the main
        // frame, must leave the current page alone.
        client.onReceivedError(activity.webView, request(page + "/logo.png", false), null);
        assertEquals(page, activity.webView.getUrl());
        // Only a main-frame failure opens the dialog.
        client.onReceivedError(activity.webView, request(page, true), null);
        AlertDialog dialog = noConnectionDialog();
        // Cancel dismisses the dialog and toasts a reminder to check the connection.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a minimal request for the newer onReceivedError overload. Only the URL and the
     * main-frame flag vary, and the other answers are fixed plain values.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * After this grant, permission checks the activity makes find storage writing allowed.
     */
    private void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void fileDownloadAsksPermissionThenEnqueuesIntoDownloads() {
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        String url = "https://postings.example/files/form.pdf?v=2";
        // Without the permission, the listener requests it with code 1000 and enqueues nothing.
        web.getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, shadowOf(dm).getRequestCount());

        grantStorage();
        // Once the permission is granted, the same call enqueues exactly one request and toasts.
        web.getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The file name is the URL's last path segment with the query dropped, placed under the
        // public Download directory.
        String destination = shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath();
        assertTrue(destination, destination.endsWith("/Download/form.pdf"));
    }

    @Test
    public void imageDownloadSavesJpegAndNotifiesFromButtonAndLongPress() throws Exception {
        // A 4x4 RGB image with one red pixel, written as PNG, is what the server returns for every
        // path.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            grantStorage();
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/pics/";
            activity.webView.loadUrl(base + "notice.png");
            activity.downloadButton.performClick();
            assertEquals("Downloading image", ShadowToast.getTextOfLatestToast());
            // The source is a PNG, yet the saved file must hold JPEG bytes.
            assertSavedAndNotified("notice.png");

            // A long press on the WebView saves the current image too, and the query is dropped
            // from the saved name.
            activity.webView.loadUrl(base + "result.jpg?size=4");
            shadowOf(activity.webView).getOnLongClickListener().onLongClick(activity.webView);
            assertSavedAndNotified("result.jpg");
        } finally {
            // Stops the server at once even when an assertion failed, so it does not outlive the
            // test.
            server.stop(0);
        }
    }

    /**
     * Waits for a save to finish, then checks the success notification with id 9, a JPEG file in
     * the Pictures subfolder, and a media-scan broadcast for that file.
     */
    private void assertSavedAndNotified(String name) throws Exception {
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Chakri/" + name);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the loop wait for a notification from this save, not one left by
        // the previous call.
        notifications.cancelAll();
        // Up to 500 rounds of 10 ms, about 5 s. Sleeping lets work on other threads progress, and
        // idling the main looper runs whatever that work posted.
        for (int i = 0; i < 500 && shadowOf(notifications).getNotification(9) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification notification = shadowOf(notifications).getNotification(9);
        assertEquals("Image downloaded successfully", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        // FF D8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked, so the scan must be the last broadcast sent.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    public void permissionAnswerToastsOnlyForItsRequestCode() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Code 1000 is the storage request's code, and a grant and a denial each give their own
        // toast.
        activity.onRequestPermissionsResult(1000, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted. Now you can download image.", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1000, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Image cannot be saved without write external storage permission", ShadowToast.getTextOfLatestToast());
        // Any other code is ignored, so the count stays at the two toasts above.
        activity.onRequestPermissionsResult(7, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void interstitialCheckRunsEveryTenSeconds() {
        // Ten seconds of looper time fires the repeating check once. With no interstitial loaded,
        // it only logs under tag TAG.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, ShadowLog.getLogsForTag("TAG").size());
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, ShadowLog.getLogsForTag("TAG").size());
        // After destroy the check must no longer be scheduled, so another 10 s adds no log.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, ShadowLog.getLogsForTag("TAG").size());
    }

    @Test
    public void extractFileNameTakesTheLastPathSegment() {
        // The query and fragment are removed before the last segment is taken, even when they
        // contain slashes themselves.
        assertEquals("notice.pdf", MainActivity.extractFileName("https://postings.example/a/notice.pdf?x=1#top"));
        assertEquals("form.pdf", MainActivity.extractFileName("https://postings.example/f/form.pdf?next=/jobs/1"));
        assertEquals("form.pdf", MainActivity.extractFileName("https://postings.example/f/form.pdf#/top?x"));
        // Input with no path, null, and unparsable text all give the empty string.
        assertEquals("", MainActivity.extractFileName("https://postings.example"));
        assertEquals("", MainActivity.extractFileName(null));
        assertEquals("", MainActivity.extractFileName("not a url"));
    }
}
