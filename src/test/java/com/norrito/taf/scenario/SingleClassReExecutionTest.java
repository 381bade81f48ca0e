package com.norrito.taf.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrito.taf.fixture.CheckoutScenario;
import com.norrito.taf.fixture.ExtraScenario;
import com.norrito.taf.fixture.Suites;

import java.util.Set;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.StoppedByUserException;

/**
 * J4 single-class re-execution: the class, or one method of it, against an execution of the suite.
 */
public class SingleClassReExecutionTest {

	private static long failedId;

	@ClassRule
	public static final ExternalResource SERVICE = TafTestSupport.standInAroundClass();

	@BeforeClass
	public static void runCheckout() {
		TafTestSupport.run(Suites.CheckoutOnly.class);
		failedId = TafTestSupport.lastExecutionId();
	}

	@Test
	public void runsTheClassAndCarriesOverThePassedResults() {
		CheckoutScenario.RAN.clear();

		// A class run alone re-runs all its methods, passed ones too, and records the failed
		// execution it came from.
		TafTestSupport.run(CheckoutScenario.class, "failedExecutionId=" + failedId);

		long executionId = TafTestSupport.lastExecutionId();
		assertEquals(Set.of("pays", "refunds", "ships", "waitsForStock"), CheckoutScenario.RAN);
		assertEquals(Long.valueOf(failedId), TafTestSupport.standIn.execution(executionId).getFailedExecutionId());
		assertEquals(4, TafTestSupport.results(executionId).size());
		assertTrue(TafTestSupport.logged("http://localhost:18089/reports/" + failedId + "-" + executionId + ".zip"));
	}

	@Test
	public void runsOneMethodOnlyWhenTheExecutionRanIt() {
		CheckoutScenario.RAN.clear();
		// Only the named method runs; the passed pays is carried over into the results.
		TafTestSupport.run(Request.method(CheckoutScenario.class, "refunds"), "failedExecutionId=" + failedId);
		long executionId = TafTestSupport.lastExecutionId();
		assertEquals(Set.of("refunds"), CheckoutScenario.RAN);
		assertEquals(Set.of("refunds", "pays"), TafTestSupport.results(executionId).keySet());

		// wrapsGift was never run by that execution, so the run stops with a
		// StoppedByUserException failure and no new execution.
		Result result = TafTestSupport.run(Request.method(ExtraScenario.class, "wrapsGift"), "failedExecutionId=" + failedId);
		assertTrue(TafTestSupport.logged("Message: No Matching Test case found, Execution ID: " + failedId));
		assertTrue(result.getFailures().get(0).getException() instanceof StoppedByUserException);
		assertEquals(executionId, TafTestSupport.lastExecutionId());
	}
}
