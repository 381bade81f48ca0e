package com.tvp.model.tafservice;

/**
 * The result of a test case.
 */
public enum TestResultEnum {
	PASS, FAIL, ERROR, SKIPPED;

	/**
	 * @return the value stored by the TAF service
	 */
	public String value() {
		return name();
	}
}
