/*
 * Unit-tests AdBaseInfo without Robolectric: create gives a width and height that getSize returns,
 * the video instance has no size, and toQueryString yields key=value pairs joined by & with no
 * trailing separator.
 */
package com.taobao.munion.controller.interstitial;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class AdBaseInfoTest {

    @Test
    public void getSizeParsesWidthStarHeightElseNull() {
        AdBaseInfo info = AdBaseInfo.create("p1", 320, 480, "t", "30", "c", "s");
        assertArrayEquals(new int[] {320, 480}, info.getSize());
        AdBaseInfo video = AdBaseInfo.getInsVideoInstance("p1", "t", "30", "c");
        assertNull(video.getSize());
    }

    @Test
    public void toQueryStringJoinsEveryPairWithAmpersand() throws Exception {
        AdBaseInfo info = AdBaseInfo.getInsVideoInstance("p1", "T", "30", "C");
        String query = info.toQueryString();
        assertFalse(query, query.endsWith("&"));
        // The pairs are compared as sets, so their order is not checked; vt=107 comes from the
        // video instance.
        assertEquals(new HashSet<String>(Arrays.asList("pid=p1", "tt=T", "dur=30", "ca=C", "vt=107")),
                new HashSet<String>(Arrays.asList(query.split("&"))));
    }
}
