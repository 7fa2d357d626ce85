/*
 * Shares a message through one of three services, with a store link appended, using the activity
 * held in MyHelpers.currentActivity. postSNS picks the link from the default locale and dispatches
 * on a service code. The two in-app routes show a toast when there is no connection, and otherwise
 * start an activity with the text as an extra. The third route asks the package manager which app
 * handles its URI scheme, and launches only if the first match is the expected package.
 */
package jp.co.ixvomex.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import jp.co.ixvomex.activities.FacebookActivity;
import jp.co.ixvomex.activities.TwitterActivity;

public abstract class SNSHelpers {
	/**
	 * The switch compares for equality, so 0x3 is a separate code rather than the two values above
	 * combined.
	 */
	public static final int POST_TWITTER = 0x1; 
	public static final int POST_FACEBOOK = 0x2;
	public static final int POST_LINE = 0x3;
	
	public static void postSNS(final int serviceType, final String text){
		Activity activity = MyHelpers.currentActivity;
		if (activity == null){
			return;
		}
		
		String link = "";
		// Only an exact ja_JP match gets the Japanese page; a default of plain "ja" falls through
		// to the English one.
		if (Locale.JAPAN.toString().equals(Locale.getDefault().toString())) {
			link = "https://play.google.com/store/apps/details?id=jp.co.ixvomex.puzzledrop&hl=ja";
		}else{
			link = "https://play.google.com/store/apps/details?id=jp.co.ixvomex.puzzledrop&hl=en";
		}

		switch (serviceType) {
			case POST_TWITTER:
				// The empty middle argument leaves text, a newline and the link, the same shape as
				// the other two services.
				postTwitter(String.format("%s%s\n%s", text, "", link));
				break;
		
			case POST_FACEBOOK:
				postFacebook(String.format("%s\n%s", text, link));
				break;
				
			case POST_LINE:
				postLine(String.format("%s\n%s", text, link));
				break;
	
			default:
				break;
		}
		
	}
	
	public static void postFacebook(final String text){
		final Activity activity = MyHelpers.currentActivity;
		if (MyHelpers.getConnectionStatus() == MyHelpers.NetworkStatus.NO_CONNECTION){
			// Posting through runOnUiThread puts the toast on the UI thread whichever thread calls
			// this.
			activity.runOnUiThread(new Runnable() {
				@Override
		        public void run() {
					Toast.makeText(activity, activity.getString(R.string.msg_800001_activity_common), Toast.LENGTH_SHORT).show();
		        }
		    });
			return;
		}
		
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("facebookPostText", text);

		activity.startActivity(intent);
	}
	
	
	public static void postTwitter(final String text){
		final Activity activity = MyHelpers.currentActivity;
		if (MyHelpers.getConnectionStatus() == MyHelpers.NetworkStatus.NO_CONNECTION){
			activity.runOnUiThread(new Runnable() {
				@Override
		        public void run() {
					Toast.makeText(activity, activity.getString(R.string.msg_800001_activity_common), Toast.LENGTH_SHORT).show();
		        }
		    });
			return;
		}
		
		Intent intent = new Intent(activity, TwitterActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("tweetText", text);

		activity.startActivity(intent);
	}
	
	public static void postLine(final String text){
		Activity activity = MyHelpers.currentActivity;
		
		String checkUrl = "line://msg/text/";
		Intent checkLineForwarderIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(checkUrl));
		
		// Only index 0 is checked; an empty list or any other package there leaves hasLine false
		// and shows the alert.
		List<ResolveInfo> list = MyHelpers.getSharedContext().getPackageManager().queryIntentActivities(checkLineForwarderIntent, 0);
	    boolean hasLine = false;
	    if (list.size() > 0) {
	    	ResolveInfo info = list.get(0);
	    	if (info != null && info.activityInfo != null && info.activityInfo.packageName != null){
	    		hasLine = "jp.naver.line.android".equals(info.activityInfo.packageName);
	    	}
	    }

	    if (!hasLine) {
	    	MyHelpers.alert("ERROR", activity.getString(R.string.msg_300001_shop_footer));
	    	return;
	    }

	    String urlEncodedText = null;
	    try {
			// URLEncoder turns spaces into '+' and a newline into %0A.
			urlEncodedText = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    String fullText = String.format("line://msg/text/%s", urlEncodedText);
	    
	    Intent launchLineForwarderIntent = new Intent(Intent.ACTION_VIEW);
	    launchLineForwarderIntent.setData(Uri.parse(fullText));
	    activity.startActivity(launchLineForwarderIntent);
	}
}
