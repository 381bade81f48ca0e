package com.norrito.taf.scenario.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <h1>Annotation for tickets</h1> This annotation is used in the JUnit test
 * suites to tie the test to a JIRA Project.
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface JIRARequirement {
	/**
	 * Specifies requirement IDs associated with test suite to allow traceability
	 * where appropriate
	 * 
	 * @return strings that include the JIRA IDs associated with particular unit test
	 */
	String[]id() default {""};

	/**
	 * Descriptions linked to the requirement IDs. The default {""} has a blank first element, so
	 * AnnotationProcessor treats an omitted or blank-first value as absent and substitutes NONE.
	 */
	String[]description() default {""};

	/**
	 * Specifies the Test Type associated with the test method.
	 * 
	 * @return string that includes the Test Type
	 */
	String testType() default "";

	/**
	 * Specifies a general comment associated with test suite that shows the purpose
	 * of the test
	 * 
	 * @return string that defines the main intent of the test suite.
	 */
	String comments() default "";

	/**
	 * Specifies the release sprint that is associated with test suite
	 * 
	 * @return string that includes the release sprint.
	 */
	String releaseSprint() default "";

	/**
	 * Short desc of the test case scenario.
	 * 
	 * @return string containing short desc.
	 */
	String shortDesc() default "";

}
