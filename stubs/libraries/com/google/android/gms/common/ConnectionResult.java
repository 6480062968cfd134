/*
 * Stand-in for Google Play services' ConnectionResult (not served for the JVM): the type a failed
 * connection reports. The stand-in client never fails.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
