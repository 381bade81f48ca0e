package com.tvp.model.tafservice;

/**
 * The record and playback mode of an execution.
 */
public enum RCPBModeEnum {
	PASS_THRU, RECORD, PLAYBACK
}
