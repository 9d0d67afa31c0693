/*
 * Holds a single compile-time constant switch, DEBUG, set to false.
 */
package com.taobao.munion;

public final class DebugFlags {

	public static final boolean DEBUG = false;

}
