/*
 * Checks doNotPersist=true: once the run ends, the execution is deleted from the service and its
 * report zips are written under TAFReports in TafTestSupport.home. The zips are named by execution
 * id and, for a re-run of failures, also by failed id dash re-run id. Any value other than true or
 * false stops the run.
 */
package com.norrito.taf.scenario;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrito.taf.fixture.Suites;
import com.tvp.model.tafservice.TAFExecutionSummary;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * J11 doNotPersist: the execution is deleted and its reports land in ~/TAFReports.
 */
public class DoNotPersistTest {

	@ClassRule
	public static final ExternalResource SERVICE = TafTestSupport.standInAroundClass();

	private static Path report(String name) {
		// The local zip a report is expected at, for example 7.zip, or 3-7.zip for a re-run 7 of
		// failed execution 3.
		return TafTestSupport.home.resolve("TAFReports").resolve(name + ".zip");
	}

	@Test
	public void deletesTheExecutionAndKeepsItsReportsLocally() throws Exception {
		TafTestSupport.run(Suites.CheckoutOnly.class, "doNotPersist=true");
		long executionId = TafTestSupport.lastExecutionId();
		// A null answer means the execution no longer exists on the service.
		assertNull(TafTestSupport.standIn.execution(executionId));
		assertTrue(Files.size(report(String.valueOf(executionId))) > 0);
		assertTrue(TafTestSupport.logged(report(String.valueOf(executionId)).toString()));

		TafTestSupport.run(Suites.CheckoutOnly.class);
		long failedId = TafTestSupport.lastExecutionId();
		TafTestSupport.run(Suites.CheckoutOnly.class, "doNotPersist=true", "failedExecutionId=" + failedId);
		long rerunId = TafTestSupport.lastExecutionId();
		assertNull(TafTestSupport.standIn.execution(rerunId));
		assertTrue(Files.exists(report(String.valueOf(rerunId))));
		// The re-run's accumulated report is kept as well, named by the failed id and then the
		// re-run id.
		assertTrue(Files.exists(report(failedId + "-" + rerunId)));
	}

	@Test
	public void keepsTheReportWhenTheDeleteAnswerOfAReRunHasNoAccumulatedOne() throws Exception {
		TafTestSupport.run(Suites.CheckoutOnly.class);
		long executionId = TafTestSupport.lastExecutionId();
		TAFExecutionSummary deleteAnswer = new TAFExecutionSummary();
		deleteAnswer.setId(String.valueOf(executionId));
		// The answer names a failed execution but carries only the single report, so no
		// accumulated zip may be written.
		deleteAnswer.setFailedExecutionId(1L);
		deleteAnswer.setReportBinaryZipFile(
				Base64.getEncoder().encodeToString(TafTestSupport.standIn.report(String.valueOf(executionId))));
		HandleReportDownload.downloadTAFReport(null, true, deleteAnswer);
		assertTrue(Files.size(report(String.valueOf(executionId))) > 0);
		assertTrue(Files.notExists(report("1-" + executionId)));
	}

	@Test
	public void stopsOnAValueOtherThanTrueOrFalse() {
		long lastId = TafTestSupport.lastExecutionId();
		// run returns null when the run is stopped, and lastExecutionId stays where it was.
		assertNull(TafTestSupport.run(Suites.CheckoutOnly.class, "doNotPersist=maybe"));
		assertTrue(TafTestSupport.logged("Message: Invalid doNotPersist value."));
		assertTrue(lastId == TafTestSupport.lastExecutionId());
	}
}
