package com.tvp.model.tafservice;

/**
 * The id of an execution whose report is built.
 */
public class TAFExecutionReportsID {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
