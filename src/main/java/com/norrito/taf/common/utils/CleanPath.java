package com.norrito.taf.common.utils;

import org.apache.commons.io.FilenameUtils;

/**
 * Cleans a file path before it is used to create files.
 */
public final class CleanPath {

	private CleanPath() {
	}

	/**
	 * @return the path with its "." and ".." parts resolved and its separators made those of this system
	 */
	public static String cleanString(String path) {
		return FilenameUtils.normalize(path);
	}
}
