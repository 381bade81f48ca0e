package com.norrito.taf.scenario;

import com.norrito.taf.common.service.ServiceContext;

import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;

/**
 * Stops the run on a test failure unless the TAF resource indicator is set.
 */
public class TestScenarioListener extends RunListener {
private	RunNotifier runNotifier;

	public TestScenarioListener(RunNotifier runNotifier) {
		this.runNotifier=runNotifier;
	}

	/**
	 *  @see org.junit.runner.notification.RunListener#testFailure(org.junit.runner.notification.Failure)
	 */
	@Override
	public void testFailure(Failure failure) throws Exception {
	  super.testFailure(failure);
		// When the resource indicator is set, failures do not stop the run; pleaseStop makes the
		// notifier throw StoppedByUserException at the next test start.
		if (!ServiceContext.getInstance().isTafResourceIndicator()) {
			runNotifier.pleaseStop();
		}
	
	}
}
