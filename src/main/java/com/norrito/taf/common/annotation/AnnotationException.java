package com.norrito.taf.common.annotation;

/**
 * Thrown when the annotation data of a test cannot be read.
 */
public class AnnotationException extends Exception {

	private static final long serialVersionUID = 1L;

	public AnnotationException(String message, Throwable cause) {
		super(message, cause);
	}
}
