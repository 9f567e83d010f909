/*
 * Stand-in for Play services' com.google.android.gms.common.ConnectionResult (play-services-base):
 * the device service that the JVM (Robolectric) does not have. Only the constant the app reads.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
