package com.taobao.munion.view.webview.windvane.mraid;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.taobao.munion.base.Log;
import com.taobao.munion.view.webview.windvane.JsCallInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidController implements MraidEventListener {
	public static final String TAG = "td";
	
	Context context;
	
	MraidWebView webView;
	
	MraidBridge bridge;
	
	JsCallInfo adapter;
	
	NetworkListener networkListener;
	
	OrientationListener orientationListener;
	
	LocationListener locationListener;
	
	public MraidController(Context ctx, MraidWebView web) {
		this.context = ctx;
		this.webView = web;		
		initComponents();
	}

	
	private void initComponents() {
		
		adapter = new JsCallInfo();
		adapter.webView = webView;

		
		bridge = MraidBridge.getInstance();
		
		networkListener = new NetworkListener(context,webView,bridge);
		
		orientationListener = new OrientationListener(context,webView,bridge);
		
		locationListener = new LocationListener(context,webView,bridge);
		
	}
	
	
	public void notifyInitData() {
		String json =  
				"{initData:{ state: 'default', network: '"+ MraidUtils.getNetworkType(context) +"',"
				+" networkProtocol: '"+ MraidUtils.getNetworkSubtype(context) +"'," +
				"location: "+ 
				MraidUtils.getLocationJson(context) + 
				", size: "+ MraidUtils.getViewSizeJson(context,webView) + "," +
				" maxSize: " + MraidUtils.getScreenSizeString(context) + "," + 
				"screenSize: "+ MraidUtils.getScreenSize(context)+","+
				"defaultPosition: { x:"+webView.getLeft()+", y: "+webView.getTop()+", width: "+webView.getWidth()+", height: "+webView.getHeight()+" }," +
				" orientation:"+ MraidUtils.getOrientation2(context) + "," + 
				MraidUtils.getSupportedFeatures(context)+" }}";
		Log.i(json, new Object[0]);
		bridge.fireEvent(adapter, "initDataReady", json);
	}
	
	public void notifyReady() {
		Log.i("state ready", new Object[0]);
		bridge.fireEvent(adapter, "ready", null);
	}

	public void startListener(String type) {
		 if (type.equalsIgnoreCase("networkChange")) {			
			networkListener.start();
		} else if (type.equalsIgnoreCase("locationChange")) {
			locationListener.start();
		} else if (type.equalsIgnoreCase("orientationChange")) {
			orientationListener.start();
		}
	}
	
	public void stopListener(String type) {
		if (type.equalsIgnoreCase("networkChange")) {
			networkListener.stop();
		} else if (type.equalsIgnoreCase("locationChange")) {
			locationListener.stop();
		} else if (type.equalsIgnoreCase("orientationChange")) {
			orientationListener.stop();
		}
	}
	
	public void startAllListeners() {
		startListener("networkChange");
		startListener("orientationChange");
		startListener("locationChange");
	}
	
	public void stopLocationListener(){
		locationListener.stop();
	}
	
	public void startLocationListener(){
		locationListener.start();
	}
	
	public void refreshOrientation(){
		orientationListener.refresh();
	}
	
	public void applyOrientation(int resetOrientation, int originalOrientation , String... allows){
		orientationListener.apply(resetOrientation, originalOrientation, allows);
	}

	
	public void stopAllListeners() {
		try{
			Log.i("mraid stop all listeners", new Object[0]);
			stopListener("networkChange");
			stopListener("orientationChange");
			stopListener("locationChange");
		}catch(Exception e){}				
	}
	
	public void closeAd(JsCallInfo adapter){
		webView.close(adapter);
	}
	
	public void hideAd(JsCallInfo adapter){
		webView.hide(adapter);
	}
	
	public void showAd(JsCallInfo adapter){
		try{
			webView.AdIsReady = true;
			MraidWebView.Properties p = null;
			if(adapter == null || TextUtils.isEmpty(adapter.params)){
				p = new MraidWebView.Properties();
			}else{
				p = (MraidWebView.Properties) MraidUtils.fromJson(new JSONObject(adapter.params), MraidWebView.Properties.class);
			}
			webView.show(adapter,p);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	
	public void resizeAd(JsCallInfo adapter, String json){
		webView.resize(adapter,json);
	}
	
	public void expandAd(JsCallInfo adapter, String json){
		try{
			JSONObject jo = new JSONObject(json);
			String url = jo.optString("url");
			MraidWebView.Bounds bounds = (MraidWebView.Bounds) MraidUtils.fromJson(new JSONObject(json), MraidWebView.Bounds.class);
			MraidWebView.Bounds newBounds = adjustPosition(bounds);
			MraidWebView.Properties property = (MraidWebView.Properties) MraidUtils.fromJson(new JSONObject(json), MraidWebView.Properties.class);
			webView.expand(newBounds, url, property, adapter.extra);
		}catch(NumberFormatException e){
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private MraidWebView.Bounds adjustPosition(MraidWebView.Bounds bounds) {
		float density = MraidUtils.getScreenDensity(context);
		bounds.x = (int) (bounds.x*density);
		bounds.y = (int) (bounds.y*density);
		if(bounds.height<0) {
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			bounds.height = outMetrics.heightPixels;
			bounds.width = outMetrics.widthPixels;
		}
		int[]  location= new int[2];
		webView.getLocationInWindow(location);
		if(bounds.x<0) bounds.x = location[0];
		if(bounds.y<0) bounds.y = location[1];
		return bounds;
	}
}
