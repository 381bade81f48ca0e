/*
 * Keeps one AbstractScenarioTestData per thread: either initialiser creates the shared ThreadLocal
 * under the class lock and replaces the calling thread's value, and getTestData returns that
 * thread's value.
 */
package com.norrito.taf.scenario;

import com.norrito.taf.common.annotation.AnnotationException;

import java.util.Map;

import org.junit.runner.Description;

/**
 * Manages thread-local instances of TestData.
 * 
 * Only one instance is created per thread.
 *
 */
public class ScenarioTestDataManager {

	private static ThreadLocal<AbstractScenarioTestData> testCaseTestData;

	public synchronized static void initializeTestDataForTestCase(Description description) throws AnnotationException {
		if (testCaseTestData == null) {
			testCaseTestData = new ThreadLocal<AbstractScenarioTestData>();
		}
		testCaseTestData.set(new AbstractScenarioTestData(description));
	}
	
	
	public synchronized static void initializeTestDataForTestCase(String testPackage, String testClass, String testCase, Map<String, Object> annotationDetails) {
		if (testCaseTestData == null) {
			testCaseTestData = new ThreadLocal<AbstractScenarioTestData>();
		}
		testCaseTestData.set(new AbstractScenarioTestData(testPackage, testClass, testCase, annotationDetails));
	}

	public static AbstractScenarioTestData getTestData() {
		// An initialiser must have run on some thread first, since the ThreadLocal is created
		// lazily; a thread that never initialised gets null.
		return testCaseTestData.get();
	}
}
