/*
 * Sets up MainActivity as the tests do, then prints the loaded URL and each drawer item with a
 * checked or unchecked mark. It asserts nothing, so it passes unless setup throws.
 */
package com.fenledor.app;

import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: does the host's part (creates MainActivity) and prints what the screen holds. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("URL loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        Menu menu = activity.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println((item.isChecked() ? "[x] " : "[ ] ") + item.getTitle());
        }
    }
}
