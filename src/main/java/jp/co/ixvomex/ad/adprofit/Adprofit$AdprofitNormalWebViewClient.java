/*
 * A WebViewClient for ad WebViews that reports page loads and errors. They go to an interstitial
 * when loadedCallback is set, and otherwise back to the owning Adprofit for in-place banners.
 * Links are never followed inside the WebView; each one is handed to the system as an ACTION_VIEW
 * intent. On an error outside an interstitial, the failing view is removed from its container and
 * recycled, and the ad network matching adType is marked disabled. displayAd is then called again
 * for the same container. All peers are held weakly, and if any one is missing the handler does
 * nothing.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import jp.co.ixvomex.ad.util.MyHelpers;

class Adprofit$AdprofitNormalWebViewClient extends WebViewClient {
	
	/**
	 * When non-null, page loads and errors go to the interstitial instead of to Adprofit.
	 */
	public Adprofit$AdprofitInterstitial$LoadedCallback loadedCallback;
	WeakReference<Adprofit> adprofitRef;
	WeakReference<View> viewRef;
	WeakReference<ViewGroup> containerRef;
	WeakReference<Activity> activityRef;
	
	boolean pageLoaded;
	int adType;
	
	public Adprofit$AdprofitNormalWebViewClient(Adprofit adprofit, View childView, Activity structuredActivity, ViewGroup templVG, int currentAdprofitAdtype) {
		viewRef = new WeakReference<View>(childView);
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(structuredActivity);
		containerRef = new WeakReference<ViewGroup>(templVG);
		adType = currentAdprofitAdtype;
	}
	
	@Override
    public void onPageFinished(WebView view, String url) {
		final String m = "AdprofitNormalWebViewClient onPageFinished " + url;
		// Set on every page finish, not only the first one.
		pageLoaded = true;
        
    	if (loadedCallback != null) {
			// インタースティシャルへの通知
			loadedCallback.onAdViewLoaded(view, 23);
		} else {
			Adprofit adprofit = adprofitRef.get();
        	if (adprofit != null) {
				adprofit.resetDisabled();
			}
		}
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		final String m = "AdprofitNormalWebViewClient shouldOverrideUrlLoading " + url;

    	// Webビュー内でリンク遷移させない
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Activity activity = activityRef.get();
        if (activity != null) {
        	activity.startActivity(intent);
        }
        // Returning true tells the WebView the URL is handled, so the page itself never navigates.
        // If the Activity is gone, the link is simply dropped.
        return true;
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	final String m = "AdprofitNormalWebViewClient onReceivedError " + String.format("%d %s %s", errorCode, description, failingUrl);
    	
    	if (loadedCallback != null) {
    		// For adType -1 or AD_WEBVIEW, an interstitial error is ignored, so no rotation and no
    		// new display happen.
    		if (adType == -1 || adType == Adprofit.AD_WEBVIEW) return;
			// インタースティシャルへの通知
			loadedCallback.onLoadFailed();
    	} else {
    		final Activity activity = activityRef.get();
			if (activity != null) {
		    	// View removal must run on the UI thread. The references are read again inside the
		    	// runnable because they may be cleared before it runs.
		    	activity.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		            	final Activity activity = activityRef.get();
		            	final Adprofit adprofit = adprofitRef.get();
		            	View view = viewRef.get();
		            	ViewGroup container = containerRef.get();
		            	if (activity != null && adprofit != null && view != null && container != null) {
					    	container.removeView(view);
		                    MyHelpers.recycleView(view);
		        			switch (adType) {
					        	case Adprofit.IMOBILEWEB:
					        		adprofit.imobileWebDisabled = true;
					        		break;
					        	case Adprofit.NENDWEB:
					        		adprofit.nendWebDisabled = true;
					        		break;
			                	// These two types reset the disabled flags and return, after the
			                	// view has already been removed and recycled, so displayAd is not
			                	// called for them.
			                	case -1:
			        			case Adprofit.AD_WEBVIEW:
				                	adprofit.resetDisabled();
				                	return;
			                	case Adprofit.AMOADWEB:
				                	adprofit.amoadWebDisabled = true;
				                	break;
			                	case Adprofit.MEDIBAWEB:
				                	adprofit.medibaWebDisabled = true;
				                	break;
			                	case Adprofit.MEDIBAICON:
				                	adprofit.medibaWebIconDisabled = true;
				                	break;
			        			case Adprofit.WEBVIEW1:
	        					adprofit.webView1Disabled = true;
	        					break;
	        				case Adprofit.WEBVIEW2:
	        					adprofit.webView2Disabled = true;
	        					break;
	        				case Adprofit.WEBVIEW3:
	        					adprofit.webView3Disabled = true;
	        					break;
	        				case Adprofit.WEBVIEW4:
	        					adprofit.webView4Disabled = true;
	        					break;
	        				case Adprofit.WEBVIEW5:
	        					adprofit.webView5Disabled = true;
	        					break;
	        				case Adprofit.WEBVIEW6:
	        					adprofit.webView6Disabled = true;
	        					break;
	        				case Adprofit.WEBVIEW7:
	        					adprofit.webView7Disabled = true;
	        					break;
	        				case Adprofit.WEBVIEW8:
	        					adprofit.webView8Disabled = true;
	        					break;
	        				case Adprofit.WEBVIEW9:
	        					adprofit.webView9Disabled = true;
	        					break;
	        				case Adprofit.WEBVIEW10:
	        					adprofit.webView10Disabled = true;
	        					break;
			        		
			        	}
	        			// Every other type, including one with no case, still gets displayAd on
	        			// the same container.
	        			adprofit.displayAd(activity, container);
		            	}
		            }});
			}
    	}
    }
}
