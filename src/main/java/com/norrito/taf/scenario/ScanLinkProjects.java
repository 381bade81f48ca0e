package com.norrito.taf.scenario;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the services whose test classes are to be scanned.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ScanLinkProjects{
		
	/**
	 * To specify the service which holds test classes
	 * @return the service names
	 */
    String[] serviceName() default {"default"};
}
