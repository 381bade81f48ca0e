/*
 * Base JUnit 4 class that decides for each test whether it runs, prepares per-test scenario data,
 * and reports every outcome to the TAF service as an audit summary. A class rule reads system
 * properties before the class runs and stores static state that the watcher callbacks and tearDown
 * read later: the class name, the child descriptions, the single-test flag, the new-tests-only
 * flag and the add-to execution id. For each test, the watcher's starting callback sets runflag
 * and builds the test data, and the @Before method then turns a false runflag into a skip. The
 * succeeded, failed and skipped callbacks each build a summary from the current test data and send
 * it. All static fields are shared by every subclass loaded in the same JVM.
 */
package com.norrito.taf.scenario;

import com.norrito.taf.common.annotation.AnnotationException;
import com.norrito.taf.common.service.ServiceContext;
import com.norrito.taf.common.service.TafCommonException;
import com.tvp.model.tafservice.RCPBModeEnum;
import com.tvp.model.tafservice.TAFAuditDataSummary;
import com.tvp.model.tafservice.TestResultEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.AssumptionViolatedException;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.experimental.categories.Category;
import org.junit.rules.TestRule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Base class for scenario tests. It registers the retry and result reporting
 * rules and sends each test result to the TAF service.
 */
public abstract class AbstractScenarioTest extends TAFAsserts {

    private static final Logger LOG = LogManager.getLogger(AbstractScenarioTest.class);
    /**
     * Errors that subclasses gather during a test. restore replaces it with a new list, a
     * non-empty list makes postProcessTestRun throw, and failedResult uses its messages as the
     * failure reason.
     */
    protected List<Throwable> collector = new ArrayList<>();
    /**
     * Messages added through addWarning. It is cleared before each test and attached to the pass,
     * fail and skip summaries.
     */
    private List<String> warnings = new ArrayList<>();
    /**
     * Set by the watcher's starting callback before restore reads it; false makes restore skip the
     * test through an assumption.
     */
    private volatile Boolean runflag;

    private static String testClassName = "";
    /**
     * Defaults to true, so each test goes through startTestCaseExecution unless the class rule
     * switches it off for a multi-method class run.
     */
    private static boolean isSingleTestExecution = true;
    /**
     * The class's child descriptions, stored by the class rule as the same list reference, not a
     * copy.
     */
    private static ArrayList<Description> singleTestMethods = new ArrayList<Description>();

    public static void setTestClassName(String className) {
        testClassName = className;
    }

    public static String getTestClassName() {
        return testClassName;
    }

    public static boolean isSingleTestExecution() {
        return isSingleTestExecution;
    }

    public static void setIsSingleTestExecution(boolean isSingleTest) {
        AbstractScenarioTest.isSingleTestExecution = isSingleTest;
    }

    public static int getSingleTestClassMethodsCount() {
        return singleTestMethods != null ? singleTestMethods.size() : 0;
    }

    public static ArrayList<Description> getSingleTestClassMethods() {
        return singleTestMethods;
    }

    public static void setSingleTestClassMethods(
            ArrayList<Description> testMethods) {
        singleTestMethods = testMethods;
    }

    private static boolean isNewTestCasesOnly = false;

    /**
     * The same rule instance is passed to isRunflagValid in both starting paths.
     */
    @Rule
    public RetryTestRule retryOnFailure = new RetryTestRule(6);

    /**
     * Written only in the class rule's new-tests-only branch and read through getAddToExeuctionId.
     */
    private static long addToExeuctionId = 0;
    @ClassRule
    public static final TestRule testrule = new TestRule() {
        // Does nothing when the class was started from a suite, and otherwise only updates static
        // state. It returns the base statement unchanged, so it never wraps the class execution.
        public Statement apply(Statement base, Description description) {
            if (!ServiceContext.getInstance()
                    .isTestTriggerFromSuite()) {
                ArrayList<Description> descriptionList = description
                        .getChildren();
                String failedId = System.getProperty(TAFScenarioConstants.FAILED_EXECUTION_ID);
                failedId = (failedId == null) ? "" : failedId;
                // A missing or empty property means there is no failed run; a non-numeric value
                // makes Long.parseLong throw NumberFormatException.
                long failedTestId = (failedId.isEmpty()) ? 0 : Long.parseLong(failedId);
                // Local value read fresh from the system property. It shadows the static field of
                // the same name, which only the second branch writes.
                long addToExeuctionId = AbstractScenarioTest
                        .getDefaultAddToExeuctionId();
                boolean newTestCasesOnly = AbstractScenarioTest
                        .getDefaultNewTestCasesOnly();
                // Re-run of a failed execution for a class with several methods. For example, a
                // failed id of 42 and three test methods store 42 as the failed execution id, keep
                // the three children, and switch per-test handling to singlTestClassExecution.
                if ((descriptionList.size() > 1) & (failedTestId > 0)) {
                    TAFScenarioUtils.setFailedExecutionID(failedTestId);
                    AbstractScenarioTest.setSingleTestClassMethods(descriptionList);
                    AbstractScenarioTest.setIsSingleTestExecution(false);
                    AbstractScenarioTest
                            .setTestClassName(description.getTestClass()
                                    .getSimpleName());
                    String className = System
                            .getProperty(TAFScenarioConstants.SINGLE_EXECUTION_WITH_TEST_SUITE);
                    HandleAbstractScenario.tafTestClassNotTriggerFromSuite(className,
                            description);
                } else if ((failedTestId == 0) && (addToExeuctionId > 0)
                        && newTestCasesOnly) {
                    AbstractScenarioTest.setAddToExeuctionId(addToExeuctionId);
                    AbstractScenarioTest.setNewTestCasesOnly(newTestCasesOnly);
                    TAFScenarioUtils.setFailedExecutionID(addToExeuctionId);
                    // A single-method class skips this block and still goes through
                    // startTestCaseExecution. Marking the context as suite-triggered makes later
                    // checks, such as the one in startTestCaseExecution, treat the run as
                    // suite-driven.
                    if (descriptionList.size() > 1) {
                        AbstractScenarioTest.setSingleTestClassMethods(descriptionList);
                        AbstractScenarioTest.setIsSingleTestExecution(false);
                        ServiceContext.getInstance()
                                .setTestTriggerFromSuite(true);
                        AbstractScenarioTest
                                .setTestClassName(description.getTestClass()
                                        .getSimpleName());
                        String className = System
                                .getProperty(TAFScenarioConstants.SINGLE_EXECUTION_WITH_TEST_SUITE);
                        HandleAbstractScenario.tafTestClassNotTriggerFromSuite(className,
                                description);
                    }
                }
                // A single-method class also records its simple name, which tearDown checks.
                if (descriptionList.size() == 1) {
                    AbstractScenarioTest
                            .setTestClassName(description.getTestClass()
                                    .getSimpleName());
                }
            }
            return base;
        }
    };

    /**
     * Any non-empty value counts as true, including the text false; a missing or empty property
     * gives false.
     */
    public static boolean getDefaultNewTestCasesOnly() {
        String result = System.getProperty(TAFScenarioConstants.NEW_TEST_CASES_ONLY);
        result = (result == null) ? "" : result;
        return result.length() != 0;
    }

    private static void setNewTestCasesOnly(boolean newTest) {
        AbstractScenarioTest.isNewTestCasesOnly = newTest;
    }

    private static void setAddToExeuctionId(long addToExeId) {
        AbstractScenarioTest.addToExeuctionId = addToExeId;
    }

    public static boolean hasNewTestCasesOnly() {
        return AbstractScenarioTest.isNewTestCasesOnly;
    }

    public static long getAddToExeuctionId() {
        return AbstractScenarioTest.addToExeuctionId;
    }

    /**
     * A missing or empty property gives 0; otherwise the value is parsed as a long, which throws
     * NumberFormatException on non-numeric text.
     */
    public static long getDefaultAddToExeuctionId() {
        String executionId = System.getProperty(TAFScenarioConstants.ADD_TO_EXECUTION_ID);
        executionId = (executionId == null) ? "" : executionId;
        return (executionId.length() > 0) ? Long.parseLong(executionId) : 0;
    }

    @Rule
    public TestWatcher watcher = new TestWatcher() {
        // Rules wrap the @Before methods, so this runs before restore and runflag is set before
        // restore checks it. The single-test flag set by the class rule picks the path that builds
        // the test data.
        protected synchronized void starting(Description description) {

            if (AbstractScenarioTest.isSingleTestExecution()) {
                startTestCaseExecution(description);
            } else {
                singlTestClassExecution(description);
            }
        }

        @Override
        protected synchronized void succeeded(Description description) {
            succeededResult();
        }

        @Override
        protected synchronized void failed(Throwable e, Description description) {
            failedResult(e);
        }

        @Override
        protected synchronized void skipped(AssumptionViolatedException e,
                                            final Description description) {
            skippedResult(e);
        }
    };

    /**
     * Same steps as startTestCaseExecution except that it never calls tafTestNotTriggerFromSuite,
     * because in this mode the class rule has already passed the class to
     * tafTestClassNotTriggerFromSuite.
     */
    public void singlTestClassExecution(Description description) {
        runflag = true;
        Category categoryAnnotation = description.getAnnotation(Category.class);
        String testingTypeProperty = System.getProperty(TAFScenarioConstants.TESTING_TYPE);
        // The initial true is replaced at once by the result of isRunflagValid, which is given the
        // test's Category annotation, the testing-type property and the retry rule.
        runflag = HandleAbstractScenario.isRunflagValid(categoryAnnotation,
                testingTypeProperty, retryOnFailure);
        // An AnnotationException is only logged. The test still proceeds, but rcpbModeResult is
        // not reached for it.
        try {
            ScenarioTestDataManager.initializeTestDataForTestCase(description);
            rcpbModeResult();
        } catch (AnnotationException e) {
            LOG.error("Error while trying to process Annotation Data", e);
        }

    }

    protected void addWarning(List<String> msgList) {
        warnings.addAll(msgList);
    }

    public Map<String, Object> getTestScenarioHeaders() {
        AbstractScenarioTestData testData = ScenarioTestDataManager
                .getTestData();
        return testData.getInvocationBuilderHeaders();
    }

    public void startTestCaseExecution(Description description) {
        runflag = true;
        Category categoryAnnotation = description.getAnnotation(Category.class);
        String testingTypeProperty = System.getProperty(TAFScenarioConstants.TESTING_TYPE);
        runflag = HandleAbstractScenario.isRunflagValid(categoryAnnotation,
                testingTypeProperty, retryOnFailure);
        ServiceContext serviceContext = ServiceContext.getInstance();
        // Skipped once an execution id is non-zero or when the run is suite-driven.
        if (serviceContext.getTafTestExecutionId() == 0 && !serviceContext.isTestTriggerFromSuite()) {
            HandleAbstractScenario.tafTestNotTriggerFromSuite(description);
        }
        try {
            ScenarioTestDataManager.initializeTestDataForTestCase(description);
            rcpbModeResult();
        } catch (AnnotationException e) {
            LOG.error("Error while trying to process Annotation Data", e);
        }
    }

    /**
     * Overload for callers without a JUnit Description. It sets runflag to true without checking
     * categories and builds the test data from the given names and annotation map.
     */
    public void startTestCaseExecution(String testPackage, String testCase,
                                       String testMethod, Map<String, Object> annotationDetails) {
        runflag = true;
        ScenarioTestDataManager.initializeTestDataForTestCase(testPackage,
                testCase, testMethod, annotationDetails);
        rcpbModeResult();
    }

    protected synchronized void rcpbModeResult() {
        AbstractScenarioTestData testData = ScenarioTestDataManager
                .getTestData();
        try {
            RCPBModeEnum rcpbMode = testData.getRcpbMode();
            // In PLAYBACK mode a playback execution id of 0 throws IllegalArgumentException. The
            // catch below handles only TafCommonException, so this exception leaves the method.
            if (rcpbMode != null && RCPBModeEnum.PLAYBACK.equals(rcpbMode)) {
                long tafPlaybackExecutionId = testData
                        .getTafPlaybackExecutionId();
                if (tafPlaybackExecutionId == 0) {
                    throw new IllegalArgumentException(
                            "failed to pass tafExecutionId");
                }
            } else {
                // Any other mode, including null, clears the playback id to 0 and the core system
                // id to an empty string on the current test data.
                testData.setTafPlaybackExecutionId(0);
                testData.setCoreSystemId("");
            }
        } catch (TafCommonException e) {
            LOG.error("Error while validating to Record Playback Data", e);
        }
    }

    /**
     * Sends the PASS summary through a new TAFBaseTestSuite. A TafCommonException from sending is
     * logged and does not fail the test.
     */
    public void succeededResult() {
        AbstractScenarioTestData testData = ScenarioTestDataManager
                .getTestData();
        TAFAuditDataSummary summary = new TAFAuditDataSummary();
        if (LOG.isDebugEnabled()) {
            LOG.debug("test result inside success "
                    + TestResultEnum.PASS.value());
        }
        setAuditSummaryAssertMessages(summary);
        summary.setTestResult(TestResultEnum.PASS.value());
        summary.setTestFailureReason("No failure, test is pass");
        // setSummaryWarnings returns the summary to use, so its result replaces the local
        // reference; the fail and skip paths do the same.
        summary = TAFAbstractScenario.setSummaryWarnings(summary, warnings);
        summary.setTestClassName(testData.getTestClass());
        summary.setTestCaseName(testData.getTestCase());
        summary.setTafExecutionId(String.valueOf(testData.getTafExecutionId()));
        try {
            TAFBaseTestSuite suite = new TAFBaseTestSuite();
            LOG.debug("summary : tclass " + summary.getTestClassName()
                    + "summary tcase :" + summary.getTestCaseName());
            suite.updateTestResult(summary);
        } catch (TafCommonException e) {
            LOG.error(
                    "Error while passing success test reslut to processTestResultSummary",
                    e);
        }
        LOG.debug("Succeeded");
    }

    /**
     * Joins the current test's assert messages with commas, so messages a and b give a,b. An empty
     * list stores NO_ASSERT_MESSAGE_FOUND instead.
     */
    private static void setAuditSummaryAssertMessages(
            TAFAuditDataSummary summary) {
        AbstractScenarioTestData testData = ScenarioTestDataManager
                .getTestData();
        List<String> assertMessages = testData.getAssertMessages();
        if (!assertMessages.isEmpty()) {
            summary.setAssertMessages(assertMessages.stream()
                    .collect(Collectors.joining(",")));
        } else {
            summary.setAssertMessages(TAFScenarioConstants.NO_ASSERT_MESSAGE_FOUND);
        }
    }

    public void failedResult(Throwable e) {
        AbstractScenarioTestData testData = ScenarioTestDataManager
                .getTestData();
        StringBuilder errorMessage = new StringBuilder("Error Summary : ");
        // Collector messages are appended with no separator, so messages x and y give "Error
        // Summary : xy". This text replaces e's message only when the collector is non-empty.
        if (!collector.isEmpty()) {
            for (Throwable eacherror : collector)
                errorMessage.append(eacherror.getMessage());
        }
        // An AssertionError reports FAIL. Any other throwable reports ERROR, including the
        // TafCommonException thrown by postProcessTestRun.
        final TestResultEnum enumResult = e instanceof AssertionError
                ? TestResultEnum.FAIL : TestResultEnum.ERROR;
        TAFAuditDataSummary summary = new TAFAuditDataSummary();
        setAuditSummaryAssertMessages(summary);
        summary.setTestResult(enumResult.value());
        summary.setTestFailureReason(collector.isEmpty() ? e.getMessage() : errorMessage.toString());
        summary = TAFAbstractScenario.setSummaryWarnings(summary, warnings);
        summary.setTestClassName(testData.getTestClass());
        summary.setTestCaseName(testData.getTestCase());
        summary.setTafExecutionId(String.valueOf(testData.getTafExecutionId()));
        try {
            // Unlike the pass and skip paths, sending is skipped when no TAF base URL is
            // configured.
            if (ServiceContext.getInstance().getTafBaseUrl() != null) {
                TAFBaseTestSuite suite = new TAFBaseTestSuite();
                suite.updateTestResult(summary);
            }

        } catch (TafCommonException ex) {
            LOG.error(
                    "Error while passing fail test reslut to processTestResultSummary",
                    ex);
        }
        LOG.error("Test failed, exception:", e);
    }

    /**
     * Reports SKIPPED with the assumption's message as the reason. restore also ends up here when
     * runflag is false.
     */
    public void skippedResult(AssumptionViolatedException e) {
        AbstractScenarioTestData testData = ScenarioTestDataManager
                .getTestData();
        TAFAuditDataSummary summary = new TAFAuditDataSummary();
        setAuditSummaryAssertMessages(summary);
        summary.setTestResult(TestResultEnum.SKIPPED.value());
        summary.setTestFailureReason(e.getMessage());
        summary = TAFAbstractScenario.setSummaryWarnings(summary, warnings);
        summary.setTestClassName(testData.getTestClass());
        summary.setTestCaseName(testData.getTestCase());
        summary.setTafExecutionId(String.valueOf(testData.getTafExecutionId()));
        try {
            LOG.debug("tafExecutinId is " + testData.getTafExecutionId());
            TAFBaseTestSuite suite = new TAFBaseTestSuite();
            suite.updateTestResult(summary);
        } catch (TafCommonException ex) {
            LOG.error(
                    "Error while passing skipped test reslut to processTestResultSummary",
                    ex);
        }
        LOG.error("Test Skipped, exception:", e);
    }

    @Before
    public synchronized void restore() {
        LOG.debug("Begin restore");
        // The per-test lists are reset before the assumption check, so a skipped test does not
        // carry the previous test's warnings or errors.
        warnings.clear();
        collector = new ArrayList<Throwable>();
        // A false runflag throws AssumptionViolatedException here, which JUnit reports as a skip
        // and the watcher routes to skippedResult.
        Assume.assumeTrue("skipping", runflag);
        LOG.debug("End restore");

    }

    @After
    public void postProcessTestRun() {
        LOG.debug("Completed Test run");
        // Turns errors gathered in collector into a failure after the test body returns normally.
        // The watcher then reports it as ERROR, with the collector messages as the reason.
        if (!collector.isEmpty()) {
            throw new TafCommonException("validation failed");
        }

    }

    @AfterClass
    public static void tearDown() {
        // TAFBaseTestSuite.tearDown is skipped only when the run is suite-triggered and no class
        // name is recorded. The class rule's new-tests-only branch sets the suite flag but also
        // records the name, so tear-down still runs in that case.
        if (!ServiceContext.getInstance().isTestTriggerFromSuite()
                || !getTestClassName().isEmpty()) {
            TAFBaseTestSuite.tearDown();
        }
    }
}
