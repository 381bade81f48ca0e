package com.tvp.model.tafservice;

/**
 * The number of test case results stored for an execution.
 */
public class TAFAuditDataQueryTestcaseCountResp {

	private Long testCaseCount;

	public Long getTestCaseCount() {
		return testCaseCount;
	}

	public void setTestCaseCount(Long testCaseCount) {
		this.testCaseCount = testCaseCount;
	}
}
