/*
 * Checks tafReportDownload=true: after a re-run of failures, both the run's own report and the
 * accumulated one are saved under TAFReports in TafTestSupport.home, byte for byte equal to the
 * service's copies. A value other than true or false stops the run with a logged message.
 */
package com.norrito.taf.scenario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrito.taf.fixture.Suites;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * J12 report download: -DtafReportDownload=true.
 */
public class ReportDownloadTest {

	@ClassRule
	public static final ExternalResource SERVICE = TafTestSupport.standInAroundClass();

	@Test
	public void downloadsTheReportsIntoTafReports() throws Exception {
		TafTestSupport.run(Suites.CheckoutOnly.class);
		long failedId = TafTestSupport.lastExecutionId();
		// A re-run of failures is used so that there are two reports to download.
		TafTestSupport.run(Suites.CheckoutOnly.class, "tafReportDownload=true", "failedExecutionId=" + failedId);
		long executionId = TafTestSupport.lastExecutionId();

		Path reports = TafTestSupport.home.resolve("TAFReports");
		assertArrayEquals(TafTestSupport.standIn.report(String.valueOf(executionId)),
				Files.readAllBytes(reports.resolve(executionId + ".zip")));
		assertArrayEquals(TafTestSupport.standIn.report(failedId + "-" + executionId),
				Files.readAllBytes(reports.resolve(failedId + "-" + executionId + ".zip")));
	}

	@Test
	public void stopsOnAValueOtherThanTrueOrFalse() {
		long lastId = TafTestSupport.lastExecutionId();
		assertNull(TafTestSupport.run(Suites.CheckoutOnly.class, "tafReportDownload=yes"));
		assertTrue(TafTestSupport.logged("Message: Invalid tafReportDownload value."));
		// No execution is started for the refused run.
		assertEquals(lastId, TafTestSupport.lastExecutionId());
	}
}
