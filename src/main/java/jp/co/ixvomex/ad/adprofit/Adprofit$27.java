/*
 * Runnable with an empty run method, so running it changes no state.
 */
package jp.co.ixvomex.ad.adprofit;

class Adprofit$27 implements Runnable {
    final Adprofit adprofit;

    Adprofit$27(Adprofit adprofit) {
        this.adprofit = adprofit;
    }

    @Override
    public void run() {
    }
}
