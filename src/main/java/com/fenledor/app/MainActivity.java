/*
 * Wraps a WebView in one activity, with a drawer menu that maps item titles to pages, objects from
 * the ads library on a timer and in a banner, and two ways to save content. onCreate wires
 * everything in order: window colour, ad objects and a Handler loop, views, the drawer listener,
 * WebView settings and callbacks, and last the first page load. A link the WebView hands to its
 * download listener goes to DownloadManager. An image page is fetched by ImageDownloadTask on a
 * background thread, then written, media-scanned and announced by a notification on the main
 * thread. Both paths call mRequest.a, check write-storage permission and set the shared fileName
 * field, which the save step reads later.
 */
package com.fenledor.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;
import com.google.android.gms.ads.h;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, so every listener and the download task may use it only after onCreate
     * has run.
     */
    WebView webView;
    ProgressDialog progressDialog;
    /**
     * downloadButton starts hidden; onProgressChanged shows it only while the current URL contains
     * .jpg or .png.
     */
    ImageView menuButton,downloadButton;
    DrawerLayout drawerLayout;
    /**
     * An anonymous subclass with an empty body, created in onCreate; both download paths call its
     * a method with this activity before they check permission.
     */
    com.a.a.a.a mRequest;
    NavigationView navigationView;
    g mInterstitialAd;
    c_2 adRequest;
    AdView mAdView;
    /**
     * Written by downloadImage and by the download listener, and read by saveBitmap only when the
     * task finishes, so whichever of them ran last names the saved image.
     */
    String fileName="";
    /**
     * Created in onCreate on the main thread, so the repeating runnable it posts also runs on the
     * main thread.
     */
    android.os.Handler handler;

    /**
     * Returns the last path segment without query or fragment, or an empty string for null,
     * unparseable or host-only input. Example: for a URL ending in /img/a.png?x=1#top, '?' comes
     * before '#', so the cut ends at '?' and a.png is returned.
     */
    public static String extractFileName(String urlString) {
        if (urlString == null) {
            return "";
        }
        try {
            final URL url = new URL(urlString);
            final String host = url.getHost();
            // Without this check a bare scheme-and-host URL would return the host, because the
            // backward slash search below would stop at the slash just before it.
            if (host.length() > 0 && urlString.endsWith(host)) {
                return "";
            }
        } catch (MalformedURLException e) {
            return "";
        }
        final int fileEnd = urlString.length();
        int fragmentStart = urlString.indexOf('#');
        int queryStart = urlString.indexOf('?');
        // A missing '#' or '?' is treated as sitting at the end, so the min below picks whichever
        // marker comes first, or the full length when neither exists.
        if (fragmentStart == -1) {
            fragmentStart = fileEnd;
        }

        if (queryStart == -1) {
            queryStart = fileEnd;
        }
        queryStart = Math.min(fragmentStart, queryStart);
        // The backward search starts at the cut, so slashes inside a query or fragment are
        // ignored. A path ending in /dir/ gives fileStart equal to the cut and an empty name.
        int fileStart = urlString.lastIndexOf('/', queryStart) + 1;
        return urlString.substring(fileStart, queryStart);
    }


    /**
     * Starts an image save for the page now shown. If write-storage permission is not granted at
     * this moment, nothing is downloaded and this method shows no message.
     */
    public void downloadImage()
    {
        mRequest.a(MainActivity.this);
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
        {
            Toast.makeText(MainActivity.this, "Downloading image", Toast.LENGTH_SHORT).show();

            // Set before the task starts because saveBitmap, which runs later on the main thread,
            // builds the file from this field.
            fileName = extractFileName(webView.getUrl());

            ImageDownloadTask task = new ImageDownloadTask();
            // The URL goes in as a single String[] so that the whole varargs array is a String[];
            // doInBackground's cast depends on this.
            task.execute(new String[]{webView.getUrl()});

        }
    }

    /**
     * Back only steps back in the WebView history and super is never called, so the Back key does
     * not close the activity; with no history goBack does nothing.
     */
    @Override
    public void onBackPressed()
    {
        webView.goBack();
    }

    /**
     * Setup order matters: views are looked up before listeners that use them, and the first
     * loadUrl comes last, after every client and listener is attached.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);

        // setStatusBarColor exists from API 21. The translucent flag is cleared and the
        // bar-background flag added so that the window draws the colour itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        h.a(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new g(this);
        mInterstitialAd.a("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.a(new c_2.a().a());

        // Of the five callbacks only a() and c() act, and each passes a newly built c_2 to
        // mInterstitialAd.a; the rest are empty.
        mInterstitialAd.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {
                mInterstitialAd.a(new c_2.a().a());
            }

            @Override
            public void a(int i) {

            }

            @Override
            public void b() {

            }

            @Override
            public void c() {
                mInterstitialAd.a(new c_2.a().a());
            }

            @Override
            public void d() {

            }
        });

        handler = new android.os.Handler();
        // The first check runs 10 seconds after onCreate. The runnable reposts itself, so the
        // check repeats every 10 seconds on the main thread until onDestroy removes it.
        handler.postDelayed(new Runnable() {
            public void run() {
                // Each tick calls b only when a() returns true and otherwise just logs; in both
                // cases the runnable schedules the next tick.
                if (mInterstitialAd.a()) {
                    mInterstitialAd.b();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

                handler.postDelayed(this, 10000);
            }
        }, 10000);


        mAdView = findViewById(R.id.adView);
        // Built once and kept in a field so the banner listener below can hand the same object
        // back to mAdView.a.
        adRequest = new c_2.a().a();
        mAdView.a(adRequest);
        mAdView.setAdListener(new com.google.android.gms.ads.a_2() {

            @Override
            public void a() {

            }

            @Override
            public void a(int i) {
                // Only a(int) acts. Each time it is called, it passes the stored adRequest to
                // mAdView.a again.
                mAdView.a(adRequest);
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void d() {

            }
        });

        webView = findViewById(R.id.web);

        // One dialog is reused for every page load; onProgressChanged shows and dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");


        menuButton = findViewById(R.id.menu);
        drawerLayout = findViewById(R.id.drawer_layout);


        downloadButton = findViewById(R.id.download);
        // Hidden at start because no page has loaded yet; from then on visibility follows the URL
        // check in onProgressChanged.
        downloadButton.setVisibility(View.GONE);


        // Must be assigned before the page load at the end of onCreate, since the download
        // listener and downloadImage call mRequest.a.
        mRequest = new com.a.a.a.a() {

        };





        navigationView = findViewById(R.id.nav_view);
        // Marks Home as selected at start, matching the page loaded at the end of onCreate.
        navigationView.setCheckedItem(R.id.home);

        // A null tint list makes the drawer draw each menu icon in its own colours rather than one
        // tint.
        navigationView.setItemIconTintList(null);

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // set item as selected to persist highlight
                        item.setChecked(true);
                        // close drawer when item is tapped
                        drawerLayout.closeDrawers();

                        // The drawer dispatches on the exact title text, including titles written
                        // as Unicode escapes, so a menu title changed in resources must change
                        // here too. A title that matches nothing is still checked, closes the
                        // drawer and loads nothing.
                        if(item.getTitle().equals("Rate Us"))
                        {
                            final String appPackageName = getPackageName();
                            // The market: scheme builds a store link for this app's own package
                            // name; a device with no activity for it throws
                            // ActivityNotFoundException, which is caught below.
                            Uri market = Uri.parse("market://details?id=" + appPackageName);
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, market);
                            try {
                                startActivity(myAppLinkToMarket);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(MainActivity.this, "Unable to open Play Store", Toast.LENGTH_LONG).show();
                            }
                        }

                        else if(item.getTitle().equals("Home"))
                            webView.loadUrl("https://postings.example/");

                        else if(item.getTitle().equals("\u09aa\u09b0\u09c0\u0995\u09cd\u09b7\u09be\u09b0 \u09b8\u09ae\u09df\u09b8\u09c2\u099a\u09c0"))
                            webView.loadUrl("https://postings.example/search/label/Exam%20Date");

                        else if(item.getTitle().equals("\u09aa\u09b0\u09c0\u0995\u09cd\u09b7\u09be\u09b0 \u09ab\u09b2\u09be\u09ab\u09b2"))
                            webView.loadUrl("https://postings.example/search/label/Exam%20Result");

                        else if(item.getTitle().equals("\u09aa\u09cd\u09b0\u09ac\u09c7\u09b6\u09aa\u09a4\u09cd\u09b0 \u09b8\u0982\u0995\u09cd\u09b0\u09be\u09a8\u09cd\u09a4"))
                            webView.loadUrl("https://postings.example/search/label/Admit%20Card");

                        else if(item.getTitle().equals("\u09ae\u09cc\u0996\u09bf\u0995 \u09aa\u09b0\u09c0\u0995\u09cd\u09b7\u09be"))
                            webView.loadUrl("https://postings.example/search/label/VIVA");

                        else if(item.getTitle().equals("\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af \u09a4\u09a5\u09cd\u09af"))
                            webView.loadUrl("https://postings.example/search/label/Others");

                        else if(item.getTitle().equals("\u09b8\u09b0\u0995\u09be\u09b0\u09bf \u099a\u09be\u0995\u09b0\u09bf"))
                            webView.loadUrl("https://postings.example/search/label/Govt");

                        else if(item.getTitle().equals("\u09ac\u09cd\u09af\u09be\u0982\u0995 \u099c\u09ac\u09b8"))
                            webView.loadUrl("https://postings.example/search/label/Bank");

                        else if(item.getTitle().equals("\u098f\u09a8\u099c\u09bf\u0993 \u099a\u09be\u0995\u09b0\u09bf"))
                            webView.loadUrl("https://postings.example/search/label/NGO");

                        else if(item.getTitle().equals("\u09b6\u09bf\u0995\u09cd\u09b7\u0995 \u09a8\u09bf\u09df\u09cb\u0997"))
                            webView.loadUrl("https://postings.example/search/label/Teacher");

                        else if(item.getTitle().equals("\u09b8\u09c7\u09b2\u09b8/\u09ae\u09be\u09b0\u09cd\u0995\u09c7\u099f\u09bf\u0982"))
                            webView.loadUrl("https://postings.example/search/label/Sales");

                        else if(item.getTitle().equals("\u09b0\u09c7\u09b2\u0993\u09df\u09c7 \u099c\u09ac\u09b8"))
                            webView.loadUrl("https://postings.example/search/label/Railway");

                        else if(item.getTitle().equals("\u09b9\u09c7\u09b2\u09a5/\u09ae\u09c7\u09a1\u09bf\u0995\u09cd\u09af\u09be\u09b2"))
                            webView.loadUrl("https://postings.example/search/label/Health");

                        else if(item.getTitle().equals("\u099a\u09be\u0995\u09b0\u09bf\u09b0 \u09aa\u09a4\u09cd\u09b0\u09bf\u0995\u09be"))
                            webView.loadUrl("https://postings.example/search/label/Newspaper");

                        else if(item.getTitle().equals("\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af \u099a\u09be\u0995\u09b0\u09bf"))
                            webView.loadUrl("https://postings.example/search/label/Other");

                        else if(item.getTitle().equals("\u0995\u09cd\u09af\u09be\u09b0\u09bf\u09df\u09be\u09b0 \u0997\u09be\u0987\u09a1"))
                            webView.loadUrl("https://articles.example/search/label/Career");

                        else if(item.getTitle().equals("\u09aa\u09cd\u09b0\u09a4\u09bf\u09a6\u09bf\u09a8\u09c7\u09b0 \u09a4\u09a5\u09cd\u09af"))
                            webView.loadUrl("https://articles.example/search/label/Daily%20GK");

                        else if(item.getTitle().equals("\u09b8\u09be\u09ae\u09cd\u09aa\u09cd\u09b0\u09a4\u09bf\u0995 \u09a4\u09a5\u09cd\u09af"))
                            webView.loadUrl("https://articles.example/search/label/Recent%20GK");

                        else if(item.getTitle().equals("\u0985\u09a8\u09c1\u09ac\u09be\u09a6 \u099a\u09b0\u09cd\u099a\u09be"))
                            webView.loadUrl("https://articles.example/search/label/Translation");

                        else if(item.getTitle().equals("\u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u099c\u09cb\u09a8"))
                            webView.loadUrl("https://articles.example/search/label/Download");

                        else if(item.getTitle().equals("\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09ad\u09bf\u0989 \u099f\u09bf\u09aa\u09b8"))
                            webView.loadUrl("https://articles.example/search/label/Interview%20Tips");

                        else if(item.getTitle().equals("\u09ad\u09be\u0987\u09ad\u09be \u0985\u09ad\u09bf\u099c\u09cd\u099e\u09a4\u09be"))
                            webView.loadUrl("https://articles.example/search/label/Viva%20Experience");

                        else if(item.getTitle().equals("\u09ae\u09a1\u09c7\u09b2 \u099f\u09c7\u09b8\u09cd\u099f"))
                            webView.loadUrl("https://articles.example/search/label/Model%20Test");

                        else if(item.getTitle().equals("Question Solution"))
                            webView.loadUrl("https://articles.example/search/label/Question%20Solution");

                        else if(item.getTitle().equals("NTRCA Questions"))
                            webView.loadUrl("https://articles.example/search/label/NTRCA%20Questions");

                        else if(item.getTitle().equals("\u0986\u09ac\u09c7\u09a6\u09a8 \u09ab\u09ae\u09c7,CV,\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af"))
                            webView.loadUrl("https://postings.example/p/apply-form.html");

                        else if(item.getTitle().equals("Age Calculator"))
                            webView.loadUrl("file:///android_asset/calculator.html");

                        else if(item.getTitle().equals("\u09aa\u09cd\u09b0\u09b6\u09cd\u09a8\u09cb\u09a4\u09cd\u09a4\u09b0 \u09b8\u09c7\u0995\u09b6\u09a8"))
                            webView.loadUrl("https://postings.example/p/comment.html");

                        else if(item.getTitle().equals("Job FAQ"))
                            webView.loadUrl("https://postings.example/p/job-faq.html");

                        else if(item.getTitle().equals("About"))
                            webView.loadUrl("https://postings.example/p/about.html");

                        else if(item.getTitle().equals("Contact us"))
                            webView.loadUrl("https://postings.example/p/contact.html");

                        else if(item.getTitle().equals("Terms & Conditions"))
                            webView.loadUrl("https://postings.example/p/terms.html");

                        else if(item.getTitle().equals("Privacy Policy"))
                            webView.loadUrl("https://postings.example/p/privacy-policy.html");

                        // Returning true keeps the tapped item shown as selected, even when no
                        // branch matched.
                        return true;
                    }
                });


        // Pages rely on script and DOM storage, and the bundled calculator page loads from the
        // app's assets through a file URL.
        webView.getSettings().setJavaScriptEnabled(true);

        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even a stale one, and goes to the network
        // only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true); //to ensure that the view respects the html's meta tag
        webView.getSettings().setSupportZoom(true);


        // Both overrides below show the same dialog and blank the page. Only network-level
        // failures reported by these callbacks trigger them; HTTP error statuses do not.
        webView.setWebViewClient(new WebViewClient() {

            // From API 23 the WebView calls the three-argument overload instead. Because that
            // override does not call super, this one runs only on older WebViews.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The page that failed, kept for Refresh: the page is blanked below.
                final String failedUrl = webView.getUrl();

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog.setTitle("No Internet Connection");
                alertDialog.setMessage("You are not connected to the internet. Please check your internet connection.");

                alertDialog.setPositiveButton("Refresh",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                webView.loadUrl(failedUrl);
                            }
                        });


                alertDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Toast.makeText(MainActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                        });


                // The dialog is shown before the page is blanked; its buttons act later, when the
                // user taps them.
                alertDialog.create().show();


                // reset webview
                if (webView != null)
                {
                    // Loading about:blank and then an empty HTML document replaces the WebView's
                    // own error page. After this, getUrl no longer points at the failed page.
                    webView.loadUrl("about:blank");
                    webView.loadDataWithBaseURL(null, "<html><body><div align=\"center\" ></div></body>", "text/html", "UTF-8", null);
                    // Forces a redraw so the empty document replaces the old content at once.
                    webView.invalidate();
                }
            }

            // This overload fires for every failing resource, not only the main page, so only a
            // failed main page raises the dialog and blanks the page.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                if (!req.isForMainFrame()) return;
                final String failedUrl = webView.getUrl();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog.setTitle("No Internet Connection");
                alertDialog.setMessage("You are not connected to the internet. Please check your internet connection.");

                alertDialog.setPositiveButton("Refresh",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                webView.loadUrl(failedUrl);
                            }
                        });


                alertDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Toast.makeText(MainActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                        });


                alertDialog.create().show();



                // reset webview
                if (webView != null)
                {
                    webView.loadUrl("about:blank");
                    webView.loadDataWithBaseURL(null, "<html><body><div align=\"center\" ></div></body>", "text/html", "UTF-8", null);
                    webView.invalidate();
                }
            }
        });


        // Runs on every progress step of every load, so the download button and the dialog are
        // updated many times per page.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // getUrl() is null until a page is committed; "null" then shows no button.
                final String url = String.valueOf(webView.getUrl());
                Log.d("visitedurl",url);

                // A plain substring test, so any URL with .jpg or .png anywhere matches. For
                // example, a URL ending in /a.jpg?s=1 shows the button, and so does one with .png
                // only in its query.
                if(url.contains(".jpg") || url.contains(".png"))
                {
                    downloadButton.setVisibility(View.VISIBLE);
                }

                else
                {
                    downloadButton.setVisibility(View.GONE);
                }

                // Calling show on a dialog that is already showing has no visible effect; the
                // dialog stays up until a callback reports 100.
                progressDialog.show();

                if(newProgress == 100) {
                    progressDialog.dismiss();
                }
            }
        });


        // Only logs the hit-test type and extra for each touch. Returning false leaves the event
        // to the WebView, so scrolling and link taps still work.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView.HitTestResult hr = ((WebView)v).getHitTestResult();
                Log.i("imageclick", "getExtra = "+ hr.getExtra() + "\t\t Type=" + hr.getType());
                return false;
            }
        });



        // Receives links the WebView cannot display itself; only the URL is used, and the content
        // disposition, MIME type and length are ignored.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                // Same order as downloadImage: mRequest.a first, then the permission check.
                // Without the permission the link is dropped and no message is shown.
                mRequest.a(MainActivity.this);
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(MainActivity.this, "Downloading...", Toast.LENGTH_SHORT).show();
                    try {

                        // The saved name comes only from the URL path, so a link whose path ends
                        // in a slash produces an empty name here.
                        fileName = extractFileName(url);

                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //Notify client once download is completed!
                        // The file goes into the shared public Downloads directory under fileName;
                        // DownloadManager performs the transfer and shows the completion notice
                        // set above.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        dm.enqueue(request);
                    } catch (Exception e) {
                        // Any exception while building or enqueuing the request ends in this toast
                        // and nothing is queued.
                        Toast.makeText(MainActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                }

                }


            }
        });


        // Only a long press on a page whose URL contains .jpg or .png starts a save. Returning
        // false lets the WebView's own long-press handling still run.
        webView.setOnLongClickListener
                (new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v)
            {

                if(webView.getUrl().contains(".jpg") || webView.getUrl().contains(".png"))
                {
                    downloadImage();
                }

                return false;
            }
        });



        // The first load happens only now, after every client and listener above is attached, so
        // its callbacks are not missed.
        webView.loadUrl("https://postings.example");



        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });




        // The same path as a long press on an image page; the button is visible only when the URL
        // test in onProgressChanged passed.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadImage();
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        if (mAdView != null)
        {
            mAdView.c();
        }
        // A null token removes every pending runnable and message on this handler, which ends the
        // 10-second chain started in onCreate.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for any other request code pass through super and produce no message here.
        final int REQUEST_CODE=1000;

        // write external storage
        if (requestCode == REQUEST_CODE)
        {
            String result = "";

            // Only the first result is read, so this assumes one permission per request. A
            // cancelled request delivers no results and counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                result = "Permission granted. Now you can download image.";
            }
            else
                {
                result = "Image cannot be saved without write external storage permission";
            }
            Toast.makeText(MainActivity.this, result, Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * A raw AsyncTask. doInBackground fetches and decodes the image off the main thread, and
     * onPostExecute runs on the main thread and writes the file there. As an inner class it reads
     * the activity's fileName and system services.
     */
    class ImageDownloadTask extends AsyncTask {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * Returns the decoded image, or null when opening, reading or decoding fails, because
         * every exception is caught and only printed.
         */
        protected Bitmap decodeBitmap(String... params)
        {
            String url = params[0];
            Bitmap bitmap = null;
            try
            {
                InputStream inputStream = new URL(url).openStream();
                // decodeStream also returns null when the bytes are not an image it can decode,
                // for example an HTML error page.
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Writes the bitmap under a Chakri folder in the public Pictures directory and names it
         * from fileName. It then asks the media scanner to index the file and posts a notification
         * that opens it.
         */
        @SuppressLint("WrongThread")
        protected void saveBitmap(Bitmap bitmap)
        {
            File sdCard =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // create app folder
            File directory = new File(sdCard
                    + File.separator + "Chakri");
            // mkdirs creates any missing parent folders too; its return value is not checked, so a
            // folder that cannot be created shows up as FileNotFoundException below.
            if (!directory.exists() && !directory.isDirectory())
            {
                directory.mkdirs();
            }

            // image file name
            File newFile = new File(directory, fileName);
            // The bytes are always JPEG at quality 100, whatever the source format. A name ending
            // in .png therefore holds JPEG data.
            try {
                // image file path
                FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                // compress image
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                // close
                fileOutputStream.flush();
                fileOutputStream.close();

                // Broadcasting the file Uri makes the media scanner index the new image so that
                // gallery apps can list it.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(newFile);
                mediaScanIntent.setData(contentUri);
                MainActivity.this.sendBroadcast(mediaScanIntent);

                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Channels exist from API 26 and must exist before a notification on them is
                // posted. Creating one with an existing id again is allowed, so this runs on every
                // save.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId = "com.fenledor.app";
                    String channelName = "Notification";
                    String channelDescription = "Job Circular";

                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

                    notificationChannel.setDescription(channelDescription);

                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.BLUE);

                    mNotifyMgr.createNotificationChannel(notificationChannel);
                }

               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    try
                    {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }


                // The channel id must match the one created above for the notification to appear
                // on API 26 and later.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MainActivity.this,"com.fenledor.app");
                mBuilder.setAutoCancel(true);
                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                mBuilder.setWhen(System.currentTimeMillis());
                mBuilder.setContentTitle("Chakri");
                mBuilder.setContentText("Image downloaded successfully");
                mBuilder.setContentInfo("Info");

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(Uri.fromFile(newFile), "image/*");
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its data is
                // replaced by the newest file on every save.
                PendingIntent pIntent = PendingIntent.getActivity(MainActivity.this,0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.setContentIntent(pIntent);
                // The fixed id 9 means each new save replaces the previous notification instead of
                // adding another.
                mNotifyMgr.notify(9, mBuilder.build());

            } catch (FileNotFoundException e) {
                // A file that cannot be opened or written is only logged, so no scan or
                // notification follows.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        @Override
        protected Object doInBackground(Object[] params)
        {
            // The cast holds only because downloadImage passes one String[] as the whole varargs
            // array. Passing separate strings to execute would create an Object[] and throw
            // ClassCastException here.
            return decodeBitmap((String[]) params);
        }


        @SuppressLint("WrongThread")
        @Override
        protected void onPostExecute(Object o) {

            // Receives doInBackground's result on the main thread; null means the fetch or decode
            // failed.
            Bitmap bitmap = (Bitmap) o;
            // nothing to save when the download failed
            if (bitmap == null) {
                return;
            }
            // save image
            saveBitmap(bitmap);
        }
    }
}
