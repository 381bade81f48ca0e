package com.tvp.model.tafservice;

import java.util.List;

/**
 * The result part of a TAF service answer: the warnings it gives instead of data.
 */
public class Result {

	private List<Warning> warning;

	public List<Warning> getWarning() {
		return warning;
	}

	public void setWarning(List<Warning> warning) {
		this.warning = warning;
	}
}
