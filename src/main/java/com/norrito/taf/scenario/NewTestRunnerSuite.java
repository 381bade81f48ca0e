package com.norrito.taf.scenario;

import com.norrito.taf.common.service.ServiceContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.Runner;
import org.junit.runners.Parameterized;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;

/**
 * Custom Runner who finds out new added Test Methods for given Test Class and creates a new Test Class with given new Test Methods
 *
 */
public class NewTestRunnerSuite {
	
	/**
	 * To validate whether a test suite has new tests added and return the list of modified runner with new test methods 
	 * @param annotations the TestExecution annotation of the suite
	 * @param klass the suite class
	 * @param runners the current runners of the suite classes
	 * @return List<Runner>
	 * @throws InitializationError
	 * @throws Throwable
	 */
	public static List<Runner> validateSuiteHasNewTestAdded (TestExecution annotations, Class<?> klass, List<Runner> runners) throws InitializationError, Throwable {
		long addToExecutionId = AbstractScenarioTest.getDefaultAddToExeuctionId();
    	ArrayList<Runner> customRunners = new ArrayList<>();
    	boolean isSingleExecution = !ServiceContext.getInstance().isTestTriggerFromSuite();
    	// This fills HandleFailedTestExecution.oldTestMaps. It must run before the runners below
    	// are built, because getNewTests reads their children at once.
    	HandleFailedTestExecution.getAllTestData(addToExecutionId, annotations.groupName(), annotations.scenarioName(), annotations.organizationName(), annotations.rcpbMode().toString(), isSingleExecution);
        int runnerCount = 0;
        for (Class<?> each : TAFSuite.getAnnotatedClasses(klass)) {
        	// runners is indexed in step with the annotated classes, so both must hold the same
        	// classes in the same order.
        	Runner runner = runners.get(runnerCount);
        	Runner childRunner = null;
        	// A parameterized class is always kept, even if filtering leaves it nothing to run. A
        	// plain class is dropped when it has no new methods.
        	if(Parameterized.class.isInstance(runner)) {
        		childRunner =  new NewTestParameterizedClassRunner(each);
        	}
        	else {
        		childRunner = getNewTests(each);
        	}
        	runnerCount++;
        	if(childRunner != null) {
        		customRunners.add(childRunner);
        	}
        }
        return customRunners;
	}

	/**
	 * To return new tests for a given class
	 * @param each the test class
	 * @return the runner, or null if the class has no test methods to run
	 * @throws Throwable
	 */
	private static NewTestsBlockJUnit4ClassRunner getNewTests(Class<?> each) throws Throwable {
		NewTestsBlockJUnit4ClassRunner newTests = new NewTestsBlockJUnit4ClassRunner(each);
		List<FrameworkMethod> childs = newTests.getChildren();
		if(childs.isEmpty()) {
			return null;
		}
		return newTests;
	}
	
	
	/**
	 * The constructor is private because only the static methods are meant to be used.
	 */
	private NewTestRunnerSuite() {
		
	}

}
