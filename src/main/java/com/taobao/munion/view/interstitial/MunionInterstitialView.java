/*
 * Dimmed interstitial container that fetches ad settings through the shared InterstitialSystem and
 * then has an MraidView render the creative. It reports progress through
 * OnStateChangeCallBackListener. Construction starts loading the cached template page. load either
 * shows an ad that is already marked ready or calls loadAd or loadAdInfo, which go through
 * loadEntity and end in onResponse. requestCreative is reached from two places, the page-finished
 * callback and onResponse, and it sends the creative only on the second arrival, using
 * pageFinished as the gate. The web view's state callbacks then control visibility, the close box
 * and isAdReady.
 */
package com.taobao.munion.view.interstitial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.munion.Munion;
import com.taobao.munion.base.Log;
import com.taobao.munion.base.ResourceManager;
import com.taobao.munion.base.caches.CacheManager;
import com.taobao.munion.base.ioc.Container;
import com.taobao.munion.controller.LoadCallback;
import com.taobao.munion.controller.interstitial.AdBaseInfo;
import com.taobao.munion.controller.interstitial.InterstitialSystem;
import com.taobao.munion.exception.MunionCodeException;
import com.taobao.munion.models.interstitial.InterstitialEntity;
import com.taobao.munion.view.base.MraidView;
import com.taobao.munion.view.base.MunionEntityView;
import com.taobao.munion.view.webview.windvane.mraid.MraidWebView;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Interstitial container that hosts an MraidView. It reports CLOSE, READY, ERROR and SHOW through
 * the state listener.
 */
public class MunionInterstitialView extends MunionEntityView implements
LoadCallback<InterstitialEntity> {
	private MraidView mraidView;
	/**
	 * These start at 0x0, and onResponse sets the width and height from the size in the response.
	 */
	RelativeLayout.LayoutParams mraidViewLayoutParams = new RelativeLayout.LayoutParams(
			0, 0);
	private MraidWebView.PlacementType placement = MraidWebView.PlacementType.interstitial;
	
	private OnStateChangeCallBackListener onStateChangeCallBackListener;
	
	public void setOnStateChangeCallBackListener(
			OnStateChangeCallBackListener onStateChangeCallBackListener) {
		this.onStateChangeCallBackListener = onStateChangeCallBackListener;
	}

	/**
	 * The listener is handed to the web view, which calls it when the ad is touched.
	 */
	public void setClickCallBackListener(MraidWebView.ClickCallBackListener listener) {
		mraidView.setClickCallBackListener(listener);
		// The web view reports clicks from its touch listener, which setScrollEnable installs;
		// true keeps the page scrollable as before.
		mraidView.setScrollEnable(true);
	}

	public OnStateChangeCallBackListener getOnStateChangeCallBackListener() {
		return onStateChangeCallBackListener;
	}

	/**
	 * The ids let RelativeLayout rules align the close box to the web view and let findViewById
	 * find an existing close box.
	 */
	protected static final int webViewId = 103;
	protected static final int closeViewId = 104;
	/**
	 * This is always "video". pty receives it only when loadAdInfo runs; otherwise pty stays ""
	 * and loadSystem sends an empty pty.
	 */
	private String entity_pty = "video";
	private String pty = "";
	private String entity_tt = "";
	private String entity_dur = "";
	private String entity_ca = "";
	/**
	 * The state listener writes the latest web-view state name here, and load checks it so that a
	 * showing ad is closed before the next load.
	 */
	protected String stateName;
	protected ResourceManager resourceManager;
	/**
	 * Size in dp. onResponse converts it to pixels, and the close image is half of that size.
	 */
	private int closeViewSize = 60;
	private int closeViewSizeReal,imageSize;
	/**
	 * onReady sets this. It is cleared when load shows the ad and when the view is hidden, so each
	 * ready ad is shown at most once.
	 */
	private boolean isAdReady = false;

	/**
	 * The template URL from the last response. Once it is non-empty, later loads skip the settings
	 * fetch and request a creative directly.
	 */
	private String url = "";
	private boolean showAd = false;
	private AdBaseInfo adInfo;
	/**
	 * Start time of a load; onReady logs the time elapsed since then.
	 */
	private long begintime;

	private boolean pageFinished = false;

	private static final String pairSeparator = "&";
	private static final String equalsSign = "=";

	public enum InterstitialState{
		/**
		 * 前景显示关闭回调 
		 * */
		CLOSE,
		/**
		 * 后台广告准备完成回调
		 * */
		READY,
		/**
		 * 后台广告生成error
		 * */
		ERROR,
		/**
		 * 广告显示到屏幕上
		 * */
		SHOW
	}
	
	public interface OnStateChangeCallBackListener {
		public void onStateChanged(InterstitialState state);
	}

	public MunionInterstitialView(Context context) {
		super(context);
		initView();
	}

	public MunionInterstitialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MunionInterstitialView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * The web view is created here but not added as a child; onResponse adds it once a valid size
	 * arrives.
	 */
	private void initView() {
		removeAllViews();
		mraidView = new MraidView(getContext());
		mraidView.setPageFinishedCallBack(new MraidView.PageFinishedCallBack() {
			@Override
			public void onPageFinished() {
				requestCreative();
			}
		});
		mraidView.loadUrl(Munion.getTemplateUrl(
				InterstitialEntity.class, getContext()));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.i("MunionInterstitialView Size changed. [" + w + " " + h
				+ "] <== [" + oldw + "  " + oldh + "]");

	}

	/**
	 * If the flag is set, an ad that is already ready is shown; otherwise a fetch starts.
	 */
	public void load(String pid) {
		if (mraidView != null) {
			if (stateName == "DEFAULT") {
				mraidView.closeAd(false);
			}
			if (isAdReady) {
				isAdReady = false;
				mraidView.showAd();
				Log.i("show ad");
			} else {
				loadAd(pid, false);
			}
		}
	}

	/**
	 * Hides the view and sets a black backdrop at alpha 128 of 255. The true branch resets the
	 * template page and the page gate. Callers here pass false, which sends a creative request
	 * without ctx when a template URL is known, and fetches settings otherwise.
	 */
	private void loadAd(String pid, boolean flag) {
		setVisibility(View.GONE);

		setBackgroundColor(Color.rgb(0, 0, 0));
		getBackground().setAlpha(128);
		if (flag) {
			setPageFinished(false);
			removeAllViews();
			if (mraidView != null) {
				mraidView.setFirstFinish(false);
				mraidView.loadUrl(Munion.getTemplateUrl(
						InterstitialEntity.class, getContext()));
			}
			loadEntity(pid,
					InterstitialEntity.class);
		} else {
			showAd = true;
			mraidView.setIsShowAd(true);
			if (!TextUtils.isEmpty(url)) {
				begintime = System.currentTimeMillis();
				mraidView.creativeRequest(null);
			} else {
				Log.i("load ad");
				begintime = System.currentTimeMillis();
				loadEntity(pid,
						InterstitialEntity.class);
			}
		}

	}

	/**
	 * Same paths as loadAd, but it keeps adInfo so that requestCreative adds ctx, and it copies
	 * the title, duration and category into the fields that loadSystem sends.
	 */
	private void loadAdInfo(AdBaseInfo adBaseInfo, boolean flag) {
		setVisibility(View.GONE);

		this.adInfo = adBaseInfo;
		if (flag) {
			setPageFinished(false);
			removeAllViews();

			pty = entity_pty;
			entity_tt = adBaseInfo.getTitle();
			entity_dur = adBaseInfo.getDuration();
			entity_ca = adBaseInfo.getCategory();

			if (mraidView != null) {
				mraidView.setFirstFinish(false);
				mraidView.loadUrl(Munion.getTemplateUrl(
						InterstitialEntity.class, getContext()));
			}
			loadEntity(adBaseInfo.getPid(),
					InterstitialEntity.class);
		} else {
			showAd = true;
			mraidView.setIsShowAd(true);
			if (!TextUtils.isEmpty(url)) {
				begintime = System.currentTimeMillis();
				Log.i("begin time ---> " + begintime);
				// For example, "A", "30" and "c" give "pty=video&tt=A&dur=30&ca=c". URL encoding
				// turns this into "pty%3Dvideo%26tt%3DA%26dur%3D30%26ca%3Dc".
				String ctxparams = new StringBuilder().append("pty").append(equalsSign).append(entity_pty)
						.append(pairSeparator).append("tt").append(equalsSign).append(adBaseInfo.getTitle())
						.append(pairSeparator).append("dur").append(equalsSign).append(adBaseInfo.getDuration())
						.append(pairSeparator).append("ca").append(equalsSign).append(adBaseInfo.getCategory()).toString();
				Log.i("ctx--->" + ctxparams);
				try {
					ctxparams = URLEncoder.encode(ctxparams, "utf-8");
				} catch (Exception e) {
					// the unencoded string is sent instead
				}
				mraidView.creativeRequest(ctxparams);
				
			} else {
				Log.i("load ad");
				begintime = System.currentTimeMillis();
				Log.i("begin time ---> " + begintime);

				pty = entity_pty;
				entity_tt = adBaseInfo.getTitle();
				entity_dur = adBaseInfo.getDuration();
				entity_ca = adBaseInfo.getCategory();

				loadEntity(adBaseInfo.getPid(),
						InterstitialEntity.class);
			}
		}

	}

	public void load(AdBaseInfo adBaseInfo) {
		if (mraidView != null) {
			if (stateName == "DEFAULT") {
				mraidView.closeAd(false);
			}
			if (isAdReady) {
				isAdReady = false;
				mraidView.showAd();
				Log.i("show ad");
			} else {
				loadAdInfo(adBaseInfo, false);
			}
		}
	}

	public void close() {
		if (mraidView != null) {
			mraidView.closeAd(true);
			Log.i("close ad");
		}
	}

	/**
	 * Sets up the web view, moves cached labels into CacheManager, stores td and the new template
	 * URL, and only then checks the size.
	 */
	@Override
	public void onResponse(InterstitialEntity entity) {
		mraidView.setId(webViewId);
		mraidView.setIsShowAd(showAd);
		mraidView.setSlotId(entity.getSlotId());
		mraidView.setPlacement(placement);
		mraidView.setBackgroundColor(Color.TRANSPARENT);
		Map<String, String> labelMap = Munion.getCa(getContext());
		if (labelMap != null && labelMap.size() > 0) {
			CacheManager.getInstance().setCa(labelMap);
		}
		setTd(entity.getTd());
		Munion.setTemplateUrl(InterstitialEntity.class,
				getContext(), entity.getTemplateUrl());

		int[] size = parseSize(entity.getSizeMap());
		// Both the top and right margins of the web view are set to imageSize, and the close box
		// is placed with negative margins of the same amount, so the box sits across the web
		// view's top-right corner.
		closeViewSizeReal = (int) dipToPixels(getContext(), closeViewSize);
		imageSize = closeViewSizeReal/2;
		if(size[0]>0&&size[1]>0){
			mraidViewLayoutParams.width = (int) dipToPixels(getContext(), size[0]);
			mraidViewLayoutParams.height = (int) dipToPixels(getContext(), size[1]);
			
			mraidViewLayoutParams.setMargins(0, imageSize, imageSize, 0);
			// After an error clears the children, the web view has no parent again and is added
			// back here; otherwise it is never added twice.
			if (mraidView.getParent() == null) {
				addView(mraidView, mraidViewLayoutParams);
			}
			
			url = entity.getTemplateUrl();
			
			// Each response replaces the previous listener.
			mraidView.setStateChangeCallBackListener(new MraidWebView.StateChangeListener() {
				private boolean isFirst = false;

				@Override
				public void onStateChanged(MraidWebView.ViewState state, MraidWebView.ExpandProperties properties) {
					stateName = state.toString();
					switch (state) {
					case DEFAULT:
						// A creative that draws its own close control gets ours removed. Otherwise
						// one close box is added, and only if none exists yet.
						if ((properties.useCustomClose)) {
							if (findViewById(closeViewId) != null) {
								removeView(findViewById(closeViewId));
							}
						} else if (findViewById(closeViewId) == null) {
							RelativeLayout rv = new RelativeLayout(getContext());
							rv.setId(closeViewId);
							RelativeLayout.LayoutParams rvParams = new RelativeLayout.LayoutParams(closeViewSizeReal, closeViewSizeReal);
							rvParams.addRule(RelativeLayout.ALIGN_RIGHT, webViewId);
							rvParams.addRule(RelativeLayout.ALIGN_TOP, webViewId);
							rvParams.setMargins(0, -imageSize, -imageSize, 0);
							rv.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									mraidView.closeAd(true);
								}
							});
							addView(rv, rvParams);
							
							Container inject = Munion.init(getContext().getApplicationContext());
							resourceManager = inject
									.getBean("resource");
							ImageView closeView = new ImageView(getContext());
							closeView.setImageDrawable((Drawable)resourceManager.getResource("closebox.png"));
							RelativeLayout.LayoutParams closeIvParams = new RelativeLayout.LayoutParams(closeViewSizeReal/2, closeViewSizeReal/2);
							closeIvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							rv.addView(closeView, closeIvParams);
						}
						// DEFAULT means the ad is on screen, so the container becomes visible and
						// SHOW is reported.
						setVisibility(View.VISIBLE);
						if (onStateChangeCallBackListener != null) {
							onStateChangeCallBackListener.onStateChanged(InterstitialState.SHOW);
						}
						break;
					case HIDDEN:
						setVisibility(View.GONE);
						if (onStateChangeCallBackListener != null) {
							onStateChangeCallBackListener.onStateChanged(InterstitialState.CLOSE);
						}
						isAdReady = false;
						Log.i("view hidden");
					// HIDDEN continues into default, which only breaks.
					default:
						break;
					}
				}

				@Override
				public void onReady() {
					isAdReady = true;
					Log.i("end time ---> " + System.currentTimeMillis());
					Log.i("time ---> " + (System.currentTimeMillis() - begintime));
					// Nothing here changes isFirst, so READY is reported on every onReady while a
					// listener is set.
					if (onStateChangeCallBackListener != null && !isFirst) {
						onStateChangeCallBackListener.onStateChanged(InterstitialState.READY);
					}
					Log.i("view ready");
				}

				@Override
				public void onError(String error) {
					if (onStateChangeCallBackListener != null) {
						onStateChangeCallBackListener.onStateChanged(InterstitialState.ERROR);
					}
				}
			});

			// This call either sends the creative, if the page has already finished, or sets the
			// gate so that page completion sends it.
			requestCreative();

			Log.i("onResponse");
		}else{
			if (onStateChangeCallBackListener != null) {
				onStateChangeCallBackListener.onStateChanged(InterstitialState.ERROR);
			}
			Log.i("size is null");
		}

	}

	/**
	 * td must parse as a JSON object. ctx is added only when an AdBaseInfo was loaded. Any
	 * failure, such as bad td or an encoding error, is reported as ERROR.
	 */
	private void requestCreative() {
		if (isPageFinished()) {
			try {
				JSONObject jobj = new JSONObject(getTd());
				if (adInfo != null) {

					String ctxparams = new StringBuilder().append("pty").append(equalsSign).append(entity_pty)
							.append(pairSeparator).append("tt").append(equalsSign).append(adInfo.getTitle())
							.append(pairSeparator).append("dur").append(equalsSign).append(adInfo.getDuration())
							.append(pairSeparator).append("ca").append(equalsSign).append(adInfo.getCategory()).toString();
					ctxparams = URLEncoder.encode(ctxparams, "utf-8");
					jobj.put("ctx", ctxparams);
				}
				mraidView.creativeRequestInit(jobj.toString());
			} catch (Exception e) {
				e.printStackTrace();
				if (onStateChangeCallBackListener != null) {
					onStateChangeCallBackListener.onStateChanged(InterstitialState.ERROR);
				}
			}
		} else {
			setPageFinished(true);
		}
	}

	@Override
	public void onErrorResponse(MunionCodeException error) {
		if(onStateChangeCallBackListener!=null){
			onStateChangeCallBackListener.onStateChanged(InterstitialState.ERROR);
		}
		// This also detaches the web view; the next successful onResponse adds it again.
		removeAllViews();
		Log.i("onErrorResponse");
	}

	/**
	 * A missing or empty "width" or "height", or the text "null", leaves the size at {0, 0}, which
	 * onResponse reports as ERROR. Non-numeric text throws NumberFormatException.
	 */
	private int[] parseSize(Map<String, String> map) {
		// For example, {"width":"320","height":"480"} gives {320, 480}. The size is set only when
		// both values are present.
		int[] size = new int[2];
		String w = map.get("width");
		String h = map.get("height");
		if (w != null && !w.equals("null") && !w.isEmpty()) {
			if (h != null && !h.equals("null") && !h.isEmpty()) {
				size[0] = Integer.parseInt(w);
				size[1] = Integer.parseInt(h);
			}
		}
		return size;
	}

	/**
	 * For example, 60 dp at density 2.0 gives 120.0 px.
	 */
	public static float dipToPixels(Context ctx, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ctx.getResources().getDisplayMetrics());
	}

	/**
	 * Pushes context into the shared system before loading. Transparency comes from this view's
	 * alpha only when SDK_INT > HONEYCOMB (11); otherwise the provider keeps its previous value.
	 */
	@Override
	protected void loadSystem() {
		// injector and adEntity must both be set; otherwise IllegalStateException is thrown.
		// hierarchy is always sent as 1.
		if (injector != null && adEntity != null) {
			InterstitialEntity entity = (InterstitialEntity) adEntity;
			InterstitialSystem interstitialSystem = injector
					.getBean("interstitialSystem");
			interstitialSystem.setHierarchy(1);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				interstitialSystem.setTransparent(getAlpha());
			}
			interstitialSystem.setPty(pty);
			interstitialSystem.setTitle(entity_tt);
			interstitialSystem.setDuration(entity_dur);
			interstitialSystem.setCategory(entity_ca);
			interstitialSystem.load(entity, this);
		} else {
			throw new IllegalStateException("尚未完成初始化工作.");
		}
	}

	/**
	 * Returning true consumes every touch that reaches the container, so touches do not pass to
	 * views underneath the dimmed backdrop.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * The page-finished callback and onResponse both go through these synchronized accessors to
	 * read and set the gate.
	 */
	private synchronized void setPageFinished(boolean pagefinish) {
		this.pageFinished = pagefinish;
	}

	private synchronized boolean isPageFinished() {
		return pageFinished;
	}

	public void locationEnable(boolean enable) {
		if (mraidView != null) {
			mraidView.locationControllerEnable(enable);
		}
	}

}
