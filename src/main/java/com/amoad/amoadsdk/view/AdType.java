/*
 * Ad kinds with numeric codes 2, 1 and 0; AdTypeResolver matches names against their labels with
 * exact, case-sensitive equality.
 */
package com.amoad.amoadsdk.view;

public enum AdType {

  ICON(2, "Icon"),
  TRIGGER(1, "Trigger"),
  ERROR(0, "error");

  private final int code;
  private final String label;

  AdType(int code, String label) {
    this.code = code;
    this.label = label;
  }
  public final int getCode() {
    return this.code;
  }

  public final String getLabel() {
    return this.label;
  }
}
