/*
 * Pairs the reports summary with the result part of a reply. Either may be null when the JSON
 * leaves it out, since neither field has a default.
 */
package com.tvp.model.tafservice;

/**
 * The answer to a report link query.
 */
public class TAFExecutionReportsURLResponse {

	private TAFExecutionReportsSummary tafExecutionReportsSummary;
	private Result result;

	public TAFExecutionReportsSummary getTafExecutionReportsSummary() {
		return tafExecutionReportsSummary;
	}

	public void setTafExecutionReportsSummary(TAFExecutionReportsSummary tafExecutionReportsSummary) {
		this.tafExecutionReportsSummary = tafExecutionReportsSummary;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
}
