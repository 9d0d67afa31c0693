/*
 * Shows a Munion interstitial inside a full-screen translucent dialog and reports its request,
 * show, close and click events to the framework. handle() only prepares the dialog and view and
 * reports the request as ready. The ad is loaded in showInterstitialAd(), which needs the view
 * that handle() built, and whose state listener drives the dialog's visibility. finish() closes
 * the view and cancels the dialog, after which showInterstitialAd() does nothing.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.taobao.munion.view.interstitial.MunionInterstitialView;
import com.taobao.munion.view.webview.windvane.mraid.MraidWebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AlimamaInterstitialAdapter extends AdsMogoAdapter {

	private Activity activity;
	private AdsMogoConfigInterface adsMogoConfigInterface;
	private AdsMogoConfigCenter configCenter;
	private Dialog dialog;
	private MunionInterstitialView interstitialView;

	public AlimamaInterstitialAdapter(AdsMogoConfigInterface adsMogoConfigInterface, Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void handle() {
		L.i("AdsMOGO SDK","Alimama Interstitial handle");
		adsMogoConfigInterface = (AdsMogoConfigInterface) adsMogoConfigInterfaceReference.get();
		// If any guard fails, handle() returns with no timer started and no result sent.
		if (adsMogoConfigInterface == null) {
			return;
		}
		WeakReference<Activity> weakReference = adsMogoConfigInterface.getActivityReference();
		if (weakReference==null) {
			return;
		}
		activity = weakReference.get();
		if (activity == null) {
			return;
		}
		configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
		if (configCenter == null) {
			return;
		}
		try {
			int adType = configCenter.getAdType();
			// 全屏广告处理
			if (adType == 128) {
				// Other ad types skip this block and report nothing.
				startFullTimer();
				dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

				interstitialView = new MunionInterstitialView(activity);
				RelativeLayout rl = new RelativeLayout(activity);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				rl.setBackgroundColor(Color.BLACK);
				// An alpha of 220 out of 255 makes the black backdrop mostly opaque while the
				// activity stays faintly visible.
				rl.getBackground().setAlpha(220);

				rl.addView(interstitialView, lp);
				dialog.setContentView(rl);
				// The dialog is shown and dismissed at once, so it stays hidden until the SHOW
				// state calls dialog.show().
				dialog.show();
				dialog.dismiss();
				
				// 返回键监听处理
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (interstitialView != null) {
								interstitialView.close();
							}
						}
						// Returning false leaves the back key unconsumed, so the dialog still
						// handles it after the view is closed.
						return false;
					}
				});
				L.d("AdsMOGO SDK","Alimama Interstitial ready");
				// Readiness is reported before any ad is loaded; a load failure comes later
				// through the ERROR state as a failed request.
				sendInterstitialRequestResult(true);
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK","Alimama Interstitial Exception: e"+e.getMessage());
			sendInterstitialRequestResult(false);
		}
	}
	@Override
	public void requestTimeOut() {
    	super.requestTimeOut();
    	L.e("AdsMOGO SDK","Alimama Interstitial time out ");
		sendInterstitialRequestResult(false);
	};
	@Override
	public Ration click() {
		// Clicks are counted through the view's click listener, so no ration is returned here.
		return null;
	}
	@Override
	public void finish() {
		L.d_developer("AdsMOGO SDK","Alimama Interstitial finish");
		try {
			// Both references are cleared, so a later showInterstitialAd() finds no view and
			// returns without loading.
			if (interstitialView!=null) {
			interstitialView.close();	
			interstitialView = null;
			}
			if (dialog!=null) {
			dialog.cancel();	
			dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @Override
	public void showInterstitialAd() {
    	super.showInterstitialAd();
    	if (activity==null) {
			return;
		}
    	if (activity.isFinishing()) {
			return;
		}
    	try{
        	if (interstitialView!=null) {
				// The timer is restarted for the load, and the slot comes from the SlotID field of
				// the ration's JSON key; a bad key throws and is reported as a failed request.
				startFullTimer();
		       	JSONObject js = new JSONObject(getRation().key);
		       	interstitialView.load(js.getString("SlotID"));
		       	// SHOW makes the hidden dialog visible and reports the show, CLOSE dismisses it
		       	// and reports the close, and ERROR reports a failed request.
		       	interstitialView.setOnStateChangeCallBackListener(new MunionInterstitialView.OnStateChangeCallBackListener() {
					@Override
					public void onStateChanged(MunionInterstitialView.InterstitialState state) {
						switch (state) {
							case CLOSE: {
								L.d("AdsMOGO SDK","Alimama Interstitial close");
								if (dialog!=null) {
									dialog.dismiss();
								}
								sendInterstitialCloseed(false);
								}
								break;
								
							case ERROR: {
								L.e("AdsMOGO SDK","Alimama Interstitial error");
								sendInterstitialRequestResult(false);
								}
								break;
								
							case SHOW: {
								L.d("AdsMOGO SDK","Alimama Interstitial show");
								if (dialog!=null) {
									dialog.show();
								}
								sendInterstitialShowSucceed();
								}
								break;
							default:
								break;
						}
					}
					});
		       	
		       	interstitialView.setClickCallBackListener(new MraidWebView.ClickCallBackListener() {
						@Override
						public void onClick() {
							sendInterstitialClickCount();
						}
					});
			}
		}catch (Exception e) {
			sendInterstitialRequestResult(false);
		}
	}


    
}
