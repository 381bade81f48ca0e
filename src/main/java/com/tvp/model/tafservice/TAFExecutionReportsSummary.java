/*
 * Plain holder filled from the reports summary of a service reply. It keeps both ids as strings
 * and both report links exactly as given, with no checks.
 */
package com.tvp.model.tafservice;

/**
 * The report of an execution: its id and the links to its individual and accumulated report.
 */
public class TAFExecutionReportsSummary {

	private String id;
	private String tafExecutionId;
	/**
	 * Links stay as text; nothing here checks that they are well-formed URLs.
	 */
	private String tafReportURL;
	private String accumulatedReportURL;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTafExecutionId() {
		return tafExecutionId;
	}

	public void setTafExecutionId(String tafExecutionId) {
		this.tafExecutionId = tafExecutionId;
	}

	public String getTafReportURL() {
		return tafReportURL;
	}

	public void setTafReportURL(String tafReportURL) {
		this.tafReportURL = tafReportURL;
	}

	public String getAccumulatedReportURL() {
		return accumulatedReportURL;
	}

	public void setAccumulatedReportURL(String accumulatedReportURL) {
		this.accumulatedReportURL = accumulatedReportURL;
	}
}
