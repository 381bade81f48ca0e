/*
 * Block runner that runs only the test methods of this class that are named in
 * HandleFailedTestExecution.failedTestMap under its fully qualified name. getChildren starts from
 * all methods found by computeTestMethods and keeps those whose name exactly equals a recorded
 * failed case. A class with no entry gets an empty list, so no test runs.
 */
package com.norrito.taf.scenario;

import java.util.ArrayList;
import java.util.List;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;

public class
FailedTestsBlockJUnit4ClassRunner extends BlockJUnit4ClassRunner {
    private Class<?> testClass;

    public FailedTestsBlockJUnit4ClassRunner(Class<?> klass) throws InitializationError {
        super(klass);
        testClass = klass;
    }


    protected List<FrameworkMethod> getChildren() {
        List<FrameworkMethod> testMethods = new ArrayList<>(super.computeTestMethods());
        List<FrameworkMethod> failedTestMethods = new ArrayList<FrameworkMethod>();

        List<String> failedTestCases = HandleFailedTestExecution.failedTestMap.
                get(testClass.getName());
        if (failedTestCases != null) {
            failedTestMethods = getFailedTestMethods(failedTestCases, testMethods);
        }

        return failedTestMethods;
    }

    private static List<FrameworkMethod> getFailedTestMethods(List<String> failedTestCases,
                                                              List<FrameworkMethod> testMethods) {
        List<FrameworkMethod> failedTestMethods = new ArrayList<FrameworkMethod>();
        // The outer loop keeps the class's method order rather than the failed-list order, and a
        // name listed twice adds the same method twice.
        for (FrameworkMethod method : testMethods)
            for (String testCase : failedTestCases)
                if (method.getName().equals(testCase))
                    failedTestMethods.add(method);
        return failedTestMethods;
    }
}
