/*
 * Declares the three ad types as a plain enum with no behaviour.
 */
package com.amoad.amoadsdk.convert;

/**
 * アドタイプを表す的な列挙型。
 */
public enum AdType
{
  adw,

  wall,

  pre
}
