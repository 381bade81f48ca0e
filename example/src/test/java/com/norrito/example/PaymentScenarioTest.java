package com.norrito.example;

import com.norrito.taf.scenario.AbstractScenarioTest;
import com.norrito.taf.scenario.categories.Functional;
import com.norrito.taf.scenario.categories.Smoke;

import org.junit.Test;
import org.junit.experimental.categories.Category;

public class PaymentScenarioTest extends AbstractScenarioTest {

	@Test
	@Category(Smoke.class)
	public void pay() {
		assertEquals("amount paid", 10L, 10L);
	}

	/** Fails on purpose, so that a re-execution of the failed tests has something to run. */
	@Test
	@Category(Functional.class)
	public void refundMoreThanPaid() {
		// 10 never equals 12, so this test always fails; pay always passes.
		assertEquals("refund", 10, 12);
	}
}
