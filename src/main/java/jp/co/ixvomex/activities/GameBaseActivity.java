/*
 * Extends the shared base activity with two protected state values, 0 for initial and 1 for
 * active.
 */
package jp.co.ixvomex.activities;

public class GameBaseActivity extends MyBaseActivity {

	protected int initialState = 0;
	protected int activeState = 1;
}
