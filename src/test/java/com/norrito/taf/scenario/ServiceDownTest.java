package com.norrito.taf.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrito.taf.fixture.ServiceStoppingScenario;
import com.norrito.taf.fixture.Suites;

import java.util.Set;

import org.junit.Test;

/**
 * J13 service down: at the start of the run, and in the middle of it.
 */
public class ServiceDownTest {

	@Test
	public void stopsTheRunWhenNothingAnswers() {
		// Nothing answers, so the run stops, logs status 503 and sets the stop flag.
		assertNull(TafTestSupport.run(Suites.ServiceDown.class));
		assertTrue(TafTestSupport.logged("Message: TAF Service is unavailable right now!!! Not able to proceed test Execution: 503"));
		assertTrue(TAFScenarioUtils.isStopExecution());
	}

	@Test
	public void listenerStopsTheSuiteAtTheFirstFailureOnceTheServiceIsGone() throws Exception {
		// This class has no class rule, so the service is started here; the scenario stops it
		// partway.
		TafTestSupport.startStandIn();
		ServiceStoppingScenario.service = TafTestSupport.standIn;

		TafTestSupport.run(Suites.ServiceStopping.class);

		// Only the test that stops the service runs; the listener stops the suite at the first
		// failure after that.
		assertEquals(Set.of("a_stopsService"), ServiceStoppingScenario.RAN);
		assertTrue(TafTestSupport.logged("Message: TAF Service is unavailable right now!!!"));
	}
}
