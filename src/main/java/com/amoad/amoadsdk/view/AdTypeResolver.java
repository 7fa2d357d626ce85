/*
 * Maps a name to the AdType whose label equals it exactly, case included; a null name, or any
 * exception during the scan, gives ERROR.
 */
package com.amoad.amoadsdk.view;

public final class AdTypeResolver {

  public static AdType fromName(String name) {
    AdType adType = AdType.ERROR;
    try {
      if (name == null) { return AdType.ERROR; }

      for(AdType type: AdType.values()) {
        if (name.equals(type.getLabel())) {
          adType = type;
          return adType;
        }
      }
      return null;
    } catch (Exception e) {
      adType = AdType.ERROR;
    }
    return adType;
  }
}
