package com.tvp.model.tafservice;

/**
 * Names one stored test case result: its class and case.
 */
public class TAFAuditDataID {

	private String testClassName;
	private String testCaseName;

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
}
