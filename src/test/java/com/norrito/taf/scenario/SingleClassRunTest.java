package com.norrito.taf.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrito.taf.fixture.CheckoutScenario;
import com.norrito.taf.fixture.Suites;
import com.tvp.model.tafservice.StatusEnum;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J2 single class run: the suite is found as the one *Suite.java under src/test/java.
 */
public class SingleClassRunTest {

	@BeforeClass
	public static void start() throws Exception {
		TafTestSupport.startStandIn();
	}

	@AfterClass
	public static void stop() {
		TafTestSupport.stopStandIn();
	}

	@Test
	public void startsTheExecutionOfItsSuiteAndCompletesIt() {
		TafTestSupport.run(CheckoutScenario.class);

		long executionId = TafTestSupport.lastExecutionId();
		assertEquals(1, executionId);
		assertEquals(Suites.SCENARIO, TafTestSupport.standIn.execution(executionId).getScenarioName());
		assertEquals(StatusEnum.COMPLETED, TafTestSupport.standIn.execution(executionId).getStatus());
		assertEquals(4, TafTestSupport.results(executionId).size());
		assertTrue(TafTestSupport.logged("http://localhost:18089/reports/1/index.html"));
	}
}
