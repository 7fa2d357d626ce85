/* Stand-in for the Tapjoy SDK (outside, no part in the tree): the offer wall entry the icon ads call. */
package com.tapjoy;

import adstandin.AdStandIn;

public class TapjoyConnect {
    private static final TapjoyConnect instance = new TapjoyConnect();

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public void showOffersWithCurrencyID(String currencyId, boolean selector) {
        AdStandIn.fails(this, "show " + currencyId);
    }
}
