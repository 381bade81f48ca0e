package com.tvp.model.tafservice;

/**
 * A stored test case result with its outcome.
 */
public class TAFAuditData extends TAFAuditDataID {

	private String testResult;

	public String getTestResult() {
		return testResult;
	}

	public void setTestResult(String testResult) {
		this.testResult = testResult;
	}
}
