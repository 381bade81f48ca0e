package com.tvp.model.tafservice;

/**
 * The answer to a playback validation: a result only when the playback is refused.
 */
public class TafRecordPlaybackListResponse {

	private Result result;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
}
