/*
 * Marker type shared by the giftext, HTML and image ad payloads.
 */
package com.amoad.net;

public interface AdContent {

}
