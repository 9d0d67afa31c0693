/*
 * Hosts ad pages in a WebView and drives a view-state machine (DEFAULT, RESIZED, EXPANDED, HIDDEN)
 * from script or host calls. Each public command only packs its arguments into a Message for
 * messageHandler. The handler then runs the matching handle or do method, which checks mViewState
 * and placement, fires stateChange, viewableChange, actionChange or error events through
 * JsEventDispatcher, reports sizes to MraidCommandHandler and informs the StateChangeListener.
 * Expanding moves this view out of its parent into an overlay under android.R.id.content, leaving
 * a placeholder; closing from EXPANDED reverses that using parentIndex and the first captured
 * size. ReflectiveParcelable lets ExpandDimensions and ExpandProperties travel inside the message
 * Bundle.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.munion.base.Log;
import com.taobao.munion.view.base.MraidView;
import com.taobao.munion.view.webview.windvane.JsCallInfo;
import com.taobao.munion.view.webview.windvane.WindVaneWebView;
import com.taobao.munion.view.webview.windvane.CachingWebViewClient;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidWebView extends WindVaneWebView {

	/**
	 * Message codes switched on by messageHandler; routing each command through the queue makes
	 * state changes run one at a time, in the order they were requested.
	 */
	private static final int MSG_RESIZE = 1000;
	private static final int MSG_CLOSE = 1001;

	private static final int MSG_HIDE = 1002;

	private static final int MSG_SHOW = 1003;

	private static final int MSG_EXPAND = 1004;

	private static final int MSG_CODE_1005 = 1005;

	private static final int MSG_CODE_1006 = 1006;

	private static final int MSG_CODE_1007 = 1007;

	private static final int MSG_CODE_1008 = 1008;

	private static final int MSG_CODE_1009 = 1009;

	private static final int MSG_CODE_1009_ALT = 1009;

	/**
	 * Read by the touch listener: while false, ACTION_MOVE events are consumed so the page cannot
	 * be dragged or scrolled.
	 */
	private boolean scrollEnabled = false;

	/**
	 * handleShow acts only while this is true; doClose from DEFAULT clears it and showAd sets it
	 * again.
	 */
	public boolean isShowAd = true;

	/**
	 * Must be true before any show has effect, because handleShow checks it together with isShowAd
	 * and the state.
	 */
	public boolean AdIsReady = false;

	/**
	 * Overwritten by every MSG_SHOW, even one handleShow ignores, so showAd replays the most
	 * recent iframe id.
	 */
	public String iFrameIdShow;

	public String iFrameIdClose;

	/**
	 * Recorded by show(JsCallInfo, ExpandProperties) so showAd can repeat the same properties
	 * later.
	 */
	public ExpandProperties mProperties;

	/**
	 * Guards the one-time init and ready calls in MraidWebViewClient.onPageFinished.
	 */
	public boolean mFirstFinish;

	private String slotId;

	protected static final int ID_BACKGROUND_LAYOUT = 101;

	protected static final int ID_PLACEHOLDER_LAYOUT = 100;

	protected static final int ID_RELATIVE_LAYOUT = 102;

	protected static final int ID_CLOSE_BUTTON = 103;

	protected static final int ID_WEBVIEW = 104;

	/**
	 * Set when handleShow fires viewable=1; nothing in this class sets it back to false, so later
	 * shows fire no further viewable=1 event.
	 */
	public boolean isShow = false;

	/**
	 * Set when the view hid itself (close from DEFAULT); the next show then skips the visibility
	 * check, which a hidden view cannot pass.
	 */
	public boolean selfHidden = false;

	/**
	 * The first size larger than 1x1 seen by onSizeChanged; restoreLayout and both close paths use
	 * it as the size to return to.
	 */
	private boolean sizeCaptured;

	private int savedHeight;

	private int savedWidth;

	/**
	 * An interstitial placement makes expand fail, and resize requires inline.
	 */
	public enum PlacementType {
		inline, interstitial
	}

	/**
	 * Created in initialize; receives size notifications, the init and ready calls, shown and
	 * location control.
	 */
	MraidCommandHandler mraidController;

	public ClickCallBackListener getClickCallBackListener() {
		return mClickCallBackListener;
	}

	public void setClickCallBackListener(ClickCallBackListener mClickCallBackListener) {
		this.mClickCallBackListener = mClickCallBackListener;
	}

	private PlacementType placement = PlacementType.inline;

	/**
	 * Transitions made here: DEFAULT to RESIZED by resize, DEFAULT or RESIZED to EXPANDED by
	 * expand, DEFAULT to HIDDEN by hide, and back to DEFAULT by close or show.
	 */
	public enum ViewState {
		DEFAULT, RESIZED, EXPANDED, HIDDEN, LEFT_BEHIND, OPENED
	}

	public ViewState mViewState = ViewState.DEFAULT;

	/**
	 * onStateChanged runs after each successful transition; its properties argument is non-null
	 * only from show and expand.
	 */
	public static interface StateChangeListener {
		public void onStateChanged(ViewState state, ExpandProperties properties);

		public void onReady();

		public void onError(String error);
	}

	public StateChangeListener mStateChangeCallBack;

	public static interface ClickCallBackListener {
		public void onClick();
	}

	public ClickCallBackListener mClickCallBackListener;

	private MraidView.PageFinishedCallBack pageFinishedCallBack;

	// Parcelable extras for expanding the webview

	public static final String DIMENSIONS = "expand_dimensions";

	public static final String EXPAND_URL = "expand_url";

	/**
	 * Bundle key under which ExpandProperties travel to handleShow and handleExpand.
	 */
	private static final String EXTRA_EXPAND_PROPERTIES = "expand_properties";

	/**
	 * Bundle keys for the requested size; handleResize reads both for the animation, the final
	 * layout and the size notification.
	 */
	private static final String KEY_RESIZE_WIDTH = "resize_width";

	private static final String KEY_RESIZE_HEIGHT = "resize_height";

	private int savedInt1;

	private int savedInt2;

	public MraidWebView(Context context) {
		super(context);
	}

	public MraidWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MraidWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The controller is created before the client is installed, since the client's onPageFinished
	 * calls into the controller.
	 */
	@Override
	protected void initialize() {
		super.initialize();
		mraidController = new MraidCommandHandler(mContext, this);

		webViewClient = new MraidWebViewClient();
		// Fully transparent, so the host layout shows through the ad page.
		setBackgroundColor(Color.TRANSPARENT);
		setWebViewClient(webViewClient);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		// With the wide viewport off, the page is laid out at the view's own width.
		getSettings().setUseWideViewPort(false);
		setHorizontalFadingEdgeEnabled(false);
	}

	private OnTouchListener touchListener;

	/**
	 * Installs one touch listener on the first call; later calls only flip scrollEnabled. Every
	 * ACTION_DOWN is reported to the click listener whatever the flag, and returning false for
	 * other events lets the WebView handle taps normally.
	 */
	public void setScrollEnable(boolean flag) {
		if (touchListener == null) {
			touchListener = new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (mClickCallBackListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
						mClickCallBackListener.onClick();
					}
					// Consuming the move stops the WebView from scrolling while still letting down
					// and up events through.
					if (!scrollEnabled && event.getAction() == MotionEvent.ACTION_MOVE) {
						return true;
					} else {
						return false;
					}
				}
			};
			setOnTouchListener(touchListener);
		}

		scrollEnabled = flag;
	}

	public void setPageFinishedCallBack(MraidView.PageFinishedCallBack pageFinishedCallBack) {
		this.pageFinishedCallBack = pageFinishedCallBack;
	}

	public MraidView.PageFinishedCallBack getPageFinishedCallBack() {
		return pageFinishedCallBack;
	}

	public void setStateChangeCallBackListener(StateChangeListener listener) {
		mStateChangeCallBack = listener;
	}

	public StateChangeListener getStateChangeCallBackListener() {
		return mStateChangeCallBack;
	}

	public void setPlacement(PlacementType placementType) {
		placement = placementType;
	}

	public String getPlacement() {
		return placement.toString();
	}

	public MraidCommandHandler getMraidController() {
		return mraidController;
	}

	/**
	 * Stops location updates through the controller before the view leaves its window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		Log.i("onDetachedFromWindow");
		mraidController.disableLocation();
		super.onDetachedFromWindow();
	}

	/**
	 * The iframe id comes from p, or stays null when p is null, in which case no _iframeId is
	 * added to the events.
	 */
	public void close(JsCallInfo p) {
		postMessage(p, MSG_CLOSE);
	}

	/**
	 * Only the first id is used. closeAd and the built-in close button call this with no
	 * arguments, so their events carry no _iframeId.
	 */
	public void close(String... iFrameId) {
		Message msg = messageHandler.obtainMessage();
		if (iFrameId != null && iFrameId.length > 0) {
			msg.obj = iFrameId[0];
		}
		msg.what = MSG_CLOSE;
		messageHandler.sendMessage(msg);
	}

	/**
	 * doClose calls this from inside the handler; because it is queued, the hide runs after the
	 * close handling has finished and its actionChange has fired.
	 */
	public void hide(String... iFrameId) {
		Message msg = messageHandler.obtainMessage();
		if (iFrameId != null && iFrameId.length > 0) {
			msg.obj = iFrameId[0];
		}
		msg.what = MSG_HIDE;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Parses JSON such as {"width":320,"height":100}; a missing key becomes 0 through optInt. On a
	 * parse error the exception is printed and nothing is posted, so no event reaches the page.
	 */
	public void resize(JsCallInfo p, String data) {
		try {
			JSONObject object = new JSONObject(data);
			int width = object.optInt("width");
			int height = object.optInt("height");
			Message msg = messageHandler.obtainMessage(MSG_RESIZE);
			if (p != null) {
				msg.obj = p.iframeId;
			}
			Bundle bundle = new Bundle();
			bundle.putInt(KEY_RESIZE_WIDTH, width);
			bundle.putInt(KEY_RESIZE_HEIGHT, height);
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A value of -1 marks a dimension as not set. The fields are parcelled reflectively, so their
	 * declared order is the wire order.
	 */
	public static class ExpandDimensions extends ReflectiveParcelable {
		public ExpandDimensions() {
			x = -1;
			y = -1;
			width = -1;
			height = -1;
		}

		public static final Creator<ExpandDimensions> CREATOR = new Creator<ExpandDimensions>() {
			public ExpandDimensions createFromParcel(Parcel source) {
				return new ExpandDimensions(source);
			}

			public ExpandDimensions[] newArray(int size) {
				return new ExpandDimensions[size];
			}
		};

		protected ExpandDimensions(Parcel source) {
			super(source);
		}

		public int x;

		public int y;

		public int width;

		public int height;
	}

	/**
	 * Defaults describe a plain expand: no background, no custom close, not modal.
	 */
	public static class ExpandProperties extends ReflectiveParcelable {
		protected ExpandProperties(Parcel source) {
			super(source);
		}

		public ExpandProperties() {
			useBackground = false;
			backgroundColor = 0;
			backgroundAlpha = 0;
			useCustomClose = false;
			isModal = false;
			allowOffscreen = false;
		}

		public static final Creator<ExpandProperties> CREATOR = new Creator<ExpandProperties>() {
			public ExpandProperties createFromParcel(Parcel source) {
				return new ExpandProperties(source);
			}

			public ExpandProperties[] newArray(int size) {
				return new ExpandProperties[size];
			}
		};
		public boolean useBackground;
		public int backgroundColor;
		/**
		 * Read as a fraction from 0 to 1 and turned into the alpha byte in handleExpand.
		 */
		public float backgroundAlpha;
		public boolean useCustomClose;
		public boolean isModal;
		public boolean allowOffscreen;
	}

	/**
	 * No checks happen here; handleMessage decides whether the expand may run from the current
	 * state and placement.
	 */
	public void expand(ExpandDimensions dimensions, String url, ExpandProperties properties, String iframeId) {
		Message msg = messageHandler.obtainMessage(MSG_EXPAND);
		Bundle bundle = new Bundle();
		bundle.putParcelable(DIMENSIONS, dimensions);
		bundle.putString(EXPAND_URL, url);
		bundle.putParcelable(EXTRA_EXPAND_PROPERTIES, properties);
		msg.setData(bundle);
		msg.obj = iframeId;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Replays the last recorded properties and iframe id. It resets isShowAd first, which is what
	 * allows a show again after a close from DEFAULT cleared it.
	 */
	public void showAd() {
		isShowAd = true;
		show(mProperties, iFrameIdShow);
	}

	/**
	 * The no-argument close queues MSG_CLOSE with a null iframe id.
	 */
	public void closeAd() {
		close();// 直接调用自己的close方法
	}

	/**
	 * The properties Bundle is attached only when properties is non-null; otherwise handleShow
	 * reads an empty Bundle and passes null properties to the listener.
	 */
	public void show(ExpandProperties properties, String... iFrameId) {
		Message msg = messageHandler.obtainMessage();
		if (iFrameId != null && iFrameId.length > 0) {
			msg.obj = iFrameId[0];
		}
		msg.what = MSG_SHOW;
		if (properties != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable(EXTRA_EXPAND_PROPERTIES, properties);
			msg.setData(bundle);
		}
		messageHandler.sendMessage(msg);
	}

	/**
	 * p is dereferenced, so it must be non-null. The properties are kept in mProperties for
	 * showAd.
	 */
	public void show(JsCallInfo p, ExpandProperties properties) {
		Message msg = messageHandler.obtainMessage(MSG_SHOW);
		Bundle bundle = new Bundle();
		mProperties = properties;
		bundle.putParcelable(EXTRA_EXPAND_PROPERTIES, properties);
		msg.setData(bundle);
		msg.obj = p.iframeId;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Shared by close and hide: it posts the code with the iframe id from p, or null when p is
	 * null.
	 */
	private void postMessage(JsCallInfo p, int what) {
		String iFrameId = null;
		if (p != null) {
			iFrameId = p.iframeId;
		}
		Message msg = messageHandler.obtainMessage();
		msg.obj = iFrameId;
		msg.what = what;
		messageHandler.sendMessage(msg);
	}

	public void hide(JsCallInfo p) {
		postMessage(p, MSG_HIDE);
	}

	/**
	 * Acts only from HIDDEN or DEFAULT while AdIsReady and isShowAd are both true; any other case
	 * is ignored silently. For example, after a hide the state is HIDDEN, so a show fires
	 * stateChange default and makes the parent visible again. From DEFAULT no stateChange fires.
	 */
	private void handleShow(String iFrameId, Bundle data) throws Exception {
		if ((mViewState == ViewState.HIDDEN || mViewState == ViewState.DEFAULT) && AdIsReady && isShowAd) {
			JSONObject stateChange = new JSONObject();
			stateChange.put("state", "default");
			if (!TextUtils.isEmpty(iFrameId)) {
				stateChange.put("_iframeId", iFrameId);
			}
			if (mViewState != ViewState.DEFAULT) {
				JsEventDispatcher.getInstance().fireEvent(this, "stateChange",
						stateChange.toString());
			}

			if (!isShow) {
				JSONObject viewableChange = new JSONObject();
				viewableChange.put("viewable", 1);
				if (!TextUtils.isEmpty(iFrameId)) {
					viewableChange.put("_iframeId", iFrameId);
				}
				JsEventDispatcher.getInstance().fireEvent(this, "viewableChange", viewableChange.toString());
				isShow = true;
			}

			// The parent, not this view, is made visible, because doHidden hid the parent.
			ExpandProperties properties = data.getParcelable(EXTRA_EXPAND_PROPERTIES);
			((View) getParent()).setVisibility(VISIBLE);
			mViewState = ViewState.DEFAULT;
			if (mStateChangeCallBack != null) {
				mStateChangeCallBack.onStateChanged(mViewState, properties);
			}
		}

	}

	/**
	 * Hiding is allowed only from DEFAULT; from any other state the page gets a failed
	 * actionChange and nothing else changes. On success, stateChange hidden, viewableChange 0 and
	 * actionChange success fire in that order, then the state becomes HIDDEN.
	 */
	public void doHidden(String iFrameId) throws Exception {
		JSONObject actionChange = new JSONObject();
		if (mViewState != ViewState.DEFAULT) {
			actionChange.put("command", "hide");
			actionChange.put("status", "failed");
			if (!TextUtils.isEmpty(iFrameId)) {
				actionChange.put("_iframeId", iFrameId);
			}
			JsEventDispatcher.getInstance().fireEvent(this, "actionChange", actionChange.toString());
		} else {
			((View) getParent()).setVisibility(INVISIBLE);

			// The parent is already invisible at this point, so the page learns of the hide after
			// the fact.
			JSONObject stateChange = new JSONObject();
			stateChange.put("state", "hidden");
			if (!TextUtils.isEmpty(iFrameId)) {
				stateChange.put("_iframeId", iFrameId);
			}
			JsEventDispatcher.getInstance().fireEvent(this, "stateChange", stateChange.toString());

			JSONObject viewableChange = new JSONObject();
			viewableChange.put("viewable", 0);
			if (!TextUtils.isEmpty(iFrameId)) {
				viewableChange.put("_iframeId", iFrameId);
			}
			JsEventDispatcher.getInstance().fireEvent(this, "viewableChange", viewableChange.toString());

			actionChange.put("command", "hide");
			actionChange.put("status", "success");
			if (!TextUtils.isEmpty(iFrameId)) {
				actionChange.put("_iframeId", iFrameId);
			}
			JsEventDispatcher.getInstance().fireEvent(this, "actionChange", actionChange.toString());
			mViewState = ViewState.HIDDEN;
			if (mStateChangeCallBack != null) {
				mStateChangeCallBack.onStateChanged(mViewState, null);
			}
		}
	}

	/**
	 * Scales by the ratio of requested size to current size. For example, a 320x50 view asked for
	 * 320x100 animates x by 1.0 and y by 2.0 over 500 ms. The layout params are set to the
	 * requested size only when the animation ends.
	 */
	private void handleResize(String iFrameId, Bundle data) throws Exception {
		if ((mViewState == ViewState.DEFAULT || mViewState == ViewState.RESIZED) && placement == PlacementType.inline) {
			float height = (float) data.getInt(KEY_RESIZE_HEIGHT) / (float) getHeight();
			float width = (float) data.getInt(KEY_RESIZE_WIDTH) / (float) getWidth();
			Log.i("width = %s height = %s", width, height);
			ScaleAnimation animation = new ScaleAnimation(1F, width, 1F, height);
			animation.setDuration(500);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// A close during the animation returns the state to DEFAULT, and this check
					// keeps the finished animation from overwriting the restored size.
					if (mViewState != ViewState.RESIZED) {
						return;
					}
					ViewGroup.LayoutParams params = getLayoutParams();
					int height;
					int width;
					// The listener keeps the message's Bundle; resize() always puts both keys, so
					// the fallback to the current params applies only to other senders.
					height = data.getInt(KEY_RESIZE_HEIGHT, params.height);
					width = data.getInt(KEY_RESIZE_WIDTH, params.width);
					params.height = height;
					params.width = width;
					requestLayout();
				}
			});
			startAnimation(animation);
			JSONObject stateChange = new JSONObject();
			stateChange.put("state", "resized");
			if (!TextUtils.isEmpty(iFrameId)) {
				stateChange.put("_iframeId", iFrameId);
			}
			// The state becomes RESIZED before the events fire and before the animation ends,
			// which lets onAnimationEnd see RESIZED.
			mViewState = ViewState.RESIZED;
			JsEventDispatcher.getInstance().fireEvent(this, "stateChange", stateChange.toString());
			JSONObject actionChange = new JSONObject();
			actionChange.put("command", "resize");
			actionChange.put("status", "success");
			if (!TextUtils.isEmpty(iFrameId)) {
				actionChange.put("_iframeId", iFrameId);
			}
			JsEventDispatcher.getInstance().fireEvent(this, "actionChange", actionChange.toString());
			// The controller is told the requested size at once, not after the animation.
			mraidController.notifySizeChange(data.getInt(KEY_RESIZE_WIDTH), data.getInt(KEY_RESIZE_HEIGHT), iFrameId);
			if (mStateChangeCallBack != null) {
				mStateChangeCallBack.onStateChanged(mViewState, null);
			}
		} else {
			// EXPANDED answers with an error event; other refused cases, such as HIDDEN or an
			// interstitial placement, get a failed actionChange.
			if (mViewState == ViewState.EXPANDED) {
				JSONObject error = new JSONObject();
				error.put("message", "resize in expanded");
				error.put("action", "resize");
				JsEventDispatcher.getInstance().fireEvent(this, "error", error.toString());
			} else {
				JSONObject actionChange = new JSONObject();
				actionChange.put("command", "resize");
				actionChange.put("status", "failed");
				if (!TextUtils.isEmpty(iFrameId)) {
					actionChange.put("_iframeId", iFrameId);
				}
				JsEventDispatcher.getInstance().fireEvent(this, "actionChange", actionChange.toString());
			}
		}
	}

	/**
	 * Chooses the close behaviour by state. From DEFAULT it clears isShowAd, so shows are ignored
	 * until showAd, and queues a hide; the close success event fires before the hide's own events.
	 * From HIDDEN or any other state the page gets a failed actionChange.
	 */
	public void doClose(String iFrameId) throws Exception {
		JSONObject actionChange = new JSONObject();
		actionChange.put("command", "close");
		actionChange.put("status", "success");
		if (!TextUtils.isEmpty(iFrameId)) {
			actionChange.put("_iframeId", iFrameId);
		}
		switch (mViewState) {
		case RESIZED:
			handleCloseResized(iFrameId);
			JsEventDispatcher.getInstance().fireEvent(this, "actionChange", actionChange.toString());
			break;
		case EXPANDED:
			handleCloseExpanded(iFrameId);
			JsEventDispatcher.getInstance().fireEvent(this, "actionChange", actionChange.toString());
			break;
		case DEFAULT:
			isShowAd = false;
			selfHidden = true;
			hide(iFrameId);
			JsEventDispatcher.getInstance().fireEvent(this, "actionChange", actionChange.toString());
			break;
		default:
			actionChange.put("status", "failed");
			JsEventDispatcher.getInstance().fireEvent(this, "actionChange", actionChange.toString());
		}
	}

	/**
	 * Bound to the looper of the thread that builds the view, so every handler method runs there.
	 * Each exception is caught and printed, so one bad message does not stop the ones after it.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Bundle data = msg.getData();
				String iframeId = null;
				if (msg.obj != null) {
					iframeId = (String) msg.obj;
				}
				switch (msg.what) {
				case MSG_RESIZE:
					handleResize(iframeId, data);
					break;
				case MSG_CLOSE:
					doClose(iframeId);
					break;
				case MSG_HIDE:
					doHidden(iframeId);
					break;
				case MSG_SHOW:
					// Recorded before handleShow checks the state, so even an ignored show updates
					// the id that showAd replays.
					iFrameIdShow = iframeId;
					handleShow(iframeId, data);
					break;
				case MSG_EXPAND:
					JSONObject actionChange = new JSONObject();
					actionChange.put("command", "expand");
					actionChange.put("status", "success");
					if (!TextUtils.isEmpty(iframeId)) {
						actionChange.put("_iframeId", iframeId);
					}
					// Expanding is allowed from DEFAULT or RESIZED on a non-interstitial
					// placement. If handleExpand throws, the catch below takes over and no
					// actionChange is sent.
					if (mViewState != ViewState.EXPANDED && mViewState != ViewState.HIDDEN && placement != PlacementType.interstitial) {
						handleExpand(data, iframeId);
						JsEventDispatcher.getInstance().fireEvent(MraidWebView.this, "actionChange", actionChange.toString());
					} else {
						actionChange.put("status", "failed");
						JsEventDispatcher.getInstance().fireEvent(MraidWebView.this, "actionChange", actionChange.toString());
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Needs non-null dimensions and properties in the Bundle. It builds the overlay, tints it,
	 * fires stateChange expanded, reports the dimensions to the controller and then sets EXPANDED.
	 */
	private void handleExpand(Bundle data, String iFrameId) throws JSONException {
		ExpandDimensions dimensions = data.getParcelable(DIMENSIONS);
		data.getString(EXPAND_URL);
		ExpandProperties mProperties = data.getParcelable(EXTRA_EXPAND_PROPERTIES);
		FrameLayout frameLayout = createExpandedContainer(dimensions, mProperties);
		if (mProperties.useBackground) {
			// The fraction becomes the top byte. For example, 0.5 * 255 = 127.5, truncated to 127,
			// gives 0x7F000000; ORed with backgroundColor 0x000000 that is black at half opacity.
			int alpha = (int) (mProperties.backgroundAlpha * 255) << 24;
			int color = mProperties.backgroundColor | alpha;
			if (frameLayout != null) {
				frameLayout.setBackgroundColor(color);
			}
		}
		JSONObject stateChange = new JSONObject();
		stateChange.put("state", "expanded");

		if (!TextUtils.isEmpty(iFrameId)) {
			stateChange.put("_iframeId", iFrameId);
		}
		JsEventDispatcher.getInstance().fireEvent(this, "stateChange", stateChange.toString());

		// The size reported is the requested expand size, not the measured size of the view.
		mraidController.notifySizeChange(dimensions.width, dimensions.height, iFrameId);
		mViewState = ViewState.EXPANDED;
		if (mStateChangeCallBack != null) {
			mStateChangeCallBack.onStateChanged(mViewState, mProperties);
		}
	}

	/**
	 * Tells the controller the ad is shown before the WebView's own attach handling runs.
	 */
	@Override
	protected void onAttachedToWindow() {
		Log.i("onAttachedToWindow");
		mraidController.onShown();
		super.onAttachedToWindow();
	}

	/**
	 * Any window visibility other than VISIBLE tells the page its layer has gone to the back.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		Log.i("onWindowVisibilityChanged in mraid visibility = " + visibility);
		if (VISIBLE != visibility) {
			JsEventDispatcher.getInstance().fireLayerChangeBack(this);
		}
	}

	/**
	 * Gaining focus maps to a front-layer event and losing it to a back-layer event.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.i("onWindowFocusChanged in mraid focus = " + hasFocus);
		if (hasFocus) {
			JsEventDispatcher.getInstance().fireLayerChangeFront(this);
		} else {
			JsEventDispatcher.getInstance().fireLayerChangeBack(this);
		}

	}

	/**
	 * Only the first size above 1x1 is kept. For example, an initial 1x1 pass is skipped, 320x50
	 * is captured, and a later resize to 320x100 leaves the saved 320x50 unchanged.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (!sizeCaptured && w > 1 && h > 1) {
			savedHeight = h;
			savedWidth = w;
			sizeCaptured = true;
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Position of this view in its original parent, recorded by createExpandedContainer and used
	 * by resetContents to put it back.
	 */
	private int parentIndex;

	/**
	 * When no size was ever captured, the params keep their current values and only visibility and
	 * layout are refreshed.
	 */
	private void restoreLayout() {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (sizeCaptured) {
			Log.i("width %s height %s", savedWidth, savedHeight);
			params.height = savedHeight;
			params.width = savedWidth;
		}
		setVisibility(View.VISIBLE);
		requestLayout();
	}

	/**
	 * Undoes createExpandedContainer. Views are found by their fixed ids on the root view and
	 * removed from the inside out. Adding this view at parentIndex pushes the placeholder to
	 * parentIndex + 1, so removing the placeholder afterwards leaves this view in its original
	 * slot. Any exception is printed.
	 */
	public void resetContents() {
		try {
			FrameLayout content = (FrameLayout) getRootView().findViewById(android.R.id.content);
			FrameLayout placeholder = (FrameLayout) getRootView().findViewById(ID_PLACEHOLDER_LAYOUT);
			FrameLayout background = (FrameLayout) getRootView().findViewById(ID_BACKGROUND_LAYOUT);
			RelativeLayout relative = (RelativeLayout) getRootView().findViewById(ID_RELATIVE_LAYOUT);
			ImageView closeBtn = (ImageView) getRootView().findViewById(ID_CLOSE_BUTTON);
			ViewGroup parent = (ViewGroup) placeholder.getParent();
			if (closeBtn != null) {
				relative.removeView(closeBtn);
			}
			relative.removeView(this);
			background.removeView(relative);
			content.removeView(background);
			restoreLayout();
			parent.addView(this, parentIndex);
			parent.removeView(placeholder);
			parent.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Restores the captured size directly, with no animation, and reports that saved size to the
	 * controller before returning to DEFAULT.
	 */
	private void handleCloseResized(String iFrameId) {
		Log.i("close Resized");
		try {
			restoreLayout();
			JSONObject stateChange = new JSONObject();
			stateChange.put("state", "default");

			if (!TextUtils.isEmpty(iFrameId)) {
				stateChange.put("_iframeId", iFrameId);
			}
			JsEventDispatcher.getInstance().fireEvent(this, "stateChange", stateChange.toString());

			mraidController.notifySizeChange(savedWidth, savedHeight, iFrameId);
			mViewState = ViewState.DEFAULT;
			if (mStateChangeCallBack != null) {
				mStateChangeCallBack.onStateChanged(mViewState, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reparents the view back into place first, then fires stateChange default and reports the
	 * saved size.
	 */
	protected synchronized void handleCloseExpanded(String iFrameId) {
		try {
			resetContents();
			JSONObject stateChange = new JSONObject();
			stateChange.put("state", "default");

			if (!TextUtils.isEmpty(iFrameId)) {
				stateChange.put("_iframeId", iFrameId);
			}
			JsEventDispatcher.getInstance().fireEvent(this, "stateChange", stateChange.toString());
			mraidController.notifySizeChange(savedWidth, savedHeight, iFrameId);
			mViewState = ViewState.DEFAULT;
			if (mStateChangeCallBack != null) {
				mStateChangeCallBack.onStateChanged(mViewState, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds this view's index in its parent; if it is not found, the index equals the child count
	 * and the placeholder is appended. A placeholder the same size keeps the slot. The view is
	 * then placed, centered at the requested size, in a RelativeLayout inside a full-screen
	 * FrameLayout added to the content view. Returns null if the first step throws.
	 */
	private FrameLayout createExpandedContainer(ExpandDimensions dimensions, ExpandProperties mProperties) {
		FrameLayout frameLayout = null;
		try {
			FrameLayout content = (FrameLayout) getRootView().findViewById(android.R.id.content);
			ViewGroup parent = (ViewGroup) getParent();
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(dimensions.width, dimensions.height);
			contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			int index;
			int count = parent.getChildCount();
			for (index = 0; index < count; index++) {
				View child = parent.getChildAt(index);
				if (child == this) {
					break;
				}
			}
			parentIndex = index;
			FrameLayout placeholder = new FrameLayout(getContext());
			placeholder.setId(ID_PLACEHOLDER_LAYOUT);
			parent.addView(placeholder, index, new ViewGroup.LayoutParams(getWidth(), getHeight()));
			parent.removeView(this);
			frameLayout = new FrameLayout(getContext());
			// Consuming every touch on the full-screen background keeps the UI underneath from
			// receiving input while the view is expanded.
			frameLayout.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("ORMMA", "background touch called");
					return true;
				}
			});
			FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			frameLayout.setId(ID_BACKGROUND_LAYOUT);

			FrameLayout.LayoutParams relativeParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			relativeParam.gravity = Gravity.CENTER;

			RelativeLayout relativeLayout = new RelativeLayout(getContext());
			relativeLayout.setId(ID_RELATIVE_LAYOUT);
			// This id lets the close button's ALIGN_RIGHT rule refer to this view.
			setId(ID_WEBVIEW);
			relativeLayout.addView(this, contentParams);
			// The built-in close button is added only when the page does not draw its own;
			// clicking it queues MSG_CLOSE, which doClose handles from EXPANDED.
			if (!mProperties.useCustomClose) {
				ImageView closeBtn = new ImageView(getContext());
				closeBtn.setBackgroundColor(0x4c444444);
				closeBtn.setId(ID_CLOSE_BUTTON);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_WEBVIEW);
				layoutParams.setMargins(0, closeBtn.getHeight(), closeBtn.getWidth(), 0);
				closeBtn.setImageResource(android.R.drawable.ic_delete);
				closeBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						close();
					}
				});
				relativeLayout.addView(closeBtn, layoutParams);
			}
			frameLayout.addView(relativeLayout, relativeParam);
			content.addView(frameLayout, lparams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return frameLayout;
	}

	/**
	 * Runs the MRAID start-up only on the first finished page load; later loads only reach the
	 * parent client.
	 */
	class MraidWebViewClient extends CachingWebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!mFirstFinish) {
				// Init data goes to the page before the ready signal, so values are in place when
				// ready fires.
				mraidController.sendInitData();
				mraidController.sendReady();
				mFirstFinish = true;
				if (pageFinishedCallBack != null) {
					pageFinishedCallBack.onPageFinished();
				}
			}
		}
	}

	/**
	 * Starts or stops location listening in the controller; onDetachedFromWindow also stops it.
	 */
	public void locationControllerEnable(boolean enable) {
		if (enable) {
			mraidController.startLocationListening();
		} else {
			mraidController.disableLocation();
		}
	}

	/**
	 * Only stored and returned here.
	 */
	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}

	public String getSlotId() {
		return this.slotId;
	}

	// Writes and reads the declared fields of the subclass in order; enum
	// fields and the CREATOR are skipped.
	public static class ReflectiveParcelable implements Parcelable {

		/**
		 * The no-argument constructor leaves the subclass's own defaults in place.
		 */
		public ReflectiveParcelable() {
		}

		/**
		 * Reads values with readValue in the same declared-field order writeToParcel used. Boxed
		 * Integer, Float and Boolean values are unboxed by Field.set into the primitive fields.
		 * The static CREATOR is skipped because field.get returns the Creator instance itself.
		 */
		protected ReflectiveParcelable(Parcel source) {
			Field[] fields = this.getClass().getDeclaredFields();
			try {
				for (int i = 0; i < fields.length; i++) {
					Field field = fields[i];
					Class<?> cls = field.getType();
					if (cls.isEnum()) {
						cls.toString();
					} else {
						if (!(field.get(this) instanceof Creator)) {
							field.set(this, source.readValue(null));
						}
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		/**
		 * No file descriptors are written, so no content flags are reported.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes each non-enum field with writeValue, which tags the value's type so the reading
		 * constructor can rebuild it without knowing the field types.
		 */
		@Override
		public void writeToParcel(Parcel dest, int arg1) {
			Field[] fields = this.getClass().getDeclaredFields();
			try {
				for (int i = 0; i < fields.length; i++) {
					Field field = fields[i];
					Object obj = null;
					Class<?> cls = field.getType();
					if (cls.isEnum()) {
						cls.toString();
					} else {
						obj = field.get(this);
						if (!(obj instanceof Creator)) {
							dest.writeValue(obj);
						}
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

}
