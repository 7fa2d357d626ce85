/*
 * Logs the user in to Facebook through the Session API, shows their name, and posts the message
 * passed in the launching intent to their feed. onCreate restores or creates the active session
 * and starts login if it is not open. statusCallback then reacts to each session change by loading
 * the user or, after a permission grant, publishing. The user name is kept in the static userName
 * and cached in the "facebook" preferences; the cache is cleared whenever the session is not open
 * and on logout. Dialog id 0 is a progress dialog shown around network requests, and a successful
 * post or logout finishes the activity.
 */
package jp.co.ixvomex.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.List;

import jp.co.ixvomex.util.MyHelpers;
import jp.co.ixvomex.util.MyHelpers.NetworkStatus;

public class FacebookActivity extends GameBaseActivity {

	/**
	 * Filled from preferences in onCreate and from the Graph response in loadUser. An empty value
	 * makes statusCallback and onResume request the user again.
	 */
	static String userName = null;
	/**
	 * The permission requested when the user taps post without already having it.
	 */
	static final List<String> publishPermissions = Arrays.asList("publish_actions");
	
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;

	ImageButton logoutButton = null;
	ImageButton postButton = null;
	ImageButton closeButton =null;
	TextView userNameView = null;
	TextView infoView = null;
	EditText messageInput=null;
	/**
	 * Allows exactly one automatic retry of a failed post. It is cleared before the retry and
	 * reset to true after the final outcome.
	 */
	boolean retryPending = true;

	/**
	 * Holds the dialog handed to onPrepareDialog. It is checked for isShowing before every
	 * dismissDialog(0).
	 */
	Dialog progressDialog=null;
	private UiLifecycleHelper uiHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook);

		// The private preferences file caches the user name under the key facebook_user_name.
		preferences = getSharedPreferences("facebook", MODE_PRIVATE);

		Intent intent = getIntent();
		String postText = intent.getStringExtra("facebookPostText");

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		userNameView = (TextView) findViewById(R.id.facebookUserName);
		logoutButton = (ImageButton)findViewById(R.id.facebookLogoutButton);
		postButton = (ImageButton) findViewById(R.id.facebookPostButton);
		postButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no connection, a toast is shown and no request is made.
				if(MyHelpers.getConnectionStatus() == NetworkStatus.NO_CONNECTION) {
					Toast.makeText(FacebookActivity.this, getString(R.string.facebookNoNetwork), Toast.LENGTH_SHORT).show();
					return;
				}

				Session session = Session.getActiveSession();
				// If no session is active, the tap does nothing.
				if (session != null) {
					
					// Check for publish permissions:
					boolean hasPublishPermission = false;
					Session activeSession = Session.getActiveSession();
					if (activeSession != null
							&& activeSession.getPermissions().contains("publish_actions")) {
						hasPublishPermission = true;
					}
					
					// With publish_actions already granted, the post goes out at once. Otherwise
					// the permission request's result arrives in statusCallback as
					// OPENED_TOKEN_UPDATED, which then calls publishFeed.
					if (hasPublishPermission) {
						publishFeed();
					} else {
						// We need permissions
						Session.NewPermissionsRequest mNewPermissionsRequest = new Session.NewPermissionsRequest(
								FacebookActivity.this, publishPermissions);

						// publish_actionsパーミッションを要求する
						session.requestNewPublishPermissions(mNewPermissionsRequest);
					}
				}
			}
		});

		closeButton = (ImageButton) findViewById(R.id.facebookCloseButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		messageInput = (EditText)findViewById(R.id.facebookLinkMessage);
		messageInput.setText(postText);
		
		// fetch Facebook session
		
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		// uiHelper must receive the activity's lifecycle events so the SDK can track the session.
		// The overrides below forward onActivityResult, onPause, onSaveInstanceState and onDestroy
		// to it.
		uiHelper.onCreate(savedInstanceState);

		// This runs only when no session is active yet. The session is restored from saved state
		// or created new, then made active. A cached token (CREATED_TOKEN_LOADED) is opened for
		// read without further user action.
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, statusCallback,
						savedInstanceState);
			}
			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
			}
		}
		// An unopened session clears the cached name and starts login, and the outcome comes back
		// through statusCallback.
		if (!session.isOpened()) {
			preferencesEditor = preferences.edit();
			preferencesEditor.remove("facebook_user_name");
			preferencesEditor.commit();
			login();
		}
		refreshLoginState();

		// After the removal above, this reads an empty string, so the label shows just "@" until
		// loadUser fills it in.
		userName = preferences.getString("facebook_user_name", "");
		userNameView.setText("@" + userName);

	}

	/**
	 * Called on every session state change. When the session is open, OPENED_TOKEN_UPDATED (a new
	 * permission grant) triggers the waiting post, and any other open state loads the user name if
	 * none is known yet.
	 */
	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			if (session.isOpened()) {
				if (state == SessionState.OPENED_TOKEN_UPDATED) {
					// Publish after receiving permissions.
					publishFeed();
				} else {
					if (userName.length() <= 0) {
						loadUser(session);
					}
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Hands the login or permission screen's result to the SDK so the pending session request
	    // can complete.
	    uiHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	    Session session = Session.getActiveSession();
	    // A failed or closed login shows a toast and finishes the activity. An opened session
	    // loads the name if it is still empty.
	    if (session.getState().equals(SessionState.CLOSED_LOGIN_FAILED) ||
	    		session.getState().equals(SessionState.CLOSED)) {
	    	Toast.makeText(this, getString(R.string.facebookCannotLogin), Toast.LENGTH_LONG).show();
	    	// ログインに失敗した場合は、終了
			finish();
	    } else 	if (session.getState().equals(SessionState.OPENED)) {
	    	if (userName.length() <= 0) {
	    		loadUser(session);
	    	}
	    }
	}

	@Override
	public void onPause() {
		super.onPause();
		
		uiHelper.onPause();
		// 最後に表示したダイアログがのこっていたら画面が違うので閉じる
		 if(this.progressDialog!=null &&this.progressDialog.isShowing()){
	         //表示中のダイアログを閉じる
			 dismissDialog(0);
	         // Clearing the reference makes the request callbacks' isShowing checks skip their own
	         // dismissDialog call.
	         progressDialog=null;
		 }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Opens the active session for read with statusCallback. A closed session cannot be reopened,
	 * so a new one is created and made active first, while an already open session goes through
	 * openActiveSession with login UI allowed.
	 */
	final void login() {
		// Starts openForRead. 
		Session.OpenRequest openRequest = new Session.OpenRequest(this)
				.setCallback(statusCallback);

		Session session = Session.getActiveSession();
		if (!session.isOpened()) {
			if (session.isClosed()) {
				session = new Session(this);
				Session.setActiveSession(session);
			}
			session.openForRead(openRequest);
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	/**
	 * Shows dialog 0, then fetches the current user asynchronously. The name is the username or,
	 * when that is null, the first name. The name is displayed, cached in preferences and the
	 * buttons refreshed before the dialog is dismissed; a null user shows an error toast and
	 * finishes.
	 */
	final void loadUser(Session session) {
		showDialog(0);		
		Request.executeMeRequestAsync(session,
				new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							if (user.getUsername() != null) {
								userName = user.getUsername();
							} else {
								userName = user.getFirstName();
							}
							userNameView.setText("@" + userName);

							preferencesEditor = preferences.edit();
							preferencesEditor.putString("facebook_user_name", userName);
							preferencesEditor.commit();
							refreshLoginState();

							if(progressDialog!=null &&progressDialog.isShowing()){
						        dismissDialog(0);
						        progressDialog=null;
							}
						} else {
							Toast.makeText(FacebookActivity.this, getString(R.string.facebookCannotLogin), Toast.LENGTH_SHORT).show();
							finish();
						}

					}
				});

	}
	/**
	 * Posts the typed message, plus fixed name, link, picture, caption and description strings, to
	 * me/feed. On the first error, retryPending goes false and publishFeed runs again, showing
	 * dialog 0 again. For example, fail then success gives the success toast and finishes, while
	 * fail then fail gives the error toast and leaves the screen open. Either way retryPending
	 * returns to true for the next tap.
	 */
	final void publishFeed() {
        showDialog(0);
		Bundle params = new Bundle();
		params.putString("message", messageInput.getText().toString());
	    params.putString("name", getString(R.string.facebookFeedName));
	    params.putString("link", getString(R.string.facebookFeedLink));
	    params.putString("picture", getString(R.string.facebookFeedPicture));
	    params.putString("caption", getString(R.string.facebookFeedCaption));
	    params.putString("description", getString(R.string.facebookFeedDescription));
		
	    Session session = Session.getActiveSession();
	 
	    Request postRequest = new Request(session, "me/feed", params, HttpMethod.POST, new Request.Callback() {
	        public void onCompleted(Response response) {
	        	if (response.getError()!=null &&retryPending) {
	        		String errorMessage = response.getError().getException().toString();
					retryPending = false;
	    			publishFeed();  		
	        	} else {
        			// 表示中のダイアログを閉じる
        			if(progressDialog!=null &&progressDialog.isShowing()){
				        dismissDialog(0);
				        progressDialog=null;
        			}

        			String message = (response.getError() == null) ? getString(R.string.facebookPublishSuccess)
	    					: getString(R.string.facebookPublishError);
	    			Toast.makeText(FacebookActivity.this, message, Toast.LENGTH_SHORT).show();

					// 投稿に成功したら、Activityを終了させる
	    			if (response.getError() == null) {
	    				finish();
	    			}
	    			retryPending = true;
	    		}
	        }
	    }); 
	    postRequest.executeAsync();   
	}
	
	/**
	 * Syncs the buttons with the session and replaces the logout button's listener on each call.
	 * When the session is open, posting is enabled and the button asks for confirmation, then
	 * closes the session, clears the token and cached name, and finishes. Otherwise posting is
	 * disabled and the same button starts login.
	 */
	final void refreshLoginState() {
		Session session = Session.getActiveSession();
		if (session.isOpened()) {
			this.postButton.setEnabled(true);		
			userNameView.setText("@" + userName);
			// Set the listener for the button
			this.logoutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyHelpers.confirm(getString(R.string.facebookLogoutConfirm), null, new Runnable() {
						@Override
						public void run() {
							Session session = Session.getActiveSession();
							// Only a session that is not already closed gets cleared; the activity
							// finishes in both cases.
							if (!session.isClosed()) {
							    session.closeAndClearTokenInformation();
								preferencesEditor = preferences.edit();
								preferencesEditor.remove("facebook_user_name");
								preferencesEditor.commit();
							}
							// Activityを終了させる
							finish();
						}
					});
				}
			});	
		} else {
			this.postButton.setEnabled(false);		
			this.logoutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					login();
				}
			});	
		}	
	}
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Id 0 replaces the base result with a progress dialog that neither the back key nor an
	    // outside touch can dismiss. Other ids keep whatever the base implementation returns.
	    Dialog dialog = super.onCreateDialog(id);
	    
	    switch (id) {
	    case 0:
			ProgressDialog progressDialog = new ProgressDialog(this);  
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		dialog = progressDialog;
	        break;
	        default:
	    }
	        return dialog;
	}
	    
	/**
	 * Runs each time showDialog displays a managed dialog. Only id 0 is used here, so
	 * progressDialog refers to the progress dialog.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	        // 引数のdialogには"onCreateDialog()"で作成したﾀﾞｲｱﾛｸﾞが渡される
	    progressDialog = dialog;
	}
	private class FacebookGraphUserCallback implements Request.GraphUserCallback {
		private ProgressDialog progressDialog; 
		@Override
		public void onCompleted(GraphUser user, Response response) {
			progressDialog.dismiss();
		}
	}
}
