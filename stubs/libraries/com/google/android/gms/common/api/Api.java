/*
 * Stand-in for Google Play services' Api (not served for the JVM): names a service a client adds.
 */
package com.google.android.gms.common.api;

public class Api {
}
