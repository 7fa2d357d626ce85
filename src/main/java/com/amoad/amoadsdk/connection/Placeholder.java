/*
 * Declares an empty final class with no fields or methods.
 */
package com.amoad.amoadsdk.connection;

public final class Placeholder {
}
