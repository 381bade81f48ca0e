package com.norrito.taf.scenario;

import com.tvp.model.tafservice.RCPBModeEnum;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Configures the TAF execution of a suite class annotated with @SuiteClasses.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TestExecution {

	/**
	 * To get the Organization name
	 */
	abstract String organizationName() default "";

	/**
	 * To get the Scenario name
	 */
	abstract String scenarioName() default "";

	/**
	 * To get the triggerGroup name
	 */
	abstract String groupName() default "";

	/**
	 * To get taf service URL
	 */
	abstract String tafServiceURL() default "";

	/**
	 * To get RCPB  certification mode
	 */
	abstract RCPBModeEnum rcpbMode() default RCPBModeEnum.PASS_THRU;
	
	/**
	 * To get the recorded ExecutionId used for playback
	 */
	abstract long recordExecutionId() default 0L;

	/**
	 * To get the CoreSystemId to run the suite
	 */
	abstract String[] coreSystemId() default"";
	
	/**
	 * To get the TAF end user Email Id to run the suite
	 */
	abstract String[] endUserMail() default "";
	
	/**
	 * To get the failed executionId to run the suite
	 */
	abstract long failedExecutionId() default 0L;
	/**
	 * To get the ThresholdRecordLimit to run the suite
	 */
	abstract int thresholdRecordLimit() default 0;
	
}
