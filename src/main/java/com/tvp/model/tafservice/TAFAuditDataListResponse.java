/*
 * Jackson fills both lists and the optional result from a TAF service reply. When present, result
 * carries the service warnings in place of data.
 */
package com.tvp.model.tafservice;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

/**
 * The stored test case results of an execution; read from JSON, the lists hold {@link TAFAuditData}.
 */
public class TAFAuditDataListResponse {

	/**
	 * The declared element type stays TAFAuditDataID, so setters also accept plain ids; only
	 * deserialisation forces the subclass, and a cast is needed to read testResult.
	 */
	@JsonDeserialize(contentAs = TAFAuditData.class)
	private List<TAFAuditDataID> tafAuditData;
	@JsonDeserialize(contentAs = TAFAuditData.class)
	private List<TAFAuditDataID> tafAuditDataID;
	private Result result;

	public List<TAFAuditDataID> getTafAuditData() {
		return tafAuditData;
	}

	public void setTafAuditData(List<TAFAuditDataID> tafAuditData) {
		this.tafAuditData = tafAuditData;
	}

	public List<TAFAuditDataID> getTafAuditDataID() {
		return tafAuditDataID;
	}

	public void setTafAuditDataID(List<TAFAuditDataID> tafAuditDataID) {
		this.tafAuditDataID = tafAuditDataID;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
}
