package com.norrito.taf.common.service;

/**
 * Unchecked exception for a failed call to the TAF service or a failed TAF operation.
 */
public class TafCommonException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TafCommonException(String message) {
		super(message);
	}

	public TafCommonException(Throwable cause) {
		super(cause);
	}
}
