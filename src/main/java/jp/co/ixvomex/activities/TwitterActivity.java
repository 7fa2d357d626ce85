package jp.co.ixvomex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Posts the text of the "tweetText" extra through the web tweet page (the browser, or a Twitter app that
 * takes the link) and closes.
 */
public class TwitterActivity extends GameBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra("tweetText");
		// Uri.encode percent-encodes the text, so spaces, & and # stay inside the text parameter.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))));
		// The activity closes at once, so back does not return to an empty screen.
		finish();
	}
}
