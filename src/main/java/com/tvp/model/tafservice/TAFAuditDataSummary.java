/*
 * Carries one test case outcome entirely as strings, the execution id included, so nothing here
 * checks the values' form or content.
 */
package com.tvp.model.tafservice;

/**
 * The result of one test case, sent to the auditdata resource.
 */
public class TAFAuditDataSummary {

	/**
	 * A string, unlike the long execution id kept in ServiceContext, so a caller converts it
	 * before setting it.
	 */
	private String tafExecutionId;
	private String testClassName;
	private String testCaseName;
	/**
	 * Free text; TestResultEnum.value() gives a fitting value, but nothing here enforces it.
	 */
	private String testResult;
	private String testFailureReason;
	/**
	 * Assert messages and warnings are each a single string, so the caller must join several
	 * entries before setting them.
	 */
	private String assertMessages;
	private String warnings;

	public String getTafExecutionId() {
		return tafExecutionId;
	}

	public void setTafExecutionId(String tafExecutionId) {
		this.tafExecutionId = tafExecutionId;
	}

	public String getTestClassName() {
		return testClassName;
	}

	public void setTestClassName(String testClassName) {
		this.testClassName = testClassName;
	}

	public String getTestCaseName() {
		return testCaseName;
	}

	public void setTestCaseName(String testCaseName) {
		this.testCaseName = testCaseName;
	}

	public String getTestResult() {
		return testResult;
	}

	public void setTestResult(String testResult) {
		this.testResult = testResult;
	}

	public String getTestFailureReason() {
		return testFailureReason;
	}

	public void setTestFailureReason(String testFailureReason) {
		this.testFailureReason = testFailureReason;
	}

	public String getAssertMessages() {
		return assertMessages;
	}

	public void setAssertMessages(String assertMessages) {
		this.assertMessages = assertMessages;
	}

	public String getWarnings() {
		return warnings;
	}

	public void setWarnings(String warnings) {
		this.warnings = warnings;
	}
}
