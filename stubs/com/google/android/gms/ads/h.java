// Stand-in for the ads SDK's start-up entry point (no registry serves the SDK; an ad service is not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    /** Starts the ads SDK for an app id. With no ad server there is nothing to start. */
    public static void a(Context context, String appId) {
    }
}
