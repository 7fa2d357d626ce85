/*
 * Positive button of the end-of-playback dialog. It reaches AdActivity through its
 * CompletionDialogListener parent and builds the click-tracking URL from the ad data and the
 * activity's identifiers. It opens that URL with a view intent, then finishes the activity.
 */
package com.nordelin.ad;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

final class OpenUrlDialogListener implements DialogInterface.OnClickListener {
	 private CompletionDialogListener parent;
	 OpenUrlDialogListener(CompletionDialogListener parent) {this.parent = parent;}	 
	 public final void onClick(DialogInterface dialog, int which) {
	      String endUrl = null;
	      try {
	        // endUrl is kept URL-encoded; the decoded value is the base to which clickPath and the
	        // query are appended.
	        endUrl = URLDecoder.decode((String) ((parent.activity.adData.get("endUrl"))), "UTF-8");
	      } catch (UnsupportedEncodingException e) {
	      }
	      // The a parameter takes the fullId entry, and rd=true closes the query.
	      Uri uri = Uri.parse(String.format("%s%s?t=%s&s=%s&ty=%s&c=%s&a=%s&dt=%s&dv=%s&cr=%s&rd=true",
	          endUrl,
	          parent.activity.adData.get("clickPath"),
	          parent.activity.adData.get("transactionId"),
	          parent.activity.appId,
	          parent.activity.udid,
	          parent.activity.adData.get("campaignId"),
	          parent.activity.adData.get("fullId"),
	          "Android",
	          android.os.Build.VERSION.RELEASE,
	          parent.activity.carrier
	          ));
	      final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	      parent.activity.startActivity(intent);
	      // Finishing after the intent starts leaves the opened URL in front instead of the ad
	      // screen.
	      parent.activity.finish();
	 }
}
