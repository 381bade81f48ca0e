package com.tvp.model.tafservice;

/**
 * One warning of the TAF service, with its message and status code.
 */
public class Warning {

	private String message;
	private Integer statusCode;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Integer getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}
}
