/*
 * Holds the GET query fields for the daily check: a fixed SDK version and OS, plus the first
 * advertising id.
 */
package com.amoad.amoadsdk.convert;

import java.util.HashMap;

/**
 * 報酬付与chack用のパラメータクラス 【 ver, OSinfo, ADID 】
 */
final class DeliverParams extends HashMap<String, String> {
	final DeliverCheckTask owner;

	DeliverParams(DeliverCheckTask task, String[] AdIds) {
		this.owner = task;
		this.put("sdk_ver", "2.5");
		this.put("os", "android");
		this.put("iid", AdIds[0]);
	}
}
