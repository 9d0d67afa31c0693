/*
 * Exception carrying an integer code and an optional text; both message getters render the code in
 * parentheses and append the text after a comma when it is non-empty.
 */
package com.taobao.munion.exception;

import android.text.TextUtils;

/**
 * 带错误码的异常。
 */
public class MunionCodeException extends MunionException {

	private int code;
	private String errorMessage;

	public MunionCodeException(int code, String errorMessage) {
		this.code = code;
		this.errorMessage = errorMessage;
	}
	
	@Override
	public String getLocalizedMessage() {
		return getMessage();
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String getMessage() {
		// Code 404 with a null or empty text gives "(404)"; with "x" it gives "(404), x".
		if (TextUtils.isEmpty(errorMessage)) {
			return "(" + code + ")";
		}
		return "(" + code + "), " + errorMessage;
	}

	public int getCode() {
		return code;
	}
}
