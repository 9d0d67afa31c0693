/*
 * Thin facade over InterstitialProvider: load passes the entity and callback to sendRequest, and
 * each setter writes straight into the provider's fields. The provider keeps those values between
 * requests. For that reason MunionInterstitialView.loadSystem sets all of them immediately before
 * calling load.
 */
package com.taobao.munion.controller.interstitial;

import com.taobao.munion.controller.AdLoader;
import com.taobao.munion.controller.LoadCallback;
import com.taobao.munion.controller.MunionSSPApi;
import com.taobao.munion.models.interstitial.InterstitialEntity;

public class InterstitialSystem extends MunionSSPApi<InterstitialEntity,InterstitialProvider> implements
		AdLoader<InterstitialEntity> {

	public InterstitialSystem(InterstitialProvider provider) {
		super(provider);
	}

	public void load(InterstitialEntity entity, LoadCallback listener) {
		sendRequest(entity, listener);
	}

	public void setTransparent(float transparency) {
		provider.setTransparent(transparency);
	}

	public void setHierarchy(int hierarchy) {
		provider.setHierarchy(hierarchy);
	}

	public void setPty(String pty) {
		provider.setPty(pty);
	}

	public void setTitle(String tt) {
		provider.setTitle(tt);
	}

	public void setDuration(String dur) {
		provider.setDuration(dur);
	}

	public void setCategory(String ca) {
		provider.setCategory(ca);
	}

}
