package com.taobao.munion.controller.interstitial;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class AdBaseInfoTest {

    @Test
    public void getSizeParsesWidthStarHeightElseNull() throws Exception {
        AdBaseInfo info = AdBaseInfo.create("p1", 320, 480, "t", "30", "c", "s");
        assertArrayEquals(new int[] {320, 480}, info.getSize());
        AdBaseInfo video = AdBaseInfo.getInsVideoInstance("p1", "t", "30", "c");
        assertNull(video.getSize());
        // No public setter can store anything but "w*h"; the malformed branch is reached through
        // the stored map.
        Field params = AdBaseInfo.class.getDeclaredField("params");
        params.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) params.get(video);
        map.put("size", "320x480");
        assertNull(video.getSize());
        map.put("size", "1*2*3");
        assertNull(video.getSize());
    }

    @Test
    public void toQueryStringJoinsEveryPairWithAmpersand() throws Exception {
        AdBaseInfo info = AdBaseInfo.getInsVideoInstance("p1", "T", "30", "C");
        String query = info.toQueryString();
        assertFalse(query, query.endsWith("&"));
        assertEquals(new HashSet<String>(Arrays.asList("pid=p1", "tt=T", "dur=30", "ca=C", "vt=107")),
                new HashSet<String>(Arrays.asList(query.split("&"))));
    }
}
