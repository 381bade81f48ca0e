package com.norrito.taf.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrito.taf.fixture.CheckoutSuite;
import com.norrito.taf.fixture.ExtraScenario;
import com.tvp.model.tafservice.StatusEnum;
import com.tvp.model.tafservice.TAFAuditDataSummary;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.internal.builders.AllDefaultPossibilitiesBuilder;
import org.junit.rules.ExternalResource;
import org.junit.runners.model.InitializationError;

/**
 * J1 suite run and J8 TAF asserts and warnings: one run of CheckoutSuite.
 */
public class SuiteRunTest {

	private static long executionId;
	private static Map<String, TAFAuditDataSummary> results;

	@ClassRule
	public static final ExternalResource SERVICE = TafTestSupport.standInAroundClass();

	@BeforeClass
	public static void runSuite() {
		TafTestSupport.run(CheckoutSuite.class);
		executionId = TafTestSupport.lastExecutionId();
		results = TafTestSupport.results(executionId);
	}

	@Test
	public void storesEachResultCountsBuildsReportAndCompletes() {
		assertEquals("PASS", results.get("pays").getTestResult());
		assertEquals("FAIL", results.get("refunds").getTestResult());
		assertEquals("expected:<5> but was:<7>", results.get("refunds").getTestFailureReason());
		assertEquals("ERROR", results.get("ships").getTestResult());
		assertEquals("no carrier", results.get("ships").getTestFailureReason());
		assertEquals("SKIPPED", results.get("waitsForStock").getTestResult());
		assertEquals("com.norrito.taf.fixture.CheckoutScenario", results.get("pays").getTestClassName());
		assertEquals(6, results.size());
		assertEquals(StatusEnum.COMPLETED, TafTestSupport.standIn.execution(executionId).getStatus());
		assertNotNull(TafTestSupport.standIn.report(String.valueOf(executionId)));
		assertTrue(TafTestSupport.logged("http://localhost:18089/reports/" + executionId + ".zip"));
		assertTrue(TafTestSupport.logged("http://localhost:18089/reports/" + executionId + "/index.html"));
		assertTrue(TafTestSupport.LOGS.stream().anyMatch(line -> line.matches("Total # of tests run +:6")));
	}

	@Test
	public void storesAssertMessagesAndWarnings() {
		assertEquals("total; Actual Value: 30,weight; Actual Value: 1.5", results.get("pays").getAssertMessages());
		assertEquals("rounded down", results.get("pays").getWarnings());
		assertTrue(results.get("refunds").getAssertMessages().startsWith("refund; Actual Value: 7"));
		assertEquals("No Asserts messages found", results.get("waitsForStock").getAssertMessages());
		assertEquals("No warning messages found", results.get("waitsForStock").getWarnings());
	}

	@Test(expected = InitializationError.class)
	public void refusesASuiteWithoutARootClass() throws Throwable {
		new TAFSuite(new AllDefaultPossibilitiesBuilder(true), new Class<?>[] {ExtraScenario.class});
	}
}
