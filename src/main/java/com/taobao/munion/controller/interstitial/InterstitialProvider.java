/*
 * Builds the interstitial settings request and turns its JSON reply into an InterstitialEntity.
 * Display and context values come in through setters and stay in fields, so each one applies to
 * every later request until it is set again. buildParams adds these values to the base-class
 * parameters and folds pty, tt, dur and ca into one "ctx" string. parseResponse copies the
 * template URL, "td", the labels and the runtime parameters onto the entity, and it caches the raw
 * labels object through Munion.setCa.
 */
package com.taobao.munion.controller.interstitial;

import com.taobao.munion.Munion;
import com.taobao.munion.base.ResponseListener;
import com.taobao.munion.base.caches.CacheType;
import com.taobao.munion.controller.MunionProvider;
import com.taobao.munion.controller.net.JsonRequest;
import com.taobao.munion.exception.MunionException;
import com.taobao.munion.models.interstitial.InterstitialEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class InterstitialProvider extends MunionProvider<InterstitialEntity> {
	private float transparency = 1;
	private int hierarchy = 1;
	private String pty = "";
	private String tt = "";
	private String dur = "";
	private String ca = "";
	private static final String pairSeparator = "&";
	private static final String equalsSign = "=";
	/**
	 * One map shared by all responses: each "rt" object adds or overwrites keys and nothing clears
	 * it, so every entity receives this same instance with entries from earlier replies included.
	 */
	Map<String,String> rtParamsMaps = new HashMap<String, String>();
	@Override
	protected String getBaseUrl() {
		return Munion.HOST + "/sdk/setting/interstice?";
	};

	@Override
	public JsonRequest createRequest(
			InterstitialEntity entity, ResponseListener listener)
			throws MunionException {
		// InterstitialRequest decodes the reply body as a JSON object before it reaches the
		// listener.
		return new InterstitialRequest(buildUrl(entity), listener);
	}
	
	public void setTransparent(float transparency){
		this.transparency = transparency;
	}
	
	public void setHierarchy(int hierarchy){
		this.hierarchy = hierarchy;
	}
	
	public void setPty(String pty){
		this.pty = pty;
	}
	
	public void setTitle(String tt){
		this.tt = tt;
	}
	
	public void setDuration(String dur){
		this.dur = dur;
	}
	
	public void setCategory(String ca){
		this.ca = ca;
	}
	
	@Override
	protected Map<String, Object> buildParams(
			InterstitialEntity entity) throws MunionException {
		Map<String,Object> params = super.buildParams(entity);
		// opac and zix keep their defaults of 1 until the setters change them.
		params.put("opac", transparency);
		params.put("zix", hierarchy);
		// For example, pty "video", tt "A", dur "30" and ca "c" give "pty=video&tt=A&dur=30&ca=c".
		// Values are not encoded here, and a null passed to a setter shows up as "null".
		params.put("ctx", new StringBuilder().append("pty").append(equalsSign).append(pty)
				.append(pairSeparator).append("tt").append(equalsSign).append(tt)
				.append(pairSeparator).append("dur").append(equalsSign).append(dur)
				.append(pairSeparator).append("ca").append(equalsSign).append(ca).toString());
		return params;
	}
	
	@Override
	public InterstitialEntity parseResponse(
			InterstitialEntity entity, JSONObject response) {
		// If "ru" or "td" is missing, the entity gets an empty string rather than null.
		String templateUrl = response.optString("ru", "");
		JSONObject label = response.optJSONObject("ca");
		JSONObject rtParams = response.optJSONObject("rt");
		entity.setTd(response.optString("td", ""));
		if(label!=null){
			// The raw JSON text is cached before it is flattened, and each label value is read
			// with optString.
			Munion.setCa(InterstitialEntity.class, CacheType.CA,
					label.toString());
			Map<String, String> labelMaps = new HashMap<String, String>();
			Iterator<String> ite = label.keys();
			while (ite.hasNext()) {
				try {
					String key = ite.next();
					String value = label.optString(key);
					labelMaps.put(key, value);
				} catch (Exception e) {
					// A key that fails is skipped so the remaining labels are still copied.
					continue;
				}
			}
			entity.setLabels(labelMaps);
		}
		if(rtParams!=null){
			Iterator<String> ite = rtParams.keys();
			while (ite.hasNext()) {
				try {
					String key = ite.next();
					String value = rtParams.optString(key);
					rtParamsMaps.put(key, value);
				} catch (Exception e) {
					continue;
				}
			}
		}
		// The shared map is set even when the reply has no "rt" object, so the entity still gets
		// entries from earlier replies.
		entity.setRtParams(rtParamsMaps);
		entity.setTemplateUrl(templateUrl);
		return entity;
	};
	
}
