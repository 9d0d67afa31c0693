/*
 * Loads a Munion banner ad for one ration and reports the outcome to the core listener. handle()
 * resolves the config interface, activity and config center through weak references, starts the
 * request timer, builds the banner from the slot in the ration's JSON key and adds it, centered,
 * to the host view. READY, ERROR, the timeout and any exception all go through sendResult, which
 * stops the timer and reports at most once.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.taobao.munion.view.banner.MunionBannerView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * AdsMOGO Android SDK
 * @info 阿里妈妈banner
 */
public class AlimamaAdapter extends AdsMogoAdapter {


private Activity activity;
private AdsMogoConfigInterface adsMogoConfigInterface;
private AdsMogoConfigCenter configCenter;
private MunionBannerView bannerView;

	public AlimamaAdapter(AdsMogoConfigInterface adsMogoConfigInterface, Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void handle() {
		L.i("AdsMOGO SDK","Alimama banner handle");
		// If any of these guards fails, handle() returns before startTimer, so nothing is reported
		// for this ration.
		adsMogoConfigInterface = (AdsMogoConfigInterface) adsMogoConfigInterfaceReference.get();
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
			// 只处理横幅广告
			if (adType != 2) {
				// Unlike a size mismatch, this exit reports no failure and starts no timer.
				return;
			}
			startTimer();
			// Only the default size (0), or a config that accepts other sizes, is served; any
			// other size is reported as a failure at once.
			if (configCenter.getAdSize()==0 || adsMogoConfigInterface.getIsOtherSizes()) {
				bannerView = new MunionBannerView(activity);
				// The ration key must be JSON with a SlotID string; a malformed key or a missing
				// field throws, and the catch below reports it as a failure.
				JSONObject keyJson = new JSONObject(getRation().key);
				bannerView.setMunionId(keyJson.getString("SlotID"));
				bannerView.setOnStateChangeCallBackListener(new MunionBannerView.OnStateChangeCallBackListener() {
					@Override
					public void onStateChanged(MunionBannerView.BannerState state) {
						switch (state) {
							// 广告加载成功
							case READY: {
								sendResult(true,bannerView);
								 L.d_developer("AdsMOGO SDK","Alimama banner success");
								}
								break;

							// 广告加载出错
							case ERROR: {
								sendResult(false,bannerView);
								L.e("AdsMOGO SDK","Alimama banner error");
								}
								break;
							default:
								break;
						}
					}
				});
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				// No result is sent here; it arrives later through the READY or ERROR state.
				adsMogoConfigInterface.addMogoView(bannerView, lp);
			}else{
				sendResult(false,bannerView);
				L.e("AdsMOGO SDK","not support size");
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK","Exception e:"+e.getMessage());
			sendResult(false,bannerView);
		}
	}

	
	   /**
     * 通知处理结果 
     * */
    private void sendResult(boolean isSucceed,ViewGroup v) {

    	// Stopping the timer first keeps requestTimeOut from firing after a result. If the
    	// activity is gone or finishing, nothing is reported.
    	shoutdownTimer();
    	if (activity == null) {
			return;
		}
    	if (activity.isFinishing()) {
			return;
		}
    	if (adsMogoCoreListener != null) {
    		if (!isSucceed){
    			if (adsMogoInterstitialCloseedListener !=null) {
    				adsMogoInterstitialCloseedListener = null;
				}
    			adsMogoCoreListener.requestAdFail(v);
    		}else{
    			adsMogoCoreListener.requestAdSuccess(v, getRation().type); 
    		}
    		// Clearing the listener makes each request report once: a later ERROR, timeout or
    		// exception after READY finds it null and does nothing.
    		adsMogoCoreListener = null;
    	}
    
    }
	
    @Override
    public void requestTimeOut() {
    	super.requestTimeOut();
		L.e("AdsMOGO SDK","Alimama banner time out");
    	// If a result was already sent, this call only stops the timer.
    	sendResult(false,bannerView);
    };

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void finish() {
	}
	
    @Override
    public void clearCache() {
    	super.clearCache();
		if (bannerView != null) {
			bannerView.close();
			bannerView = null;
		}
    }


 


}
