/* Stand-in for the adcrops SDK's offer list screen (outside, no part in the tree): an empty screen. */
package net.adcrops.sdk.activity;

import android.app.Activity;

public class AdcViewListActivity extends Activity {
}
