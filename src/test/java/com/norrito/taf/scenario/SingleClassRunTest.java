package com.norrito.taf.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrito.taf.fixture.CheckoutScenario;
import com.norrito.taf.fixture.Suites;
import com.tvp.model.tafservice.StatusEnum;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * J2 single class run: the suite is found as the one *Suite.java under src/test/java.
 */
public class SingleClassRunTest {

	@ClassRule
	public static final ExternalResource SERVICE = TafTestSupport.standInAroundClass();

	@Test
	public void startsTheExecutionOfItsSuiteAndCompletesIt() {
		// Run without a suite; the suite is found among the *Suite.java files and its execution is
		// started.
		TafTestSupport.run(CheckoutScenario.class);

		long executionId = TafTestSupport.lastExecutionId();
		// The first execution created in this class gets id 1.
		assertEquals(1, executionId);
		assertEquals(Suites.SCENARIO, TafTestSupport.standIn.execution(executionId).getScenarioName());
		assertEquals(StatusEnum.COMPLETED, TafTestSupport.standIn.execution(executionId).getStatus());
		assertEquals(4, TafTestSupport.results(executionId).size());
		// The logged index URL carries the execution id.
		assertTrue(TafTestSupport.logged("http://localhost:18089/reports/1/index.html"));
	}
}
