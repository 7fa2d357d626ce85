/*
 * Empty subclass of BaseUtil that UrlUtil extends; it adds no members.
 */
package com.amoad.amoadsdk.util2;

public class ExtendedBaseUtil extends BaseUtil{}
