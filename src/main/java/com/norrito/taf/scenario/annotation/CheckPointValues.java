package com.norrito.taf.scenario.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <h1>Annotation for checkpoints</h1> This annotation is used in the JUnit test
 * suites to define the request dynamic values and response validations.
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface CheckPointValues {
	/**
	 * Request Dynamic Values used in the particular test case.
	 * 
	 * @return String values
	 */
	String requestDynamicValues() default "";

	/**
	 * Response Validations defined for a particular test case.
	 * 
	 * @return String values
	 */
	String responseValidations() default "";
}
