/*
 * Checks adding tests to an existing execution with addToExecutionId. With newTestCasesOnly=true,
 * a suite or a single class runs only the classes or methods the execution lacks and keeps the
 * results it already had. Without that flag, everything in the suite runs. When nothing is new,
 * the run stops with a logged message. The @BeforeClass runs create the two executions the tests
 * add to.
 */
package com.norrito.taf.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrito.taf.fixture.CheckoutScenario;
import com.norrito.taf.fixture.CheckoutSuite;
import com.norrito.taf.fixture.ExtraScenario;
import com.norrito.taf.fixture.ParameterizedScenario;
import com.norrito.taf.fixture.Suites;

import java.util.Set;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * J5 add new tests: -DaddToExecutionId=N -DnewTestCasesOnly=true, through the suite or one class.
 */
public class AddNewTestsTest {

	/** Ran CheckoutScenario only; CheckoutSuite adds ExtraScenario. */
	private static long checkoutOnlyId;
	/** Ran all of CheckoutSuite. */
	private static long checkoutSuiteId;

	@ClassRule
	public static final ExternalResource SERVICE = TafTestSupport.standInAroundClass();

	@BeforeClass
	public static void runExecutions() {
		TafTestSupport.run(Suites.CheckoutOnly.class);
		// Each id is read right after its run, since lastExecutionId reflects only the most recent
		// run.
		checkoutOnlyId = TafTestSupport.lastExecutionId();
		TafTestSupport.run(CheckoutSuite.class);
		checkoutSuiteId = TafTestSupport.lastExecutionId();
	}


	private static String[] addTo(long executionId) {
		// The settings go to TafTestSupport.run in the same name=value form used for single
		// settings elsewhere.
		return new String[] {"addToExecutionId=" + executionId, "newTestCasesOnly=true"};
	}

	@Test
	public void suiteRunsOnlyTheNewClassAndCarriesOverAllResults() {
		// RAN is static and earlier runs in this class fill it, so it is emptied before the run
		// whose methods are checked.
		CheckoutScenario.RAN.clear();
		ExtraScenario.RAN.clear();

		TafTestSupport.run(CheckoutSuite.class, addTo(checkoutOnlyId));

		long executionId = TafTestSupport.lastExecutionId();
		assertTrue(CheckoutScenario.RAN.isEmpty());
		assertEquals(Set.of("wrapsGift", "printsInvoice"), ExtraScenario.RAN);
		// The four carried-over CheckoutScenario results plus the two new ExtraScenario ones make
		// six.
		assertEquals(6, TafTestSupport.results(executionId).size());
	}

	@Test
	public void suiteRunsAllItsTestsWithoutNewTestCasesOnly() {
		CheckoutScenario.RAN.clear();
		ExtraScenario.RAN.clear();

		TafTestSupport.run(CheckoutSuite.class, "addToExecutionId=" + checkoutOnlyId);

		assertEquals(4, CheckoutScenario.RAN.size());
		assertEquals(2, ExtraScenario.RAN.size());
		assertEquals(6, TafTestSupport.results(TafTestSupport.lastExecutionId()).size());
	}

	@Test
	public void suiteStopsWhenNothingIsNew() {
		long lastId = TafTestSupport.lastExecutionId();
		TafTestSupport.run(CheckoutSuite.class, addTo(checkoutSuiteId));
		// Nothing is new because checkoutSuiteId already holds every class and method of
		// CheckoutSuite. The unchanged last id shows that no execution was started.
		assertTrue(TafTestSupport.logged("Message: No New Test CLASS Found/No New Test METHOD Found, Execution ID: " + checkoutSuiteId));
		assertEquals(lastId, TafTestSupport.lastExecutionId());

		TafTestSupport.run(Suites.Parameters.class);
		long parametersId = TafTestSupport.lastExecutionId();
		ParameterizedScenario.RAN.clear();
		TafTestSupport.run(Suites.Parameters.class, addTo(parametersId));
		assertTrue(ParameterizedScenario.RAN.isEmpty());
	}

	@Test
	public void oneClassRunsWhenNewAndStopsWhenOld() {
		ExtraScenario.RAN.clear();
		TafTestSupport.run(ExtraScenario.class, addTo(checkoutOnlyId));
		long executionId = TafTestSupport.lastExecutionId();
		assertEquals(Set.of("wrapsGift", "printsInvoice"), ExtraScenario.RAN);
		assertEquals(6, TafTestSupport.results(executionId).size());

		CheckoutScenario.RAN.clear();
		// CheckoutScenario is already in checkoutOnlyId, so this class run is refused with the
		// CLASS message alone.
		TafTestSupport.run(CheckoutScenario.class, addTo(checkoutOnlyId));
		assertTrue(TafTestSupport.logged("Message: No New Test CLASS Found, Execution ID: " + checkoutOnlyId));
		assertTrue(CheckoutScenario.RAN.isEmpty());
		assertEquals(executionId, TafTestSupport.lastExecutionId());
	}
}
