// Stand-in for Google Mobile Ads (no ad network here): a load with a non-empty ad unit id gives a blank ad.
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message) { super(code, message); }
}
