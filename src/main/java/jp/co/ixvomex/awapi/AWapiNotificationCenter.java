/*
 * Delivers notifications by key through one shared instance held in a static field.
 * postNotification looks up the receiver list stored under the key in the receivers map and, in
 * list order, either runs a Runnable target on the calling thread or sends a Handler target a new
 * Message whose obj is the payload. Targets of any other type are skipped.
 */
package jp.co.ixvomex.awapi;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class AWapiNotificationCenter {

    /** シングルトン */
    static AWapiNotificationCenter instance = new AWapiNotificationCenter();

    class Receiver {
        Object target;
    }

    /** key → 受信者のハッシュ */
    HashMap<String, ArrayList<Receiver>> receivers = new HashMap<String, ArrayList<Receiver>>();

    public static AWapiNotificationCenter getInstance() {
        return AWapiNotificationCenter.instance;
    }

    /**
     * 通知を送る
     * 
     * @param key
     * @param payload
     */
    public final void postNotification(String key, Object payload) {
        ArrayList<Receiver> rlist = this.receivers.get(key);
        // A key with no list posts nothing and raises no error.
        if (rlist != null) {
            for (Receiver receiver : rlist) {
                // A Runnable target never sees the payload; only Handler targets receive it.
                if (receiver.target instanceof Runnable) {
                    ((Runnable) receiver.target).run();
                } else if (receiver.target instanceof Handler) {
                    Message msg = new Message();
                    msg.obj = payload;
                    ((Handler) receiver.target).sendMessage(msg);
                }
            }
        }
    }
}
