/* Stand-in for Google Play services' exception (an outside SDK). */
package com.google.android.gms.common;

/**
 * Unlike Play services' exception, this one carries no errorCode.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
