/*
 * Groups event name strings under the nested EventNames class; each value is the camel-case event
 * name used as it stands.
 */
package com.taobao.munion.view.webview.windvane.mraid;

public class MraidEvents {
    /**
     * This inner class is not static, but its members are compile-time constants, so
     * MraidEvents.EventNames.SHAKE is read without any instance.
     */
    public class EventNames {

        public static final String ORIENTATION_CHANGE = "orientationChange";
        public static final String SIZE_CHANGE = "sizeChange";
        public static final String NETWORK_CHANGE = "networkChange";
        public static final String HEADING_CHANGE = "headingChange";
        public static final String KEYBOARD_CHANGE = "keyboardChange";
        public static final String LOCATION_CHANGE = "locationChange";
        public static final String SCREEN_CHANGE = "screenChange";
        public static final String STATE_CHANGE = "stateChange";
        public static final String TILT_CHANGE = "tiltChange";
        public static final String SHAKE = "shake";
    }
}
