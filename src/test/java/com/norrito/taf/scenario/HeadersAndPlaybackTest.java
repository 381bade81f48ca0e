/*
 * Runs one RECORD execution first and checks the audit headers that a test and a glue step
 * received in it. It then runs a playback of that execution and two playbacks that are refused.
 * The record run's headers are copied aside because the playback test clears and refills the
 * shared map.
 */
package com.norrito.taf.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrito.taf.fixture.HeadersScenario;
import com.norrito.taf.fixture.Suites;
import com.tvp.model.tafservice.RCPBModeEnum;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * J9 requirement annotations and audit headers, from a RECORD run; J10 playback of that run.
 */
public class HeadersAndPlaybackTest {

	/**
	 * Copies of the record run's headers, kept apart from HeadersScenario's maps so the order the
	 * tests run in does not matter.
	 */
	private static final Map<String, Object> HEADERS = new HashMap<>();
	private static final Map<String, Object> GLUE_HEADERS = new HashMap<>();

	@ClassRule
	public static final ExternalResource SERVICE = TafTestSupport.standInAroundClass();

	@BeforeClass
	public static void runRecord() {
		TafTestSupport.run(Suites.Record.class);
		HEADERS.putAll(HeadersScenario.HEADERS);
		GLUE_HEADERS.putAll(HeadersScenario.GLUE_HEADERS);
	}

	@Test
	public void headersCarryTheExecutionTestAndAnnotationData() {
		// The record run is expected to be execution 1; results(1) below relies on the same id.
		assertEquals(1L, HEADERS.get("AUDITHEADER_TEST_EXEC_ID"));
		assertEquals("com.norrito.taf.fixture", HEADERS.get("AUDITHEADER_PACKAGE_NAME"));
		assertEquals("com.norrito.taf.fixture.HeadersScenario", HEADERS.get("AUDITHEADER_TEST_CLASS"));
		assertEquals("fillsCart", HEADERS.get("AUDITHEADER_TEST_CASE"));
		// Several requirement ids are joined with a single space.
		assertEquals("SHOP-2 SHOP-3", HEADERS.get("AUDITHEADER_JIRA_ID"));
		assertEquals("Cart", HEADERS.get("AUDITHEADER_JIRA_DESC"));
		assertEquals("PERF", HEADERS.get("AUDITHEADER_TEST_TYPE"));
		assertEquals("cart comment", HEADERS.get("AUDITHEADER_COMMENTS"));
		assertEquals("S2", HEADERS.get("AUDITHEADER_SPRINTCYCLE"));
		assertEquals("Shop scenarios", HEADERS.get("AUDITHEADER_SHORTDESC"));
		assertEquals("cartId", HEADERS.get("AUDITHEADER_REQUEST_DYNAMIC_VALUES"));
		assertEquals("total", HEADERS.get("AUDITHEADER_RESPONSE_VALIDATIONS"));
		assertEquals(RCPBModeEnum.RECORD, HEADERS.get("AUDITHEADER_RCPB_MODE"));
		// A record run points at no playback, so this id is 0.
		assertEquals(0L, HEADERS.get("AUDITHEADER_PLAYBACK_TEST_EXEC_ID"));

		// A glue step is reported with its step class as the test class and its step text as the
		// test case, and its result is stored under that text.
		assertEquals("com.shop.steps.CartSteps", GLUE_HEADERS.get("AUDITHEADER_TEST_CLASS"));
		assertEquals("adds to cart", GLUE_HEADERS.get("AUDITHEADER_TEST_CASE"));
		assertEquals("SHOP-1", GLUE_HEADERS.get("AUDITHEADER_JIRA_ID"));
		assertEquals("SMOKE", GLUE_HEADERS.get("AUDITHEADER_TEST_TYPE"));
		assertEquals("S1", GLUE_HEADERS.get("AUDITHEADER_SPRINTCYCLE"));
		// No dynamic values were given for the step, so the default none appears.
		assertEquals("none", GLUE_HEADERS.get("AUDITHEADER_REQUEST_DYNAMIC_VALUES"));
		assertTrue(TafTestSupport.results(1).containsKey("adds to cart"));
	}

	@Test
	public void playbackGoesOnForARecordExecutionAndStopsOtherwise() {
		HeadersScenario.HEADERS.clear();
		TafTestSupport.run(Suites.Playback.class);
		assertEquals(RCPBModeEnum.PLAYBACK, HeadersScenario.HEADERS.get("AUDITHEADER_RCPB_MODE"));
		// The playback refers back to record execution 1.
		assertEquals(1L, HeadersScenario.HEADERS.get("AUDITHEADER_PLAYBACK_TEST_EXEC_ID"));
		assertEquals("CORE-7", HeadersScenario.HEADERS.get("AUDITHEADER_CORESYSTEM_ID"));

		// Taken after the accepted playback, so that the two refused runs are shown to add no
		// execution.
		long lastId = TafTestSupport.lastExecutionId();
		assertNull(TafTestSupport.run(Suites.PlaybackOfUnknown.class));
		assertTrue(TafTestSupport.logged("Message: No execution found for the given Record execution ID 99"));
		assertNull(TafTestSupport.run(Suites.PlaybackWithoutRecord.class));
		assertTrue(TafTestSupport.logged("Message: Please provide Record execution ID"));
		assertEquals(lastId, TafTestSupport.lastExecutionId());
	}
}
