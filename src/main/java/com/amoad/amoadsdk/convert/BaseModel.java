/*
 * Declares an empty abstract base type that carries no state or behaviour.
 */
package com.amoad.amoadsdk.convert;

public abstract class BaseModel {
}
