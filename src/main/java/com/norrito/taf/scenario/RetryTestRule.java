/*
 * Wraps each test statement so a failing test is run again, up to retryCount attempts, and the
 * last failure is rethrown. The count comes from the constructor argument unless the system
 * property named by RETRY_COUNT is non-empty, and the constructor keeps it at least one. Before
 * each attempt the current status and attempt index are written to system properties. After
 * setRetryCountForSkipTest, the statement runs once with no retry.
 */
package com.norrito.taf.scenario;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

public class RetryTestRule implements TestRule {

    private static final Logger LOG = LogManager.getLogger(RetryTestRule.class);
	private int retryCount;
	/**
	 * Field initialisers run before the constructor body, so retryOverride already sees this
	 * value.
	 */
	private String retryOverrideCount = System.getProperty(TAFScenarioConstants.RETRY_COUNT);
	private boolean skipTest;
 
    public RetryTestRule (int retryCount) {
        // Example: an argument of 3 with the property set to "0" gives max(1, 0) = 1, a single
        // run; a non-numeric property makes parseInt throw NumberFormatException.
        this.retryCount = Math.max(1, retryOverride(retryCount));
    }

	private int retryOverride(final int retryCount) {
    	 final int count;
    	 if(retryOverrideCount != null && retryOverrideCount.length() > 0) {
    		count = Integer.parseInt(retryOverrideCount);
    	 }else {
    		count = retryCount;
    	 }
    	 return count;
    }
 
    public Statement apply(Statement base, Description description) {
		return new Statement() {

            @Override
            public void evaluate() throws Throwable {
            	// skipTest is read when the statement runs, not when apply is called, so
            	// setRetryCountForSkipTest also affects statements built earlier.
            	if(skipTest) {
            		evaluateStatementForSkipTest(base, description);
            	}else {
            		evaluateStatement(base, description);
            	}
            }
        };
    }
    
    public void evaluateStatement(Statement base, Description description) throws Throwable {
            Throwable caughtThrowable = null;
            
            for (Integer i = 0; i < retryCount; i++) {
                try {
                	// The first attempt sets status NORUN and later ones FAIL, so the test body
                	// can tell a retry; with retryCount 3, CURRENT_TEST_RUN_COUNT becomes 0, then
                	// 1, then 2.
                	if(i > 0) {
                		System.setProperty(TAFScenarioConstants.CURRENT_TEST_STATUS, TAFScenarioConstants.FAIL);
                	} else {
                		System.setProperty(TAFScenarioConstants.CURRENT_TEST_STATUS, TAFScenarioConstants.NORUN);
                	}
                	System.setProperty(TAFScenarioConstants.CURRENT_TEST_RUN_COUNT, i.toString());
                    base.evaluate();
                    return;
                } catch (Throwable t) {
                    caughtThrowable = t;
                    LOG.error(description.getDisplayName() + ": run " + (i + 1) + " failed.");
                }
            }
            LOG.info(description.getDisplayName() + ": giving up after " + retryCount + " failures.");
            throw caughtThrowable;
    }
    
    public void evaluateStatementForSkipTest(Statement base, Description description) throws Throwable {
        Throwable caughtThrowable = null;
            System.setProperty(TAFScenarioConstants.CURRENT_TEST_STATUS, TAFScenarioConstants.NORUN);
            try {
                base.evaluate();
                return;
            } catch (Throwable t) {
                caughtThrowable = t;
                LOG.log(Level.ERROR,description.getDisplayName() + ": giving up after " + retryCount + " failures.");
            }
       throw caughtThrowable;
    }
    
    public void setRetryCountForSkipTest(int count) {
    	this.retryCount = count;
    	this.skipTest = true;
    }
    
}
