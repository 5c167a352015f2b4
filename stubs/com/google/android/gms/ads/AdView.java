// Stand-in for the ads SDK's banner view (no registry serves the SDK). It is an empty view: with no
// ad server, nothing is ever loaded and its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks for a banner; none ever arrives. */
    public void a(c_2 request) {
    }

    public void setAdListener(a_2 listener) {
    }

    /** Destroys the banner. */
    public void c() {
    }
}
