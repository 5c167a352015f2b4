// Stand-in for the ads SDK's ad listener (no registry serves the SDK). The stand-in never calls it back.
package com.google.android.gms.ads;

public abstract class a_2 {
    /** The ad was closed. */
    public abstract void a();

    /** The ad failed to load, with its error code. */
    public abstract void a(int errorCode);

    public abstract void b();

    public abstract void c();

    public abstract void d();
}
