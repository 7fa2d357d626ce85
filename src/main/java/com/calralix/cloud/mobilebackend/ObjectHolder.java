package com.calralix.cloud.mobilebackend;

import java.util.ArrayList;
import java.util.List;

/**
 * A parent that objects attach to (NCMBObject.attachTo); it keeps them and the client that answered for it.
 */
public class ObjectHolder {

    final List<NCMBObject> children = new ArrayList<NCMBObject>();
    NCMBClient client;

    /**
     * Only records the client; the children list is left as it is.
     */
    static void handleResult(ObjectHolder holder, NCMBClient client) {
        holder.client = client;
    }
}
