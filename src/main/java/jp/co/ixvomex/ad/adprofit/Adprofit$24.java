/*
 * A Runnable whose run method is empty, so posting or running it has no effect.
 */
package jp.co.ixvomex.ad.adprofit;

class Adprofit$24 implements Runnable {
    final Adprofit adprofit;

    Adprofit$24(Adprofit adprofit) {
        this.adprofit = adprofit;
    }

    @Override
    public void run() {
    }
}
