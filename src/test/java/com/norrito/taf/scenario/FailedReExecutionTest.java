/*
 * Checks re-running the failures of an execution through a suite with failedExecutionId. Only
 * failed methods or failed parameter sets run again, and passed results are carried into the new
 * execution. The new execution records the failed id and gets an accumulated report. The run stops
 * with a logged message when the suite has methods the execution never ran, or when nothing
 * failed.
 */
package com.norrito.taf.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrito.taf.fixture.CheckoutScenario;
import com.norrito.taf.fixture.CheckoutSuite;
import com.norrito.taf.fixture.ExtraScenario;
import com.norrito.taf.fixture.ParameterizedScenario;
import com.norrito.taf.fixture.Suites;

import java.util.Set;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * J3 failed re-execution through the suite.
 */
public class FailedReExecutionTest {

	@ClassRule
	public static final ExternalResource SERVICE = TafTestSupport.standInAroundClass();

	@Test
	public void runsOnlyTheFailedMethodsAndCarriesOverThePassedResults() {
		TafTestSupport.run(Suites.CheckoutOnly.class);
		long failedId = TafTestSupport.lastExecutionId();
		CheckoutScenario.RAN.clear();

		TafTestSupport.run(Suites.CheckoutOnly.class, "failedExecutionId=" + failedId);

		long executionId = TafTestSupport.lastExecutionId();
		// Of CheckoutScenario, only refunds and ships run again, yet pays also has a result in the
		// new execution because it is carried over.
		assertEquals(Set.of("refunds", "ships"), CheckoutScenario.RAN);
		assertEquals(Set.of("refunds", "ships", "pays"), TafTestSupport.results(executionId).keySet());
		assertEquals(Long.valueOf(failedId), TafTestSupport.standIn.execution(executionId).getFailedExecutionId());
		assertNotNull(TafTestSupport.standIn.report(failedId + "-" + executionId));
		// The logged URL of the accumulated report ends in the failed id, a dash, the new id and
		// .zip.
		assertTrue(TafTestSupport.logged("http://localhost:18089/reports/" + failedId + "-" + executionId + ".zip"));
	}

	@Test
	public void runsOnlyTheFailedParameterSetsOfAParameterizedClass() {
		TafTestSupport.run(Suites.Parameters.class);
		long failedId = TafTestSupport.lastExecutionId();
		ParameterizedScenario.RAN.clear();

		TafTestSupport.run(Suites.Parameters.class, "failedExecutionId=" + failedId);

		// Only the failed parameter set runs again, yet all three sets have results.
		assertEquals(Set.of("ordersQuantity2"), ParameterizedScenario.RAN);
		assertEquals(3, TafTestSupport.results(TafTestSupport.lastExecutionId()).size());
	}

	@Test
	public void stopsOnAMethodTheExecutionNeverRanOrOnAnExecutionWithoutFailures() {
		TafTestSupport.run(Suites.CheckoutOnly.class);
		long failedId = TafTestSupport.lastExecutionId();
		ExtraScenario.RAN.clear();

		// CheckoutSuite adds ExtraScenario, whose methods the failed execution never ran, so the
		// run is refused before any test runs.
		assertNull(TafTestSupport.run(CheckoutSuite.class, "failedExecutionId=" + failedId));
		assertTrue(TafTestSupport.logged("Message: Added new Test Methods., Execution ID: " + failedId));
		assertEquals(failedId, TafTestSupport.lastExecutionId());
		assertTrue(ExtraScenario.RAN.isEmpty());

		TafTestSupport.run(Suites.Uncategorized.class);
		long passedId = TafTestSupport.lastExecutionId();
		assertNull(TafTestSupport.run(Suites.Uncategorized.class, "failedExecutionId=" + passedId));
		// The Uncategorized run had no failures, so a re-run has nothing to do and starts no
		// execution.
		assertTrue(TafTestSupport.logged("Message: No Failed Test Cases to Re-Execute Failed Test Process"));
		assertEquals(passedId, TafTestSupport.lastExecutionId());
	}
}
