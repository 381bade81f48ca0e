package com.norrito.taf.scenario;

import java.util.ArrayList;
import java.util.List;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;

/**
 * Custom Runner who runs Test Method only for new added test cases for the Class
 * It is applicable only for Re-run of Experiments
 *
 */
public class NewTestsBlockJUnit4ClassRunner extends BlockJUnit4ClassRunner{
	


	private Class<?> testClass;

	
	public NewTestsBlockJUnit4ClassRunner(Class<?> klass) throws InitializationError {
		super(klass);
		testClass = klass;
	}
	
	@Override
    protected List<FrameworkMethod> getChildren() {
		// The methods are copied so filtering never changes the list returned by the parent.
		List<FrameworkMethod> currentMethods = new ArrayList<>(super.computeTestMethods());
		// No entry for this class name means none of its tests ran before, so all of them are new.
		List<String> oldTestCases = HandleFailedTestExecution.oldTestMaps.get(testClass.getName());
		if(oldTestCases != null) {
			return getNewTestMethods(oldTestCases, currentMethods);
		}
		else {
			return currentMethods;
		}
	}
	
	/**
	 * Iterate over old test cases to find out the new test cases
	 * @param oldTestMethods names of the test methods already executed
	 * @param currentTestMethods the test methods of the class
	 * @return the test methods not contained in oldTestMethods
	 */
	private static List<FrameworkMethod> getNewTestMethods(List<String> oldTestMethods, List<FrameworkMethod> currentTestMethods) {
		List<FrameworkMethod> newTestMethods = new ArrayList<>();
		for(FrameworkMethod method : currentTestMethods) {
			// Only the plain method name is compared, so a method runs again only if its name is
			// missing from the old list.
			if(!oldTestMethods.contains(method.getName())) {
				newTestMethods.add(method);
			}
		}
		return newTestMethods;
	}
	
}
