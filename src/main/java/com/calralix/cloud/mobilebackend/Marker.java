/*
 * Declares no methods or constants; implementing it adds only this type.
 */
package com.calralix.cloud.mobilebackend;

public interface Marker {

}
