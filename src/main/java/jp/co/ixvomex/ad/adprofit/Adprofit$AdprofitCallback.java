package jp.co.ixvomex.ad.adprofit;

/**
 * Lets the app adjust an Adprofit's setter values after a settings download, before the
 * percentages are computed (see setCallback).
 */
public interface Adprofit$AdprofitCallback {
    /**
     * The callback gets the instance, so one callback can serve several Adprofit instances.
     */
    void onStartCalcPercentage(Adprofit adprofit);
}
