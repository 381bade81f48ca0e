/*
 * Narrows a JUnit Parameterized runner to the parameter-set runners whose test case name is not in
 * the list stored under the class name in HandleFailedTestExecution.oldTestMaps. When that map has
 * no list for the class, all child runners are kept.
 */
package com.norrito.taf.scenario;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.Runner;
import org.junit.runners.Parameterized;

/**
 * Custom Runner who runs Test Method only for new added test cases for the Class
 * It is applicable only for Re-run of Parameterized Test Experiments
 *
 */
public class NewTestParameterizedClassRunner extends Parameterized {

    private Class<?> testClass;

	public NewTestParameterizedClassRunner(Class<?> test) throws Throwable {
		super(test);
		testClass = test;
	}
	
	@Override
	protected List<Runner> getChildren() {
		List<Runner> currentMethods = super.getChildren();
		List<String> oldTestCases = HandleFailedTestExecution.oldTestMaps.get(testClass.getName());
		if (oldTestCases != null) {
		    return getNewTestMethods(oldTestCases, currentMethods);
		} else {
		    return currentMethods;
		}
	}
	
	private static List<Runner> getNewTestMethods(List<String> oldTestMethods, List<Runner> currentTestMethods) {
		List<Runner> newTestMethods = new ArrayList<>();
		for (Runner method : currentTestMethods) {
		    	// Only the first child's display name is used, with every parenthesised part
		    	// removed and then passed through handleParameterizedTestCases, as the key checked
		    	// against the old names.
		    	String testCaseName = TAFScenarioUtils.handleParameterizedTestCases(method.getDescription().getChildren().get(0).getDisplayName().replaceAll("\\(.*\\)", ""));
		        if (!oldTestMethods.contains(testCaseName)) {
		            newTestMethods.add(method);
		        }
		}
		return newTestMethods;
		
	}

}
