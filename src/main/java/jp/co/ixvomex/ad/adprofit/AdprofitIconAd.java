/*
 * Manages icon ads and offer-wall ads from several ad SDKs for one activity. The set* methods
 * store settings as strings in a map, and the show/start and add* methods read them back later.
 * Callers store config, call the start or show method for each network, then attach views with the
 * add* methods. resumeIcons, pauseIcons and resetIcons then drive whichever loaders exist. All
 * networks share one success callback and one failure callback, and each listener takes, clears
 * and runs a callback, so each one runs at most once per setting. Walls open either through
 * showWallAd, which asks an Adprofit for a type, or from URLs tapped in Asterisk icons via
 * MyURLOpener.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.tapjoy.TapjoyConnect;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import jp.zalteren.android.AdRequest;
import jp.zalteren.android.ZalterenIconListener;
import jp.zalteren.android.ZalterenIconLoader;
import jp.zalteren.android.ZalterenIconView;
import jp.basicinc.gamefeat.android.sdk.network.GameFeatController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.c;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.co.ixvomex.ad.util.MyHelpers;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.astawall.MrdAstaWallActivity;
import jp.maru.mrd.IconAd;
import jp.maru.mrd.IconLoader;
import jp.maru.mrd.IconLoaderListener;
import jp.maru.mrd.URLOpener;

import net.adcrops.sdk.AdcController;
import net.adcrops.sdk.activity.AdcViewListActivity;
import net.nend.android.NendAdIconView;
import net.nend.android.ac;
import net.nend.android.aa;
import net.nend.android.ad;
import net.nend.android.ae;
import net.nend.android.ch;

public class AdprofitIconAd
{
	/**
	 * Assigned only in addAsteriskView, and only when an "Asterisk.url" entry exists and the view
	 * is a WebView.
	 */
	private AdprofitMyCorpAd myCorpAd;

	/**
	 * The Adprofit passed to the last showWallAd. openAppliPromotionWall reads its app key from
	 * it, and resetIcons destroys it.
	 */
	private Adprofit wall;
	
	/**
	 * Keys are prefixed by network name. Numbers and booleans are stored as strings and parsed on
	 * read, so a missing numeric key makes Integer.valueOf throw NumberFormatException when the
	 * matching show or start method runs.
	 */
	private HashMap<String, String> config = new HashMap<String, String>();

	/**
	 * Holds the activity weakly, so this object does not keep it alive. Each method that needs the
	 * activity checks for null and skips its work once the activity has been collected.
	 */
	WeakReference<Activity> activityRef;
    /**
     * Used to build the Asterisk IconLoader and to get resources when MyIconHandler builds frame
     * drawables.
     */
    Context context;
	
	public AdprofitIconAd(Activity activity, Context context)
	{
		activityRef = new WeakReference<Activity> (activity) ;

		this.context = context;
	}
	
	public final void setAsteriskConfig(String mediaCode, int interval)
    {
        config.put("Asterisk.mediaCode", mediaCode);
        // Stored as text. startAsteriskIcons parses it back and passes it to
        // IconLoader.setExpireSeconds.
        config.put("Asterisk.interval", "" + interval);
    }
    
    /**
     * Created inside a runnable posted to the UI thread, so it can still be null right after
     * startAsteriskIcons returns when called off that thread. addAsteriskView does nothing while
     * it is null.
     */
    IconLoader<Integer> iconLoader;

    public final void startAsteriskIcons()
    {
        // Restarts key numbering so views added after this call register from key 0 on the new
        // loader.
        iconIndex = 0;
        iconLoader = null;
        
        // With an "Asterisk.url" entry no loader is built, and addAsteriskView loads that URL into
        // a WebView instead.
        String url = config.get("Asterisk.url");
        if (url == null) {
	        final String mediaCode = config.get("Asterisk.mediaCode");
	        // Throws NumberFormatException if setAsteriskConfig has not run, because the interval
	        // key is then missing.
	        final int interval = Integer.valueOf(config.get("Asterisk.interval"));

	        Activity activity = activityRef.get();
	        if (activity != null) {
		        // runOnUiThread runs the block at once when already on the UI thread, and
		        // otherwise queues it.
		        activity.runOnUiThread(new Runnable()
		        {
		            public void run()
		            {
		                iconLoader = new IconLoader<Integer> (mediaCode, context);
		                // Icon taps that open a URL are routed through MyURLOpener, which may open
		                // one of the walls instead of a browser.
		                iconLoader.setURLOpener(new MyURLOpener(AdprofitIconAd.this));
		                iconLoader.setExpireSeconds(interval);
		            }
		        });
	        }
        }
    }

    /**
     * Next key to hand out in addAsteriskView. Each added IconCell or LinearLayout takes the
     * current value and increments it, so after three views the keys are 0, 1 and 2.
     */
    private int iconIndex;
    
    /**
     * LinearLayout icons in the order they were added. MyIconHandler uses a loader key as an index
     * into this list. When IconCells and LinearLayouts are mixed, a key can reach past the list
     * size, and the layout update is then skipped.
     */
    ArrayList<LinearLayout> iconLayouts;

    /**
     * Attaches one icon view. In URL mode only a WebView is used. Otherwise an IconCell gets the
     * loader itself, and a LinearLayout gets a click listener and is filled in later by
     * MyIconHandler. Other view types, or a call made before the loader exists, change nothing.
     */
    public final void addAsteriskView(View view)
    {
        String url = config.get("Asterisk.url");
        if (url != null) {
            if (view instanceof WebView) {
            	Activity activity = activityRef.get();
            	if (activity != null) {
                    WebView webView = (WebView) view;
                    myCorpAd = new AdprofitMyCorpAd(url);
                    myCorpAd.loadAd(activity, webView);
            	}
            }
        } else {
	        if (iconLoader != null) {
	            String message = "MrdIconAd add icon index=" + iconIndex;
	
	            if (view instanceof IconCell) {
	                iconLoader.register(Integer.valueOf(iconIndex), new MyIconHandler(this));
	                ((IconCell) view).setLoader(iconLoader);
	                iconIndex += 1;
	            } else if (view instanceof LinearLayout) {
	                LinearLayout iconLayout = (LinearLayout) view;
	                // Copies the key into a final local so a click reports the key this layout was
	                // registered under, not the counter's later value.
	                final int index = iconIndex;
	                iconLayout.setOnClickListener(new View.OnClickListener()
	                {
	                    public void onClick(View v)
	                    {
	                        // Rechecked at click time because resetIcons sets iconLoader to null
	                        // while this listener stays attached to the layout.
	                        if (iconLoader != null) iconLoader.handleClick(Integer.valueOf(index));
	                    }
	                });
	                if (iconLayouts == null) iconLayouts = new ArrayList<LinearLayout> ();
	                iconLayouts.add(iconLayout);
	                iconLoader.unregister(Integer.valueOf(iconIndex));
	                iconLoader.register(Integer.valueOf(iconIndex), new MyIconHandler(this));
	                iconIndex += 1;
	            }
	        }
    	}
    }
    
    // i-mobile SDK
    
    private String imobileSpotId;
    
    /**
     * FrameLayout that showImobileIcons adds to the caller's view and passes to the i-mobile SDK.
     * resetIcons only drops this reference.
     */
    private FrameLayout imobileContainer;
    
    /**
     * Listener used for the i-mobile wall spot in showWallAd. Its callbacks run neither the
     * success callback nor the failure callback.
     */
    public static class MyImobileSdkAdListener extends ImobileSdkAdListener
    {
    	final AdprofitIconAd icon;
    	
    	public MyImobileSdkAdListener(AdprofitIconAd icon)
    	{
    		this.icon = icon;
    	}
    	
    	public void onAdReadyCompleted()
    	{
    		
    	}
    	
    	public void onAdShowCompleted()
    	{
    		
    	}
    	
    	public void onAdCliclkCompleted()
    	{
    		
    	}

    	public void onAdCloseCompleted()
    	{
    		
    	}
    	
    	public void onFailed(FailNotificationReason error)
    	{
    		String message = "onAffiliateImobileWall onFailed error=" + error;
    	}
    }

    /**
     * Besides the three ids, this fixes the width entry to "320" and the title flag to "false".
     * showImobileIcons reads these entries back.
     */
    public final void setImobileIconConfig(String imobilePubliserId, String imobileMediaId, String imobileSpotId, int iconNumber)
    {
        config.put("ImobileIcon.publiserId", imobilePubliserId);
        config.put("ImobileIcon.mediaId", imobileMediaId);
        config.put("ImobileIcon.spotId", imobileSpotId);
        config.put("ImobileIcon.width", "320");
        config.put("ImobileIcon.iconNumber", "" + iconNumber);
        config.put("ImobileIcon.titleEnable", new Boolean(false).toString());
    }

    /**
     * Does nothing unless the activity is alive and all three ids are set. A show-completed event
     * runs the success callback, and a failure event runs the failure callback. Each call adds a
     * new container to bottomView.
     */
    public final void showImobileIcons(ViewGroup bottomView)
    {
        String imobilePubliserId = config.get("ImobileIcon.publiserId");
        String imobileMediaId = config.get("ImobileIcon.mediaId");
        String imobileSpotId = config.get("ImobileIcon.spotId");
        
        Activity activity = activityRef.get();
        if (activity != null && imobilePubliserId != null && imobileMediaId != null && imobileSpotId != null) {
        
            // The text "320" stored under the width key is parsed here and passed to iconOptions.c
            // as iconNumberInRow.
            int iconNumberInRow = Integer.valueOf(config.get("ImobileIcon.width"));
            int iconNumberInColumn = Integer.valueOf(config.get("ImobileIcon.iconNumber"));
            boolean iconTitleEnable = new Boolean(config.get("ImobileIcon.titleEnable"));
            // Optional entry. A null value leaves the title color option unset.
            String iconTitleColor = config.get("ImobileIcon.titleColor");
            
            jp.co.imobile.sdkads.android.b iconOptions = new jp.co.imobile.sdkads.android.b();
            
            iconOptions.a(iconNumberInColumn);
            iconOptions.c(iconNumberInRow);
            iconOptions.a(iconTitleEnable);
            if (iconTitleColor != null) iconOptions.a(iconTitleColor);
        
            imobileContainer = new FrameLayout(activity);

            DisplayMetrics dm = new DisplayMetrics(); 
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
            
            bottomView.addView(imobileContainer, params);
            
            c.b(activity, imobilePubliserId, imobileMediaId, imobileSpotId);

            c.a(imobileSpotId, new ImobileSdkAdListener() {
            	public void onAdReadyCompleted()
            	{
            	}
            	public void onAdShowCompleted()
            	{
            		// The callback is taken, cleared, then run, so a repeated show event does not
            		// run it twice. failureCallback is left as it is.
            		if (successCallback != null) {
            			Runnable block = successCallback;
            			successCallback = null;
            			block.run();
            		}
            	}
            	public void onAdCliclkCompleted()
            	{
            	}
            	public void onAdCloseCompleted()
            	{
            	}
            	public void onFailed(FailNotificationReason error)
            	{
            		String message = "addImobileIcon onFailed error=" + error;
            		if (failureCallback != null) {
            			Runnable block = failureCallback;
            			failureCallback = null;
            			block.run();
            		}
            	}
            });
            
            c.a(imobileSpotId);
            c.a(activity, imobileSpotId, imobileContainer, iconOptions);
            
            // Stored only after setup, so resumeIcons, pauseIcons and resetIcons call the SDK only
            // for a spot that went through these calls.
            this.imobileSpotId = imobileSpotId;
        }
    }

    // GameFeat SDK
    
    private GameFeatController gameFeatIcon;
    
    /**
     * The two flags are stored as "true" or "false" so that Boolean.valueOf in showGameFeatIcon
     * reads them back exactly.
     */
    public final void setGameFeatIconConfig(int interval, String titleColor, boolean useIcon, boolean usePopup)
    {
        config.put("GameFeatIcon.interval", "" + interval);
        config.put("GameFeatIcon.titleColor", titleColor);
        config.put("GameFeatIcon.useIcon", Boolean.toString(useIcon));
        config.put("GameFeatIcon.usePopup", Boolean.toString(usePopup));
    }

    /**
     * Builds a new controller each time and needs the interval entry. The title color goes through
     * Color.parseColor, which accepts forms such as "#RRGGBB" and throws IllegalArgumentException
     * on text it cannot parse.
     */
    public final void showGameFeatIcon()
    {
    	Activity activity = activityRef.get();
    	if (activity != null) {
            int interval = Integer.valueOf(config.get("GameFeatIcon.interval"));
            String titleColor = config.get("GameFeatIcon.titleColor");
            
            gameFeatIcon = new GameFeatController();
            gameFeatIcon.init(activity);
            gameFeatIcon.setRefreshInterval(interval);
            if (titleColor != null) gameFeatIcon.setTitleColor(Color.parseColor(titleColor));
            
            boolean useIcon = Boolean.valueOf(config.get("GameFeatIcon.useIcon"));
            boolean usePopup = Boolean.valueOf(config.get("GameFeatIcon.usePopup"));
            gameFeatIcon.activate(activity, useIcon, usePopup);
    	}
    }
    
    /**
     * Views created before showGameFeatIcon runs, or after resetIcons, get a null controller.
     * Views of other types are ignored.
     */
    public final void addGameFeatIconView(View view)
    {
        if (view instanceof GameFeatIconView) {
            ((GameFeatIconView) view).setController(gameFeatIcon);
        }
    }
    
    // Zalteren
    
    private ZalterenIconLoader zalterenIcon;

    public final void setZalterenPublisherId(String publisherId)
    {
        config.put("ZalterenIcon.publisherId", publisherId);
    }

    /**
     * Only builds the loader and listener. The first load happens when resumeIcons calls load().
     * The two-argument onReceiveAd runs neither callback, and a received ad clears only
     * successCallback.
     */
    public final void showZalterenIcon()
    {
        String publisherId = config.get("ZalterenIcon.publisherId");
        Activity activity = activityRef.get();
        if (activity != null && publisherId != null) {
            zalterenIcon = new ZalterenIconLoader(activity, publisherId);
            zalterenIcon.setListener(new ZalterenIconListener()
            {
                public void onFailedToReceiveAd(AdRequest arg0)
                {
                    if (failureCallback != null) {
                        Runnable block = failureCallback;
                        failureCallback = null;
                        block.run();
                    }
                }
                
                public void onReceiveAd(AdRequest arg0)
                {
                    if (successCallback != null) {
                        Runnable block = successCallback;
                        successCallback = null;
                        block.run();
                    }
                }
                
                public void onTouchAd(AdRequest arg0)
                {
                
                }
                
                @Override
                public void onReceiveAd(AdRequest arg0, int iconCount)
                {
                    String message = "IconAdListener onReceiveAd iconCount=" + iconCount; 
                }
            });
        }
    }
    
    /**
     * showZalterenIcon must have run first; otherwise zalterenIcon is still null here.
     */
    public final void addZalterenIconView(View iconView)
    {
        if (iconView != null && iconView instanceof ZalterenIconView) {
            zalterenIcon.addIconView((ZalterenIconView)iconView);
        }
    }
    
    // Nend
    
    private aa nendIcon;
    
    /**
     * The spot id is kept as text and parsed with Integer.valueOf in showNendIcon, so a
     * non-numeric id throws NumberFormatException there.
     */
    public final void setNendIconConfig(String spotId, String apiKey)
    {
        config.put("NendIcon.spotId", spotId);
        config.put("NendIcon.apiKey", apiKey);
    }
    
    /**
     * Runs only with a live activity and both ids. A received ad runs the success callback and a
     * failed one runs the failure callback. The click listener does nothing.
     */
    public final void showNendIcon()
    {
        String spotId = config.get("NendIcon.spotId");
        String apiKey = config.get("NendIcon.apiKey");
        Activity activity = activityRef.get();
        if (activity != null && spotId != null && apiKey != null) {
	        nendIcon = new aa(activity, Integer.valueOf(spotId), apiKey);
	        nendIcon.a(new ae()
	        {
	            public void onReceiveAd(NendAdIconView adView)
	            {
	                if (successCallback != null) {
	                    Runnable block = successCallback;
	                    successCallback = null;
	                    block.run();
	                }
	            }
	        });
	        nendIcon.a(new ad()
	        {
	            public void onFailedToReceiveAd(ch adView)
	            {
	                String message = "NendIcon OnFailedListner onFailedToReceiveAd error=" + adView.a().a();
	                
	                if (failureCallback != null) {
	                    Runnable block = failureCallback;
	                    failureCallback = null;
	                    block.run();
	                }
	            }
	        });
	        nendIcon.a(new ac()
	        {
	            public void onClick(NendAdIconView adView)
	            {
	                
	            }
	        });
        } // activity
    }
    
    /**
     * Requires a prior successful showNendIcon, since nendIcon is used without a null check. The
     * optional "NendIcon.titleColor" entry chooses the styling: "transparent" leads to a(false),
     * and any other value to a(true) followed by a color.
     */
    public final void addNendIconView(View iconView)
    {
        if (iconView != null && iconView instanceof NendAdIconView) {
            NendAdIconView nendIconView = (NendAdIconView)iconView;
            
            nendIcon.a(nendIconView);
            
            String titleColor = config.get("NendIcon.titleColor");
            if (titleColor != null) {
                if (titleColor.equals("transparent")) {
                    nendIconView.a(false);
                } else {
                    nendIconView.a(true);
                    // hex RGB plus an opaque alpha channel
                    int color = -16777216 + Integer.valueOf(titleColor, 16).intValue();
                    nendIconView.a(color);
                }
            }
        }
    }
    
    // manage icons
    
    Runnable successCallback, failureCallback;
    
    /**
     * Static, so all instances share it. It is created lazily on the thread of the first
     * resumeIcons that has a loader, and that thread needs a Looper for new Handler() to work.
     */
    private static Handler timeoutHandler;

    /**
     * The most recently posted timeout, kept so the next resumeIcons or resetIcons can remove it
     * before it fires.
     */
    private Runnable timeout;
    
    /**
     * Stops each network that was set up and then drops every reference, so the start and show
     * methods must run again before icons reappear. It also clears both callbacks, cancels a
     * pending timeout and destroys the wall ad from showWallAd.
     */
    public final void resetIcons()
    {
        if (iconLoader != null) {
            iconLoader.stop();
            // Unregisters every key addAsteriskView handed out, 0 through iconIndex - 1. After
            // three added views that means keys 0, 1 and 2.
            for (int index = 0; index < iconIndex; index++) {
            	String message = "MrdIconAd reset icon index=" + index;
            	iconLoader.unregister(Integer.valueOf(index));
            }
        }

        if (imobileSpotId != null) {
            c.c(imobileSpotId);
        }
        
        if (gameFeatIcon != null) {
            gameFeatIcon.stop();
        }
        
        if (zalterenIcon != null) {
            zalterenIcon.release();
        }
        
        if (nendIcon != null) {
            nendIcon.b();
        }
        
        iconLoader = null;
        iconLayouts = null;
        iconIndex = 0;
        
        imobileContainer = null;
        imobileSpotId = null;
        
        gameFeatIcon = null;
        
        zalterenIcon = null;
        
        nendIcon = null;
        
        // With both callbacks cleared, any SDK event that arrives after the reset finds nothing to
        // run.
        failureCallback = successCallback = null;
        if (timeoutHandler != null) timeoutHandler.removeCallbacks(timeout);

        if (wall != null) {
            wall.destroy();
        }
    }
    
    /**
     * Only when an Asterisk loader exists, a failure is scheduled after 10000 ms. It fires only if
     * no icon content or failure has cleared failureCallback by then. A reset removes the pending
     * timeout.
     */
    public final void resumeIcons()
    {
        if (iconLoader != null) {
            if (timeoutHandler == null) timeoutHandler = new Handler();
            // report failure if no icon content arrives within 10 seconds of the last resume
            timeoutHandler.removeCallbacks(timeout);
            // The runnable is stored in timeout as it is posted, so a later resume or reset
            // removes this one. It locks the same monitor as MyIconHandler, so its check-and-clear
            // of failureCallback cannot interleave with a load result clearing it.
            timeoutHandler.postDelayed(timeout = new Runnable() {
                public void run()
                {
                	synchronized (AdprofitIconAd.this) {
	                    if (failureCallback != null) {
	                        Runnable block = failureCallback;
	                        successCallback = failureCallback = null;
	                        block.run();
	                    }
                	}
                }
            }, 10000);
            // The loader starts only after the timeout is armed, so a failure reported at once
            // does not leave a timeout behind. A failure clears failureCallback, so the timeout
            // then finds nothing to run.
            iconLoader.start();
        }
        
        if (imobileSpotId != null) {
            c.a(imobileSpotId);
        }
        
        if (gameFeatIcon != null) {
            gameFeatIcon.start();
        }
        
        // The first Zalteren load happens here, since showZalterenIcon only sets the loader up.
        if (zalterenIcon != null) {
            zalterenIcon.load();
        }
        
        if (nendIcon != null) {
            nendIcon.a();
        }
    }
    
    /**
     * Stops the running frame animations as well, so startIconAnimations should be called on
     * resume to restart them. The Zalteren icons are not paused here.
     */
    public final void pauseIcons()
    {
        if (iconLoader != null) {
            iconLoader.stop();
        }
        
        stopIconAnimations();
        
        // The spot id is kept, unlike in resetIcons, so resumeIcons can call the SDK for the same
        // spot again.
        if (imobileSpotId != null) {
            c.c(imobileSpotId);
        }
        
        if (gameFeatIcon != null) {
            gameFeatIcon.stop();
        }
        
        if (nendIcon != null) {
            nendIcon.b();
        }
    }
    
    // receives Asterisk icon contents
    
	static class MyIconHandler implements IconLoaderListener
	{
		/**
		 * Strong reference back to the owner, kept for as long as the loader holds this handler.
		 */
		final AdprofitIconAd icon;
		
		private MyIconHandler(AdprofitIconAd icon)
		{
			this.icon = icon;
		}

		/**
		 * Casts the key to Integer, which holds because addAsteriskView only registers Integer
		 * keys. Views are touched only inside the runnable posted to the UI thread. Nothing is
		 * posted when the activity is gone, so the success callback is not run in that case.
		 */
		@Override
		public final void onLoadComplete(final Object hash, final IconAd iconContent)
		{
            final Integer index = (Integer)hash;
			String message = "MyIconHandler iconLoaderDidReceiveContent index=" + index.toString() + " iconContent=" + iconContent.toString();
			
			Activity activity = icon.activityRef.get();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					public void run()
					{
						synchronized (icon) {
							// Skips the update when the list is gone after resetIcons, or is
							// shorter than the key. For example, with two layouts, key 2 is
							// skipped.
							if (icon.iconLayouts == null || icon.iconLayouts.size() <= 0 || index.intValue() >= icon.iconLayouts.size()) {
								// the layouts were cleared meanwhile; nothing to update
							} else {
								LinearLayout layout = icon.iconLayouts.get(index);
								ImageView iconImageView = (ImageView) layout.findViewWithTag("iconImage");
								if (iconImageView != null) {
									// Frame durations come from cumulative end times. End times
									// 100, 250 and 400 give durations 100, 150 and 150.
									if (iconContent.getFrameCount() > 1) {
										AnimationDrawable animationDrawable = new AnimationDrawable();
										int previousTime = 0;
										for (int i = 0; i < iconContent.getFrameCount(); i++) {
											animationDrawable.addFrame(new BitmapDrawable(icon.context.getResources(), iconContent.getFrame(i)), iconContent.getFrameEndTime(i) - previousTime);
											previousTime = iconContent.getFrameEndTime(i);
										}
										// Repeats without end. pauseIcons stops it, and
										// startIconAnimations restarts it.
										animationDrawable.setOneShot(false);
										MyHelpers.setDrawable(iconImageView, animationDrawable);
										animationDrawable.start();
									} else {
										MyHelpers.setBitmap(iconImageView, iconContent.getImage());
									}
									System.gc();
								}
								TextView titleView = (TextView)layout.findViewWithTag("title");
								if (titleView != null) {
									titleView.setText(iconContent.getTitle());
								}
							}
							
							// A success clears the failure callback too, so the pending 10-second
							// timeout finds nothing to run. This runs also when there is no layout
							// for the index, as with icons added as IconCells.
							if (icon.successCallback != null) {
								Runnable block = icon.successCallback;
								icon.successCallback = null;
								icon.failureCallback = null;
								block.run();
							}
						}
					}
				});
			}
		}
		
		@Override
		public final void onLoadFailed(Object hash)
		{
			String message = "MyIconHandler iconLoaderDidFailToLoad index=" + ((Integer) hash).toString();
			
			synchronized (icon) {
				if (icon.failureCallback != null) {
					Runnable block = icon.failureCallback;
					icon.failureCallback = null;
					icon.successCallback = null;
					block.run();
				}
			}
		}

		@Override
		public final void onLoadStart(Object index)
		{
			String message = "MyIconHandler iconLoaderClearContent index=" + ((Integer)index).toString();
		}
	}
	
	// result callbacks

	public final void setSuccessCallback(Runnable block)
	{
		// A single slot that replaces any earlier callback. It is cleared when run and by
		// resetIcons, so it must be set again before each load round.
		this.successCallback = block;
	}
	
	public final void setFailureCallback(Runnable block)
	{
		this.failureCallback = block;
	}

    // wall ads

    public final void setSmaadZoneId(String zoneId)
    {
    	config.put("smaadZoneId", zoneId);
    }
    
    public final void setTapjoyCurrencyId(String currencyId)
    {
    	config.put("tapjoyCurrencyId", currencyId);
    }

    public final void setAstWallMediaCode(String mediaCode)
    {
        config.put("astwallMediaCode", mediaCode);
    }
    
    /**
     * Uses keys separate from the i-mobile icon settings, so the wall can use its own publisher,
     * media and spot ids.
     */
    public final void setImobileWallConfig(String imobilePubliserId, String imobileMediaId, String imobileSpotId)
    {
        config.put("imobilePubliserId", imobilePubliserId);
        config.put("imobileMediaId", imobileMediaId);
        config.put("imobileSpotId", imobileSpotId);
    }
    
    final void openSmaadWall()
    {
		String zoneId = config.get("smaadZoneId");
		if (zoneId != null && zoneId.length() > 0) {
			// nothing is opened for this network
		}
    }
    
    final void openGameFeatWall()
    {
    	Activity activity = activityRef.get();
    	if (activity != null) {
		    GameFeatController.openWall(activity);
    	}
    }
    
    /**
     * Opens the list only when AdcController reports that an instance exists.
     */
    final void openAdcropsWall()
    {
        if (AdcController.isInstance() == true) {
        	Activity activity = activityRef.get();
        	if (activity != null) {
	            Intent intentGo = new Intent(activity, AdcViewListActivity.class);
	            activity.startActivity(intentGo);
        	}
        }
    }
    
    /**
     * The app key extra is added only when showWallAd has stored a wall. Opened from an icon URL
     * with no wall set, the intent has no key.
     */
    final void openAppliPromotionWall()
    {
    	Activity activity = activityRef.get();
    	if (activity != null) {
	        Intent newIntent = new Intent(activity, AMoAdSdkWallActivity.class);
	        if (wall != null) {
	            newIntent.putExtra("appKey", wall.getAppliPromotionAppKey());
	        }
	        activity.startActivity(newIntent);
    	}
    }
    
    /**
     * Needs a non-empty currency id and an existing TapjoyConnect instance. Otherwise nothing is
     * shown.
     */
    final void openTapjoyWall()
    {
    	String currencyId = config.get("tapjoyCurrencyId");
		if (currencyId != null && currencyId.length() > 0) {
	    	TapjoyConnect connect = TapjoyConnect.getTapjoyConnectInstance();
	    	if (connect != null) {
	    		connect.showOffersWithCurrencyID(currencyId, false);
	    	}
		}
    }
    
    final void openAsteriskWall()
    {
    	String mediaCode = config.get("astwallMediaCode");
    	if (mediaCode != null && mediaCode.length() > 0) {
    		Activity activity = activityRef.get();
    		if (activity != null) {
	    		Intent intent = new Intent(activity, MrdAstaWallActivity.class);
	    		intent.putExtra("id", mediaCode); // AST-wall code
	    		activity.startActivity(intent);
    		}
    	}
    }
    
    /**
     * Static helper for icon views laid out with an "iconImage" tag. It does not remove the view
     * from iconLayouts.
     */
    public static void clearIconView(View view)
    {
    	if (view != null) {
	        ImageView iconImageView = (ImageView) view.findViewWithTag("iconImage");
	        if (iconImageView != null) {
	            MyHelpers.clearImage(iconImageView);
	        }
	        view.setOnClickListener(null);
    	}
    }
    
    /**
     * Each animation is stopped before it is started, because AnimationDrawable.start does nothing
     * while the animation is already running. This makes the animation restart.
     */
    public final void startIconAnimations()
    {
        if (iconLayouts != null) {
            for (int i = 0; i < iconLayouts.size(); i++) {
                LinearLayout iconLayout = iconLayouts.get(i);
                ImageView iconImageView = (ImageView) iconLayout.findViewWithTag("iconImage");
                if (iconImageView != null) {
                    Drawable drawable = iconImageView.getDrawable();
                    if (drawable != null && drawable instanceof AnimationDrawable) {
                        String message = "MrdIconAd start anime icon " + i;

                        AnimationDrawable anime = (AnimationDrawable) drawable;
                        anime.stop();
                        anime.start();
                    }
                }
            }
        }
    }

    /**
     * Stops only frame animations. Single-image icons have no AnimationDrawable and are skipped.
     */
    public final void stopIconAnimations()
    {
        if (iconLayouts != null) {
            for (int i = 0; i < iconLayouts.size(); i++) {
                LinearLayout iconLayout = iconLayouts.get(i);
                ImageView iconImageView = (ImageView) iconLayout.findViewWithTag("iconImage");
                if (iconImageView != null) {
                    Drawable drawable = iconImageView.getDrawable();
                    if (drawable != null && drawable instanceof AnimationDrawable) {
                        String message = "MrdIconAd stop anime icon " + i;

                        AnimationDrawable anime = (AnimationDrawable) drawable;
                        anime.stop();
                    }
                }
            }
        }
    }
    
    /**
     * Clears the i-mobile disabled flag, stores the wall, then asks it for a type and opens that
     * wall. Types not listed in the switch open nothing.
     */
    public final void showWallAd(Adprofit ad)
    {
        ad.setImobileDisabled(false);
        
        wall = ad;
        
        while (wall != null) {
            int adType = wall.pickAdType();
            
            String message = "wall ad type=" + adType;
            switch (adType) {
                case Adprofit.ASTERISK: {
                    openAsteriskWall();
                    break;
                }
                case Adprofit.IMOBILE: {
                	Activity activity = activityRef.get();
                	if (activity != null) {
	                    String imobilePubliserId = config.get("imobilePubliserId");
	                    String imobileMediaId = config.get("imobileMediaId");
	                    String imobileSpotId = config.get("imobileSpotId");
	                    
	                    if (imobilePubliserId != null && imobileMediaId != null && imobileSpotId != null) {
	                    
	                        c.a(imobileSpotId, new MyImobileSdkAdListener(this));
	                    
	                        // If the spot is loaded it is shown. Otherwise the setup and request
	                        // calls are made, i-mobile is marked disabled on the wall, and the
	                        // loop asks pickAdType again.
	                        boolean loaded = c.b(imobileSpotId);
	                        
	                        String message2 = "onAffiliateImobile loaded " + loaded;
	                        
	                        // show is true when the spot was not loaded, and it decides whether
	                        // i-mobile is disabled and another type picked.
	                        boolean show = !loaded;
	                        
	                        if (loaded) {
	                            c.a(activity, imobileSpotId);
	                        } else {
	                            c.a(activity, imobilePubliserId, imobileMediaId, imobileSpotId);
	                            c.a(imobileSpotId);
	                        }
	                        // not loaded yet: disable i-mobile and pick another wall
	                        if (show) {
	                            if (wall != null) {
	                                wall.setImobileDisabled(true);
	                                continue;
	                            }
	                        }
	                    }
                	} // activity
    	               break;
                }
                case Adprofit.TAPJOY: {
                    openTapjoyWall();
                    break;
                }
                case Adprofit.SMAAD: {
                    openSmaadWall();
                    break;
                }
                case Adprofit.ADCROPS: {
                    openAdcropsWall();
                    break;
                }
                case Adprofit.APPLIPROM: {
                    openAppliPromotionWall();
                    break;
                }
                case Adprofit.GAMEFEAT: {
                    openGameFeatWall();
                    break;
                }
            }
            // Ends the loop after one pass. Only the continue in the i-mobile case runs the body
            // again.
            break;
        }
    }

	// handles URLs opened from the Asterisk icons

	static class MyURLOpener implements URLOpener
	{
		final AdprofitIconAd icon;
		
		public MyURLOpener(AdprofitIconAd icon)
		{
			this.icon = icon;
		}

		/**
		 * Takes the text from the affiliate marker up to the first '&' and matches its suffix. For
		 * example, "...jp.co.pro-japan.affiliate=gamefeat&x=1" leaves "...affiliate=gamefeat",
		 * which opens the GameFeat wall. An "appc" suffix is handled but opens nothing. A URL
		 * without the marker, or with an unmatched suffix, goes to an ACTION_VIEW intent, and
		 * startActivity throws ActivityNotFoundException if no app can handle it.
		 */
		@Override
		public final void openURL(String url)
		{
	        String message = "AdprofitIconAd MyURLOpener openURL=" + url;
	        
			boolean handled = false;
			int index = url.indexOf("jp.co.pro-japan.affiliate");
	        if (index != -1) {
	            String affiliate = url.substring(index);
	            String[] urlComp = affiliate.split("&");
	            affiliate = urlComp[0];
	            handled = true;
	            if (affiliate.endsWith("gmo")) {
	            	icon.openSmaadWall();
	            } else if (affiliate.endsWith("gamefeat")) {
	            	icon.openGameFeatWall();
	            } else if (affiliate.endsWith("adcrops")) {
	            	icon.openAdcropsWall();
	            } else if (affiliate.endsWith("applipromotion")) {
	            	icon.openAppliPromotionWall();
	            } else if (affiliate.endsWith("tapjoy")) {
	            	icon.openTapjoyWall();
	            } else if (affiliate.endsWith("asterisk")) {
	            	icon.openAsteriskWall();
	            } else if (affiliate.endsWith("appc")) {
	            	
	            } else {
	            	handled = false;
	            }
	        }
	        if (!handled) {
	        	Activity activity = icon.activityRef.get();
		        if (activity != null) {
		            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		            activity.startActivity(intent);
		        }
	        }
		}
	}
}
