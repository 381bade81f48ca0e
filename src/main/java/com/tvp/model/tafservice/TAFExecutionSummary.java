/*
 * Mutable holder of one execution as it is exchanged with the service, mixing typed and text
 * fields: the status is a StatusEnum, the creation time a Joda DateTime, and the mode plain text.
 * Object fields that are never set stay null, while doNotPersistInd is primitive and so is false
 * unless set.
 */
package com.tvp.model.tafservice;

import org.joda.time.DateTime;

/**
 * A TAF execution: created, completed and deleted through the tafexec resource.
 */
public class TAFExecutionSummary {

	private String id;
	private String orgName;
	private String scenarioName;
	private String groupName;
	/**
	 * Null until set; no transition between STARTED and COMPLETED is enforced here.
	 */
	private StatusEnum status;
	/**
	 * A Joda DateTime, which the HttpClientManager mapper reads and writes through its registered
	 * JodaModule.
	 */
	private DateTime createTimestamp;
	/**
	 * A boxed Long, so it can be null, unlike the primitive long in ServiceContext, which resets
	 * to 0.
	 */
	private Long failedExecutionId;
	/**
	 * A primitive boolean is never null, so a NON_NULL mapper always writes it, false included.
	 */
	private boolean doNotPersistInd;
	/**
	 * Plain text rather than RCPBModeEnum, so any string is accepted without a check against the
	 * enum's names.
	 */
	private String rcpbMode;
	private String userEmail;
	private String reportServiceURL;
	/**
	 * Both zip file fields are kept as strings; this class neither decodes nor checks them.
	 */
	private String reportBinaryZipFile;
	private String accumulatedReportBinaryZipFile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getScenarioName() {
		return scenarioName;
	}

	public void setScenarioName(String scenarioName) {
		this.scenarioName = scenarioName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public StatusEnum getStatus() {
		return status;
	}

	public void setStatus(StatusEnum status) {
		this.status = status;
	}

	public DateTime getCreateTimestamp() {
		return createTimestamp;
	}

	public void setCreateTimestamp(DateTime createTimestamp) {
		this.createTimestamp = createTimestamp;
	}

	public Long getFailedExecutionId() {
		return failedExecutionId;
	}

	public void setFailedExecutionId(Long failedExecutionId) {
		this.failedExecutionId = failedExecutionId;
	}

	public boolean isDoNotPersistInd() {
		return doNotPersistInd;
	}

	public void setDoNotPersistInd(boolean doNotPersistInd) {
		this.doNotPersistInd = doNotPersistInd;
	}

	public String getRcpbMode() {
		return rcpbMode;
	}

	public void setRcpbMode(String rcpbMode) {
		this.rcpbMode = rcpbMode;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getReportServiceURL() {
		return reportServiceURL;
	}

	public void setReportServiceURL(String reportServiceURL) {
		this.reportServiceURL = reportServiceURL;
	}

	public String getReportBinaryZipFile() {
		return reportBinaryZipFile;
	}

	public void setReportBinaryZipFile(String reportBinaryZipFile) {
		this.reportBinaryZipFile = reportBinaryZipFile;
	}

	public String getAccumulatedReportBinaryZipFile() {
		return accumulatedReportBinaryZipFile;
	}

	public void setAccumulatedReportBinaryZipFile(String accumulatedReportBinaryZipFile) {
		this.accumulatedReportBinaryZipFile = accumulatedReportBinaryZipFile;
	}
}
