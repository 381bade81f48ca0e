package com.norrito.taf.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrito.taf.fixture.CheckoutScenario;
import com.norrito.taf.fixture.CheckoutSuite;
import com.norrito.taf.fixture.Suites;
import com.tvp.model.tafservice.TAFAuditDataSummary;

import java.util.Map;
import java.util.Set;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * J6 testing type: -DtestingType with @Category on the test methods.
 */
public class TestingTypeTest {

	@ClassRule
	public static final ExternalResource SERVICE = TafTestSupport.standInAroundClass();

	@Test
	public void runsTheMatchingTestsAndReportsTheOthersSkipped() {
		CheckoutScenario.RAN.clear();

		TafTestSupport.run(CheckoutSuite.class, "testingType=SMOKE");

		Map<String, TAFAuditDataSummary> results = TafTestSupport.results(TafTestSupport.lastExecutionId());
		assertEquals(Set.of("pays", "ships"), CheckoutScenario.RAN);
		assertEquals("PASS", results.get("pays").getTestResult());
		assertEquals("SKIPPED", results.get("refunds").getTestResult());
		assertEquals("SKIPPED", results.get("waitsForStock").getTestResult());
		assertEquals("SKIPPED", results.get("wrapsGift").getTestResult());
	}

	@Test
	public void stopsOnAnUnknownTypeNoCategoryNoMatchOrAFailedExecution() {
		long lastId = TafTestSupport.lastExecutionId();
		assertNull(TafTestSupport.run(CheckoutSuite.class, "testingType=LOAD"));
		assertTrue(TafTestSupport.logged("Message: Invalid Testing Type."));
		assertNull(TafTestSupport.run(Suites.Uncategorized.class, "testingType=SMOKE"));
		assertTrue(TafTestSupport.logged("Message: Category annotation value is not provided for the test cases."));
		assertNull(TafTestSupport.run(CheckoutSuite.class, "testingType=PERF"));
		assertTrue(TafTestSupport.logged("Message: Given Testing Type value doesn't match with Category annotation values."));
		assertNull(TafTestSupport.run(CheckoutSuite.class, "testingType=SMOKE", "failedExecutionId=1"));
		assertTrue(TafTestSupport.logged("Message: Specific Test Type Execution is invalid during Failed Test Execution."));
		assertEquals(lastId, TafTestSupport.lastExecutionId());
	}
}
