package com.tvp.model.tafservice;

/**
 * The status of an execution.
 */
public enum StatusEnum {
	STARTED, COMPLETED
}
