/*
 * Unit checks of the rules the jobs rely on. They cover whether a test runs for the asked testing
 * type and how a skipped test's retries are cut, and the report wait for a test count and try.
 * They also cover how the report service URL is built from the TAF service URL, and that the suite
 * search walks into a folder listed after a file.
 */
package com.norrito.taf.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrito.taf.common.service.ServiceContext;
import com.norrito.taf.scenario.categories.Regression;
import com.norrito.taf.scenario.categories.Smoke;
import com.norrito.taf.scenario.httpclient.URLManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * The rules under the jobs: which test runs for a testing type, the report wait, the report service URL, the
 * search for the suite of a class run alone.
 */
public class ScenarioRulesTest {

	@Category({Regression.class, Smoke.class})
	private static final Object SMOKE_AND_REGRESSION = null;
	@Category(String.class)
	private static final Object NOT_A_TESTING_TYPE = null;

	private static Category category(String field) throws Exception {
		return ScenarioRulesTest.class.getDeclaredField(field).getAnnotation(Category.class);
	}

	/** Counts the runs of a failing test under the rule. */
	private static int runs(RetryTestRule rule) {
		// An array, so that the anonymous Statement can change the count.
		int[] runs = {0};
		try {
			rule.apply(new Statement() {
				@Override
				public void evaluate() {
					runs[0]++;
					throw new IllegalStateException("fails");
				}
			}, Description.createTestDescription(ScenarioRulesTest.class, "fails")).evaluate();
		} catch (Throwable expected) {
			// the rule gives up
		}
		return runs[0];
	}

	@Test
	public void runsATestWhenItsCategoryMatchesTheTestingTypeOrNoTypeIsAsked() throws Exception {
		Category smokeAndRegression = category("SMOKE_AND_REGRESSION");
		// The type is matched regardless of case, and a missing type or missing category lets the
		// test run; a category that is no testing type does not.
		assertTrue(HandleAbstractScenario.isRunflagValid(smokeAndRegression, "smoke", new RetryTestRule(6)));
		assertTrue(HandleAbstractScenario.isRunflagValid(smokeAndRegression, null, new RetryTestRule(6)));
		assertTrue(HandleAbstractScenario.isRunflagValid(null, null, new RetryTestRule(6)));
		assertFalse(HandleAbstractScenario.isRunflagValid(category("NOT_A_TESTING_TYPE"), null, new RetryTestRule(6)));
	}

	@Test
	public void skipsATestOfAnotherOrNoCategoryWithoutRetries() throws Exception {
		RetryTestRule otherType = new RetryTestRule(6);
		assertFalse(HandleAbstractScenario.isRunflagValid(category("SMOKE_AND_REGRESSION"), "PERF", otherType));
		// A false answer leaves the rule running a failing test once, while an untouched rule of 6
		// runs it six times.
		assertEquals(1, runs(otherType));
		RetryTestRule noCategory = new RetryTestRule(6);
		assertFalse(HandleAbstractScenario.isRunflagValid(null, "SMOKE", noCategory));
		assertEquals(1, runs(noCategory));
		assertEquals(6, runs(new RetryTestRule(6)));
	}

	@Test
	public void waitsForTheReportByTestCountTryAndReExecution() {
		// Expected waits in milliseconds: one test waits 30 s, or 25 s on re-execution; ten tests
		// wait 120 s, twenty tests 40 s, and twenty tests on a second try 120 s.
		assertEquals(30_000, TAFBaseTestSuite.getWaitingTime(1, 1, false));
		assertEquals(25_000, TAFBaseTestSuite.getWaitingTime(1, 1, true));
		assertEquals(120_000, TAFBaseTestSuite.getWaitingTime(10, 1, false));
		assertEquals(40_000, TAFBaseTestSuite.getWaitingTime(20, 1, false));
		assertEquals(120_000, TAFBaseTestSuite.getWaitingTime(20, 2, false));
	}

	@Test
	public void derivesTheReportServiceUrlFromTheTafServiceUrl() {
		ServiceContext context = ServiceContext.getInstance();
		context.resetContext();
		context.setTafBaseUrl("http://localhost:8089/taf-service/TAFSERVICE/");
		// The report URL swaps taf-service for taf-report-service in the path, then adds the
		// module, v8 and the operation. The plain URL keeps the base and ends with the module and
		// v8.
		assertEquals("http://localhost:8089/taf-report-service/TAFSERVICE/exerpts/v8/getReportStatus",
				URLManager.getHttpURL("exerpts", "getReportStatus", true));
		assertEquals("http://localhost:8089/taf-service/TAFSERVICE/auditdata/v8/", URLManager.getHttpURL("auditdata", null, false));

		context.resetContext();
		context.setTafBaseUrl("http://tafservice.norrito.com/taf-service/TAFSERVICE/");
		// A host named tafservice likewise becomes tafreportservice.
		assertEquals("http://tafreportservice.norrito.com/taf-report-service/TAFSERVICE/exerpts/v8/",
				URLManager.getHttpURL("exerpts", null, true));

		context.setTafReportServiceBaseUrl("http://localhost:9090/reports/");
		// An explicit report service base URL replaces the derived one.
		assertEquals("http://localhost:9090/reports/exerpts/v8/", URLManager.getHttpURL("exerpts", null, true));
	}

	@Test
	public void findsTheSuiteInAFolderListedAfterAFile() throws Exception {
		Path folder = Files.createTempDirectory("java");
		Files.createFile(folder.resolve("Note0.java"));
		Path suite = Files.createFile(Files.createDirectory(folder.resolve("orders")).resolve("OrderSuite.java"));
		// File.listFiles promises no order, so Note files are added until a plain file comes first
		// and the orders folder is listed after it.
		for (int i = 1; folder.toFile().listFiles()[0].isDirectory(); i++) {
			Files.createFile(folder.resolve("Note" + i + ".java"));
		}
		TAFScenarioUtils utils = new TAFScenarioUtils();
		utils.getAllSuitesWithoutPackage(folder.toFile(), "Suite.java");
		// fileList is private, so reflection reads what the search collected; it must hold only
		// the suite file, not the Note files.
		Field found = TAFScenarioUtils.class.getDeclaredField("fileList");
		found.setAccessible(true);
		assertEquals(List.of(suite.toFile()), found.get(utils));
	}
}
