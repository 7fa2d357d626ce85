/*
 * Empty base class with no members, extended by ExtendedBaseUtil.
 */
package com.amoad.amoadsdk.util2;

public class BaseUtil {}
