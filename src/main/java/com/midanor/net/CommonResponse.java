/*
 * Holds the error code, method, request id and error message of a reply as strings, each written
 * through its own setter and not read back in this class.
 */
package com.midanor.net;

/**
 * The fields every reply carries.
 */
public class CommonResponse {
	private String error_code;
	private String method;
	private String requestId;
	private String error_msg;

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
}
