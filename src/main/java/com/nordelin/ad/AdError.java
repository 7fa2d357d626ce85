/*
 * Wraps an error message string, which toString returns unchanged.
 */
package com.nordelin.ad;

public final class AdError {

  /**
   * Error message
   */
  private String errorStr;

  AdError(String error) {
    this.errorStr = error;
  }

  public final String toString() {
    return (errorStr);
  }
}
