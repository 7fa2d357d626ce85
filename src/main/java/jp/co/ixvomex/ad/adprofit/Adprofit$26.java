/*
 * Its run method has an empty body, so executing this Runnable does nothing.
 */
package jp.co.ixvomex.ad.adprofit;

class Adprofit$26 implements Runnable {
    final Adprofit adprofit;

    Adprofit$26(Adprofit adprofit) {
        this.adprofit = adprofit;
    }

    @Override
    public void run() {
    }
}
