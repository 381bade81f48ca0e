/*
 * Checks the retry setting against FlakyScenario, whose connects test fails its first two tries.
 */
package com.norrito.taf.scenario;

import static org.junit.Assert.assertEquals;

import com.norrito.taf.fixture.FlakyScenario;
import com.norrito.taf.fixture.Suites;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * J7 retry: a test that fails its first two tries.
 */
public class RetryTest {

	@ClassRule
	public static final ExternalResource SERVICE = TafTestSupport.standInAroundClass();

	private static String resultOf(String... properties) {
		// TRIES counts every try of connects, so it is reset before each run.
		FlakyScenario.TRIES.set(0);
		TafTestSupport.run(Suites.Flaky.class, properties);
		return TafTestSupport.results(TafTestSupport.lastExecutionId()).get("connects").getTestResult();
	}

	@Test
	public void passesOnALaterTryWithinTheRetryCount() {
		// With no retry setting connects passes on its third try; with retry=2 both tries fail and
		// the result is FAIL.
		assertEquals("PASS", resultOf());
		assertEquals(3, FlakyScenario.TRIES.get());
		assertEquals("FAIL", resultOf("retry=2"));
		assertEquals(2, FlakyScenario.TRIES.get());
	}
}
