/*
 * Base checked exception; wrap returns a MunionException unchanged and wraps any other throwable,
 * reusing its message.
 */
package com.taobao.munion.exception;

/**
 * Munion 的异常基类。
 */
public class MunionException extends Exception {

	public MunionException() {
		super();
	}

	public MunionException(String message, Throwable cause) {
		super(message, cause);
	}

	public MunionException(Throwable cause) {
		// A null cause throws NullPointerException here, because its message is read before the
		// super call.
		super(cause.getMessage(), cause);
	}

	public MunionException(String message) {
		super(message);
	}

	/**
	 * 如果被包装的异常本身不是{@link MunionException}，将抛出的异常默认包装成{@link MunionException}
	 * ，只抛出一种异常。
	 */
	public static MunionException wrap(Throwable e) {
		if (e instanceof MunionException) {
			return (MunionException) e;
		}
		return new MunionException(e);
	}
}
