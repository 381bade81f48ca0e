/*
 * Parameterized runner that keeps only the parameter-set runners whose first test's name matches a
 * failed case recorded for this class in HandleFailedTestExecution.failedTestMap. The superclass
 * builds all child runners and getChildren filters them. A class with no entry in the map gets an
 * empty list, so none of its tests run.
 */
package com.norrito.taf.scenario;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.Runner;
import org.junit.runners.Parameterized;

public class FailedTestParameterizedClassRunner extends Parameterized {
    private Class<?> testClass;

    public FailedTestParameterizedClassRunner(Class<?> test) throws Throwable {
        super(test);
        testClass = test;
    }


    @Override
    protected List<Runner> getChildren() {
        List<Runner> testMethods = super.getChildren();
        List<Runner> failedTestMethods = new ArrayList<Runner>();

        List<String> failedTestCases = HandleFailedTestExecution.failedTestMap.
                get(testClass.getName());
        if (failedTestCases != null) {
            failedTestMethods = getFailedTestMethods(failedTestCases, testMethods);
        }

        return failedTestMethods;
    }

    private static List<Runner> getFailedTestMethods(List<String> failedTestCases,
                                                     List<Runner> testMethods) {
        List<Runner> failedTestMethods = new ArrayList<Runner>();
        // Each runner is judged by its first child only. Everything from the first opening
        // parenthesis to the last closing one is removed before the name is normalized and
        // compared, and a case listed twice adds the runner twice.
        for (Runner method : testMethods)
            for (String testCase : failedTestCases)
                if (TAFScenarioUtils.handleParameterizedTestCases(method.getDescription().getChildren().
                        get(0).getDisplayName().replaceAll("\\(.*\\)", "")).
                        equals(testCase))
                    failedTestMethods.add(method);
        return failedTestMethods;
    }
}
