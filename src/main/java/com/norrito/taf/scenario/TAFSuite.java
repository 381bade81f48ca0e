package com.norrito.taf.scenario;

import com.norrito.taf.common.httpclient.HttpClientManager;
import com.norrito.taf.common.service.ServiceContext;
import com.norrito.taf.scenario.httpclient.URLManager;
import com.tvp.model.tafservice.RCPBModeEnum;
import com.tvp.model.tafservice.TAFExecutionSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.internal.builders.AllDefaultPossibilitiesBuilder;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runner.notification.StoppedByUserException;
import org.junit.runners.Parameterized;
import org.junit.runners.Suite;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.RunnerBuilder;

/**
 * Suite is a runner which runs a collection of test classes. It should be used
 * with the @{@link org.junit.runners.Suite.SuiteClasses} annotation to
 * specify the tests to be run. This class adds the TAF listener to the run.
 *
 * @see org.junit.runners.Parameterized
 */
@SuppressWarnings("rawtypes")
public class TAFSuite extends Suite {
	private final List<Runner> suiteRunners;
	private TestExecution annotations;

	/**
	 * Called by JUnit when a class annotated with <code>@RunWith(Suite.class)</code>
	 * is run.
	 */
	public TAFSuite(Class<?> klass, RunnerBuilder builder) throws Throwable {
		this(builder, klass, getAnnotatedClasses(klass));
	}

	/**
	 * Call this when there is no single root class (for example, multiple class
	 * hierarchies). A TAF suite reads its @TestExecution from the root class, so
	 * without one this fails with an InitializationError.
	 */
	public TAFSuite(RunnerBuilder builder, Class<?>[] classes) throws Throwable {
		this(null, builder.runners(null, classes));
	}

	/**
	 * Call this when the default builder is good enough.
	 */
	protected TAFSuite(Class<?> klass, Class<?>[] suiteClasses) throws Throwable {
		this(new AllDefaultPossibilitiesBuilder(true), klass, suiteClasses);
	}

	/**
	 * Call this when a specific builder should create the runners.
	 */
	protected TAFSuite(RunnerBuilder builder, Class<?> klass, Class<?>[] suiteClasses) throws Throwable {
		this(klass, builder.runners(klass, suiteClasses));
	}

	/**
	 * @param klass
	 *            the root class
	 * @return the classes to be run. Get for suite execution
	 */
	public static Class<?>[] getAnnotatedClasses(Class<?> klass) throws InitializationError {
		Suite.SuiteClasses annotation = klass.getAnnotation(Suite.SuiteClasses.class);
		if (annotation == null) {
			throw new InitializationError(
					String.format("class '%s' must have a SuiteClasses annotation", klass.getName()));
		}
		return annotation.value();
	}

	/**
	 * Called by this class and subclasses once the runners making up the suite have
	 * been determined
	 *
	 * @param klass
	 *            root of the suite
	 * @param runners
	 *            for each class in the suite, a {@link Runner}
	 */
	protected TAFSuite(Class<?> klass, List<Runner> runners) throws Throwable {
		super(klass, runners);
		long addToExecutionId = AbstractScenarioTest.getDefaultAddToExeuctionId();
		boolean newTestCasesOnly = AbstractScenarioTest.getDefaultNewTestCasesOnly();
		ArrayList<Runner> customRunners;
		annotations = klass != null ? klass.getAnnotation(TestExecution.class) : null;
		if (annotations == null) {
			throw new InitializationError("A TAF suite must have a root class with a TestExecution annotation");
		}
		// The base URL is set before setTafReportServiceBaseUrl, which issues an HTTP GET through
		// HttpClientManager.
		HttpClientManager.setBaseURL(annotations.tafServiceURL());
		setTafReportServiceBaseUrl();
		// Stores the add-to id for now; runningFromTafSuite overwrites it when a failed id is
		// given.
		setExecutionID(addToExecutionId);
		boolean doNotPersist = isValidDoNotPersist();
		ServiceContext.getInstance().setDoNotPersist(doNotPersist);
		ServiceContext.getInstance().setReportDownload(validateReportDownloadProperty());
		// Set before runningFromTafSuite runs, so its isSingleExecution is always false on this
		// path.
		ServiceContext.getInstance().setTestTriggerFromSuite(true);
		/*
		 * To Validate whether the existing Suite has new Test Scenario classes or not
		 */
		if (addToExecutionId > 0 && newTestCasesOnly) {
			// The cast requires an ArrayList; an empty result stops the run before any test
			// starts.
			customRunners = (ArrayList<Runner>) NewTestRunnerSuite.validateSuiteHasNewTestAdded(annotations, klass,
					runners);
			if (customRunners.isEmpty()) {
				HandleFailedTestExecution.stopExecution(addToExecutionId,
						ErrorMessageConstants.NO_NEW_TEST_ERROR, TAFScenarioConstants.INVALID_DATA_CODE);
				throw new StoppedByUserException();
			}
		} else {
			/*
			 * To Validate the existing suite TCs after singleExecution/MultipleExecution
			 */
			customRunners=runningFromTafSuite(klass,runners);
		}
		// Unmodifiable so the runner list cannot change after construction; getChildren hands out
		// a copy.
		suiteRunners = Collections.unmodifiableList(customRunners);
	}

	private ArrayList<Runner> runningFromTafSuite(Class<?> klass, List<Runner> runners) throws Throwable {
		ArrayList<Runner> customRunners=new ArrayList<>();
		String failedExecutionId = null;
		boolean isSingleExecution = !ServiceContext.getInstance().isTestTriggerFromSuite();
		/*
		 * Validate Failed testcase are in runners list or not
		 */
		if (StringUtils.isNotBlank(System.getProperty(TAFScenarioConstants.FAILED_EXECUTION_ID))) {
			failedExecutionId = System.getProperty(TAFScenarioConstants.FAILED_EXECUTION_ID);
		} else if (annotations.failedExecutionId() > 0) {
			failedExecutionId = String.valueOf(annotations.failedExecutionId());
		}
		HttpClientManager.setBaseURL(annotations.tafServiceURL());
		/*
		 * To Validate RCPB Playback mode Scenario
		 */
		if (annotations.rcpbMode().equals(RCPBModeEnum.PLAYBACK)) {
			HandleRcpbExecution.playBackValidation(annotations.recordExecutionId());
		}
		if (StringUtils.isNotBlank(failedExecutionId)) {
			Long executionId = Long.parseLong(failedExecutionId);
			setExecutionID(executionId);
			HandleFailedTestExecution.getAllTestData(executionId, annotations.groupName(), annotations.scenarioName(),
					annotations.organizationName(), annotations.rcpbMode().toString(), isSingleExecution);
			// With a failed id every child runner is replaced by a failed-test runner; without one
			// the builder's runners are kept unchanged.
			customRunners = getCustomRunner(klass, runners);
			if (HandleFailedTestExecution.oldTestNames != null && !(HandleFailedTestExecution.oldTestNames.isEmpty())) {
				// Validated against the original runners, not the replacements.
				HandleFailedTestExecution.validateClassMethodsFromTafSuite(runners);
			}
		} else {
			customRunners.addAll(runners);
		}
		return customRunners;
	}

	private ArrayList<Runner> getCustomRunner(Class<?> klass, List<Runner> runners) throws Throwable {
		ArrayList<Runner> customRunners = new ArrayList<>();
		int runnerCount = 0;
		// Pairs each @SuiteClasses entry with the runner at the same index, so the runners must be
		// in the same order with one per listed class.
		for (Class<?> each : getAnnotatedClasses(klass)) {
			Runner runner = runners.get(runnerCount);
			Runner childRunner = null;
			if (Parameterized.class.isInstance(runner)) {
				// The replacement kind follows the original runner, so parameterized classes keep
				// parameterized running.
				childRunner = new FailedTestParameterizedClassRunner(each);
			} else {
				childRunner = new FailedTestsBlockJUnit4ClassRunner(each);
			}
			runnerCount++;
			customRunners.add(childRunner);
		}
		return customRunners;
	}

	/**
	 * To Validate the doNotPersist value
	 */
	private static boolean isValidDoNotPersist() {
		boolean doNotPersist = false;
		// A blank property means false; the value is validated before parsing because
		// Boolean.parseBoolean turns anything but "true" into false.
		if (StringUtils.isNotBlank(System.getProperty(TAFScenarioConstants.DO_NOT_PERSIST))) {
			HandleTAFBaseTestSuite.validateDoNotPersistValueBeforeExecution(System.getProperty(TAFScenarioConstants.DO_NOT_PERSIST));
			doNotPersist = Boolean.parseBoolean(System.getProperty(TAFScenarioConstants.DO_NOT_PERSIST));
		}
		return doNotPersist;
	}

	/**
	 * To Validate TAFReport download purpose value
	 */
	private static boolean validateReportDownloadProperty() {
		boolean reportDownload = false;
		if (StringUtils.isNotBlank(System.getProperty(TAFScenarioConstants.TAF_REPORT_DOWNLOAD))) {
			HandleReportDownload.validateTafReportDownload(System.getProperty(TAFScenarioConstants.TAF_REPORT_DOWNLOAD));
			reportDownload = Boolean.parseBoolean(System.getProperty(TAFScenarioConstants.TAF_REPORT_DOWNLOAD));
		}
		return reportDownload;
	}

	/**
	 * To set the failed ExecutionID in the ServiceContext, 0 if not positive
	 * 
	 * @param executionId
	 *            executionID
	 */
	private static void setExecutionID(Long executionId) {
		if (executionId > 0) {
			ServiceContext.getInstance().setFailedExecutionId(executionId);
		} else {
			ServiceContext.getInstance().setFailedExecutionId(0L);
		}
	}

	@Override
	protected List<Runner> getChildren() {
		return new ArrayList<>(suiteRunners);
	}

	/**
	 * This overrides the run method and adds the Taf listener that stops the Taf
	 * execution on a test failure.
	 */
	@Override
	public void run(RunNotifier runNotifier) {
		// Added on every run, before the children start, so the first failure can stop the run.
		runNotifier.addListener(new TestScenarioListener(runNotifier));
		super.run(runNotifier);
	}

	private void setTafReportServiceBaseUrl() {
		String tafReportServiceBaseUrl = System.getProperty("remote_report_service_url");
		String tafServiceUrl = ServiceContext.getInstance().getTafBaseUrl();
		// The remote lookup is skipped for an empty or localhost TAF URL; the base URL must not be
		// null.
		if (tafServiceUrl.length() > 0 && !tafServiceUrl.contains("localhost")) {
			TAFExecutionSummary responseSummary = (TAFExecutionSummary) HttpClientManager.httpClientExecutionGET(
					URLManager.getHttpURL(TAFScenarioConstants.EXECUTION_RESOURCE_URL, TAFScenarioConstants.TAF_SERVICE_PATH_TO_GET_REPORT_SERVICE_PATH, false), null, null, null,
					TAFExecutionSummary.class);
			// A remote answer replaces the system property; the environment variable is only the
			// fallback when both give null.
			tafReportServiceBaseUrl = responseSummary.getReportServiceURL();
		}
		if (tafReportServiceBaseUrl == null) {
			tafReportServiceBaseUrl = System.getenv("remote_report_service_url");
		}
		if (tafReportServiceBaseUrl != null) {
			// A slash is always appended, even if the URL already ends with one; with no URL the
			// context is left unchanged.
			tafReportServiceBaseUrl = tafReportServiceBaseUrl.concat(TAFScenarioConstants.SLASH);
			ServiceContext.getInstance().setTafReportServiceBaseUrl(tafReportServiceBaseUrl);
		}
	}
}
