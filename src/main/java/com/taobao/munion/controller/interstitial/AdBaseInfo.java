/*
 * Holds the parameters for one ad request as short-keyed text entries in a single map. Two
 * factories fill it and differ in the video-type code they store and in whether a size is
 * recorded. Setters turn null into an empty string, while the factories store their arguments as
 * given. The size is kept as "width*height" text and parsed back into two ints on read.
 * toQueryString joins the current entries as key=value pairs separated by "&", in the map's
 * iteration order and without encoding.
 */
package com.taobao.munion.controller.interstitial;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

public class AdBaseInfo implements AdInfo{
	/**
	 * The factories, setters and getters all use these constants, so a value written under one key
	 * is read back under the same key.
	 */
	private static class Keys{
        static final String sizeSeparator = "*";
        static final String pairSeparator = "&";
        static final String equalsSign = "=";
 		static final String pidKey = "pid";
 		static final String sizeKey = "size";
 		static final String titleKey = "tt";
 		static final String durationKey = "dur";
 		static final String categoryKey = "ca";
 		static final String subtitleKey = "sd";
 		static final String videoTypeKey = "vt";
 		static final String videoTypeNormal = "106";
 		static final String videoTypeInsVideo = "107";
	}
	
	/**
	 * Every field of the ad lives here, and toQueryString writes out exactly the entries present
	 * at call time.
	 */
	private HashMap<String,String> params = new HashMap<String,String>(10);
	
	private AdBaseInfo(String pid){
		//初始化
		params.put(Keys.pidKey, pid);
	}
	
	public int getType(){
		return 0;
	}
	
	/**
	 * The size becomes text, so width 320 and height 480 are stored as "320*480". Null arguments
	 * are stored as null and later appear as the text "null" in toQueryString.
	 */
	public static AdBaseInfo create(String pid, int width, int height, String title, String duration, String category, String subtitle){
		AdBaseInfo bInfo = new AdBaseInfo(pid);
		bInfo.params.put(Keys.sizeKey, String.valueOf(width)+Keys.sizeSeparator+String.valueOf(height));
		bInfo.params.put(Keys.titleKey, title);
		bInfo.params.put(Keys.durationKey, duration);
		bInfo.params.put(Keys.categoryKey, category);
		bInfo.params.put(Keys.subtitleKey, subtitle);
		bInfo.params.put(Keys.videoTypeKey, Keys.videoTypeNormal);
		return bInfo;
	}
	
	/**
	 * No size entry is stored, so getSize returns null for instances built here.
	 */
	public static AdBaseInfo getInsVideoInstance(String pid, String title, String duration, String category){
		AdBaseInfo bInfo = new AdBaseInfo(pid);
		bInfo.params.put(Keys.titleKey, title);
		bInfo.params.put(Keys.durationKey, duration);
		bInfo.params.put(Keys.categoryKey, category);
		bInfo.params.put(Keys.videoTypeKey, Keys.videoTypeInsVideo);
		return bInfo;
	}
	

	
	public String getPid() {
		return params.get(Keys.pidKey);
	}

	public void setPid(String pid) {
		params.put(Keys.pidKey, pid!=null ? pid : "");
	}

	/**
	 * For example "320*480" splits into {"320","480"} and gives {320, 480}. The method returns
	 * null when no size is stored or the split does not give exactly two parts; "320*" splits to a
	 * single part because trailing empty strings are dropped. A part that is not a number throws
	 * NumberFormatException.
	 */
	public int[] getSize() {
		String size = params.get(Keys.sizeKey);
		int[] sizeInt = null;
		if(size!=null){
			sizeInt = new int[2];
			// the separator is a regex metacharacter, so it is quoted
			String[] sizeArr = size.split(Pattern.quote(Keys.sizeSeparator));
			if(sizeArr!=null&&sizeArr.length==2){
				sizeInt[0] = Integer.valueOf(sizeArr[0]);
				sizeInt[1] = Integer.valueOf(sizeArr[1]);
				return sizeInt;
			}
		}
		return null;
	}

	public void setSize(int width, int height) {
		params.put(Keys.sizeKey, String.valueOf(width)+Keys.sizeSeparator+String.valueOf(height));
	}

	public String getTitle() {
		return params.get(Keys.titleKey);
	}

	public void setTitle(String title) {
		params.put(Keys.titleKey, title!=null ? title : "");
	}

	public String getDuration() {
		return params.get(Keys.durationKey);
	}

	public void setDuration(String duration) {
		params.put(Keys.durationKey, duration!=null ? duration : "");
	}

	public String getCategory() {
		return params.get(Keys.categoryKey);
	}

	public void setCategory(String category) {
		params.put(Keys.categoryKey, category!=null ? category : "");
	}

	public String getSubtitle() {
		return params.get(Keys.subtitleKey);
	}

	public void setSubtitle(String subtitle) {
		params.put(Keys.subtitleKey, subtitle!=null ? subtitle : "");
	}
	/**
	 * For example, a map holding pid=p1 and tt=A gives "pid=p1&tt=A" or "tt=A&pid=p1", depending
	 * on hash order.
	 */
	public String toQueryString() throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		Iterator<String> ite = params.keySet().iterator();
		if (ite != null) {
			while (ite.hasNext()) {
				String key = ite.next();
				String value = params.get(key);
				builder.append(key);
				builder.append(Keys.equalsSign);
				builder.append(value);
				builder.append(Keys.pairSeparator);
			}
			// The constructor stores pid and no code removes entries, so at least one pair is
			// written and cutting the final "&" cannot underflow.
			return builder.substring(0, builder.length()-1);
		} else {
			return "";
		}
	}

}
