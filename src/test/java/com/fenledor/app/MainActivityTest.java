package com.fenledor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.content.ContextCompat;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startLoadsHomeWithHomeCheckedAndNoDownloadButton() {
        assertEquals("https://postings.example", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.home).isChecked());
        assertEquals(View.GONE, activity.downloadButton.getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), activity.getWindow().getStatusBarColor());
    }
}
