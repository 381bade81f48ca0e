/*
 * Holds the annotation values of one test case as plain mutable strings, each set on its own
 * through a setter. No setter checks, trims or converts its argument, so a field keeps exactly
 * what was passed, null included, and a field never set stays null. No member is synchronized, so
 * one summary should be filled and read on a single thread or handed over safely between threads.
 */
package com.norrito.taf.common.annotation;

/**
 * The annotation data of one test case, gathered by the AnnotationProcessor.
 */
public class AnnotationDataSummary {

	/**
	 * The ids arrive as one string rather than a list, so whatever separator the caller used is
	 * kept and any splitting is left to the reader.
	 */
	private String jiraStoryIds;
	private String jiraStoryDescription;
	private String sprintCycle;
	private String testPackageName;
	private String testClassName;
	private String testType;
	private String testCaseName;
	private String comments;
	private String shortDesc;
	/**
	 * Kept as the raw text given; nothing in this class parses the dynamic values or the
	 * validations.
	 */
	private String requestDynamicValues;
	private String responseValidations;

	public String getJiraStoryIds() {
		return jiraStoryIds;
	}

	public void setJiraStoryIds(String jiraStoryIds) {
		this.jiraStoryIds = jiraStoryIds;
	}

	public String getJiraStoryDescription() {
		return jiraStoryDescription;
	}

	public void setJiraStoryDescription(String jiraStoryDescription) {
		this.jiraStoryDescription = jiraStoryDescription;
	}

	public String getSprintCycle() {
		return sprintCycle;
	}

	public void setSprintCycle(String sprintCycle) {
		this.sprintCycle = sprintCycle;
	}

	public void setTestPackageName(String testPackageName) {
		this.testPackageName = testPackageName;
	}

	public void setTestClassName(String testClassName) {
		this.testClassName = testClassName;
	}

	public String getTestType() {
		return testType;
	}

	public void setTestType(String testType) {
		this.testType = testType;
	}

	public void setTestCaseName(String testCaseName) {
		this.testCaseName = testCaseName;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getRequestDynamicValues() {
		return requestDynamicValues;
	}

	public void setRequestDynamicValues(String requestDynamicValues) {
		this.requestDynamicValues = requestDynamicValues;
	}

	public String getResponseValidations() {
		return responseValidations;
	}

	public void setResponseValidations(String responseValidations) {
		this.responseValidations = responseValidations;
	}
}
