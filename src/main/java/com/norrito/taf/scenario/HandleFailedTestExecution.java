/*
 * Fetches the recorded results of an earlier TAF execution from the audit data service and keeps
 * them in static state, which later checks of a re-execution read. getAllTestData queries the
 * service. handleErrorScenarios then either halts on service warnings or passes the data to
 * setFailedTestData, which fills passed and failed lists, a failed-test map per class, and sets of
 * earlier test names and classes. The validate methods compare the current tests with those sets.
 * Most errors only log and set the shared stop flag through stopExecution, which callers check
 * with TAFScenarioUtils.isStopExecution; a failed service call instead aborts through
 * HandleAbstractScenario.stopTafTestExecution.
 */
package com.norrito.taf.scenario;

import com.norrito.taf.common.httpclient.HttpClientManager;
import com.norrito.taf.common.service.TafCommonException;
import com.norrito.taf.scenario.httpclient.URLManager;
import com.tvp.model.tafservice.TAFAuditData;
import com.tvp.model.tafservice.TAFAuditDataID;
import com.tvp.model.tafservice.TAFAuditDataListResponse;
import com.tvp.model.tafservice.Warning;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.runner.Description;
import org.junit.runner.Runner;

/**
 * Loads the test data of a previous execution and validates the re-execution of failed or new tests against it.
 *
 */
public class HandleFailedTestExecution {

    private static final Logger LOG = LogManager.getLogger(HandleFailedTestExecution.class);

    protected static TAFAuditDataListResponse originalTestData;

    /**
     * Records whose result is fail or error, in response order.
     */
    protected static List<TAFAuditData> failedTestDatas = new LinkedList<TAFAuditData>();

    /**
     * Records whose result is pass.
     */
    protected static List<TAFAuditData> passedTestDatas = new LinkedList<TAFAuditData>();

    /**
     * ID of the execution being re-run; set by getAllTestData and reported in the stop messages of
     * the later checks.
     */
    protected static volatile Long failedExecutionId = 0L;

    /**
     * Class name mapped to the names of its failed or errored test cases.
     */
    protected static HashMap<String, List<String>> failedTestMap = new HashMap<String, List<String>>();

    /**
     * Class name mapped to every test case name recorded for it, duplicates included.
     */
    protected static HashMap<String, List<String>> oldTestMaps = new HashMap<String, List<String>>();

    protected static List<TAFAuditDataID> allTestDataForFailedTestExe;

    /**
     * Entries of the form testCaseName(testClassName), which match JUnit display names such as
     * login(com.example.LoginTest); validateClassMethods removes entries as they are matched.
     */
    protected static Set<String> oldTestNames = new HashSet<String>();

    /**
     * Class names from the earlier execution, compared with Class.getName of the current tests.
     */
    protected static Set<String> oldTestClazzs = new HashSet<String>();

    private static String message = "No Failed Testcases to process Re-Execution for the given Execution ID";

    private static TAFScenarioUtils tafScenarioUtils = new TAFScenarioUtils();

    private HandleFailedTestExecution() {
        // Holds only static members
    }

    /**
     * Get all testData details.
     *
     * @param id
     *            the failedExecutionId.
     * @param groupName
     *            the groupName.
     * @param scenarioName
     *            the scenarioName.
     * @param organizationName
     *            the organization name.
     * @param rcpbMode
     *            the rcpb mode.
     */
    public static void getAllTestData(Long id, String groupName, String scenarioName, String organizationName,
            String rcpbMode, boolean isSingleExecution) {
        // Stored first so that stop messages from the later checks report this ID.
        failedExecutionId = id;

        TAFAuditDataListResponse allTestDatas = HandleFailedTestExecution.getFailedTestData(id, groupName, scenarioName, organizationName,
                rcpbMode, isSingleExecution);
        // A null response stops with the default no-failed-tests message and status 400.
        if (allTestDatas != null) {
            HandleFailedTestExecution.handleErrorScenarios(id, allTestDatas);
            if (TAFScenarioUtils.isStopExecution()) {
                return;
            }
        } else {
            HandleFailedTestExecution.stopExecution(id, message, HttpURLConnection.HTTP_BAD_REQUEST);
        }

    }

    /**
     * @param id
     *            the failedExecutionId.
     * @param message
     *            the message.
     * @param statusCode
     *            the status code.
     */
    public static void stopExecution(Long id, String message, int statusCode) {
        LOG.error(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);
        LOG.error("TAF test error scenario execution summary");
        LOG.error(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);
        LOG.error("Message: " + message + ", Execution ID: " + id);
        LOG.error("Status Code : " + statusCode);
        LOG.error(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);
        tafScenarioUtils.setStopExecution(true);
    }

    /**
     * Adds to the lookup state without clearing it first. Each record with a non-blank result is
     * sorted into the passed or failed lists; every record, whatever its result, is added to the
     * earlier test names, the per-class method map and the class set. Example: records a(T) pass
     * and b(T) fail give oldTestNames {a(T), b(T)}, oldTestMaps {T=[a, b]} and failedTestMap
     * {T=[b]}.
     */
    private static void setFailedTestData(TAFAuditDataListResponse failedTestData) {
        TAFAuditData data = null;
        List<String> testMethods = null;
        // Prefers the full audit data list and falls back to the ID list when the full list is
        // null or empty.
        List<TAFAuditDataID> oldTestDatas = HandleFailedTestExecution.getTAFAuditDataList(failedTestData);
        for (TAFAuditDataID auditData : oldTestDatas) {
            // The cast requires each entry to be a TAFAuditData; a plain TAFAuditDataID would
            // raise ClassCastException.
            data = (TAFAuditData) auditData;
            if (StringUtils.isNotBlank(data.getTestResult())) {
                HandleFailedTestExecution.setfailedTestMap(data);
            }
            HandleFailedTestExecution.oldTestNames.add(data.getTestCaseName() + '(' + data.getTestClassName() + ')');

            testMethods = new ArrayList<String>();
            if (!HandleFailedTestExecution.oldTestMaps.isEmpty()
                    && HandleFailedTestExecution.oldTestMaps.containsKey(data.getTestClassName())) {
                testMethods = HandleFailedTestExecution.oldTestMaps.get(data.getTestClassName());
            }
            testMethods.add(data.getTestCaseName());
            HandleFailedTestExecution.oldTestMaps.put(data.getTestClassName(), testMethods);

            if (!HandleFailedTestExecution.oldTestClazzs.contains(data.getTestClassName())) {
                HandleFailedTestExecution.oldTestClazzs.add(data.getTestClassName());
            }
        }

        // With no failed records, no single test class named, and neither new-tests-only nor an
        // add-to execution ID set as defaults, there is nothing to re-run, so execution stops.
        if (HandleFailedTestExecution.failedTestDatas.isEmpty()
                && StringUtils.isEmpty(AbstractScenarioTest.getTestClassName())
                && !AbstractScenarioTest.getDefaultNewTestCasesOnly()
                && AbstractScenarioTest.getDefaultAddToExeuctionId() == 0) {
            HandleFailedTestExecution.stopExecution(HandleFailedTestExecution.failedExecutionId,
                    HandleFailedTestExecution.message, HttpURLConnection.HTTP_BAD_REQUEST);
        }
    }

    private static List<TAFAuditDataID> getTAFAuditDataList(TAFAuditDataListResponse failedTestData) {
        List<TAFAuditDataID> oldTestDatas = null;

        if (failedTestData.getTafAuditData() != null && !failedTestData.getTafAuditData().isEmpty()) {
            oldTestDatas = failedTestData.getTafAuditData();
        } else {
            oldTestDatas = failedTestData.getTafAuditDataID();
        }
        return oldTestDatas;
    }

    /**
     * Results are compared ignoring case. Pass goes to the passed list; fail and error go to the
     * failed list and are appended under their class; any other value is ignored.
     */
    private static void setfailedTestMap(TAFAuditData data) {
        List<String> testCases = null;
        if ("pass".equalsIgnoreCase(data.getTestResult())) {
            HandleFailedTestExecution.passedTestDatas.add(data);
        } else if ("fail".equalsIgnoreCase(data.getTestResult()) || "error".equalsIgnoreCase(data.getTestResult())) {
            testCases = new ArrayList<String>();
            HandleFailedTestExecution.failedTestDatas.add(data);
            // Reuses the class's existing list so that earlier failures of the same class are
            // kept; put then stores that same list back.
            if (HandleFailedTestExecution.failedTestMap.containsKey(data.getTestClassName())) {
                testCases = HandleFailedTestExecution.failedTestMap.get(data.getTestClassName());
                testCases.add(data.getTestCaseName());
            } else {
                testCases.add(data.getTestCaseName());
            }
            HandleFailedTestExecution.failedTestMap.put(data.getTestClassName(), testCases);
        }
    }

    /**
     * Stops the execution on service warnings, otherwise stores the returned test data.
     *
     * @param id
     *            the failedExecutionId.
     * @param allTestData
     *            the test data returned by the service.
     */
    private static void handleErrorScenarios(Long id, TAFAuditDataListResponse allTestData) {

        if (allTestData.getResult() != null && allTestData.getResult().getWarning() != null) {
            String message = "";
            int statusCode = 0;
            // Only the last warning's message and status code survive the loop.
            for (Warning warning : allTestData.getResult().getWarning()) {
                message = warning.getMessage();
                statusCode = warning.getStatusCode();
            }
            // Stops unless the warning is the no-failed-tests message and either a single test
            // class is named, or new-tests-only is on with a positive add-to execution ID. In that
            // case the data is still loaded so that new tests can be checked against it.
            if ((AbstractScenarioTest.getTestClassName().isEmpty()
                    && (!AbstractScenarioTest.getDefaultNewTestCasesOnly()
                    || AbstractScenarioTest.getDefaultAddToExeuctionId() <= 0))
                    || !message.equals(ErrorMessageConstants.NO_FAILED_TEST_MSG)) {
                HandleFailedTestExecution.stopExecution(id, message, statusCode);
            } else {
                HandleFailedTestExecution.setFailedTestData(allTestData);
            }
        } else {
            HandleFailedTestExecution.setFailedTestData(allTestData);
        }
    }

    /**
     * Get failed test data for the execution id.
     *
     * @param executionId
     *            the executionId.
     * @param group
     *            the group.
     * @param scenario
     *            the scenario.
     * @param orgValue
     *            the organization.
     * @param rcpbMode
     *            the rcpb mode.
     * @return the failed test data for taf.
     */
    private static TAFAuditDataListResponse getFailedTestData(long executionId, String group, String scenario,
            String orgValue, String rcpbMode, boolean isSingleExecution) {
        LOG.debug("Invoking getFailedTestData service");
        TAFAuditDataListResponse failedTestData = null;

        try {
            // The IDs and names go as query parameters; the RCPB mode is sent as a header.
            Map<String, String> queryParam = new HashMap<>();
            queryParam.put(TAFScenarioConstants.EXECUTION_ID, String.valueOf(executionId));
            queryParam.put("GroupName", group);
            queryParam.put("ScenarioName", scenario);
            queryParam.put("OrganizationName", orgValue);
            queryParam.put("SingleExecution", String.valueOf(isSingleExecution));
            Map<String, String> headers = new HashMap<>();
            headers.put("auditheader_rcpb_mode", rcpbMode);

            // Calls the taffaileddata resource under the audit data URL and maps the reply to
            // TAFAuditDataListResponse.
            failedTestData = (TAFAuditDataListResponse) HttpClientManager.httpClientExecutionGET(
                    URLManager.getHttpURL(TAFScenarioConstants.AUDIT_DATA_RESOURCE_URL,
                            "taffaileddata", false),
                    queryParam, null, headers, TAFAuditDataListResponse.class);

        } catch (TafCommonException e) {
            LOG.debug("Invoking getFailedTestData service failed ", e);
            // A TafCommonException aborts the whole run through StoppedByUserException, so null is
            // returned only when the call itself yields null.
            HandleAbstractScenario.stopTafTestExecution();
        }
        return failedTestData;
    }

    /**
     * Applies validateClassMethods to the child descriptions of each runner.
     */
    public static void validateClassMethodsFromTafSuite(List<Runner> runners) {
        ArrayList<Description> allMethods;
        for (Runner runner : runners) {
            allMethods = runner.getDescription().getChildren();
            validateClassMethods(allMethods);
        }
    }

    /**
     * Stops the execution when a test method was not part of the previous execution.
     *
     * @param allMethods
     *            the test method descriptions.
     */
    public static void validateClassMethods(ArrayList<Description> allMethods) {
        // Each current method must appear in oldTestNames by its display name, or, for a
        // parameterized method, by its first child's display name after
        // handleParameterizedTestCases. Each match removes the method's display name from the set.
        // The first unmatched method stops execution and ends the loop.
        ArrayList<Description> parameterized;
        for (Description method : allMethods) {
            parameterized = method.getChildren();
            boolean isPresent = oldTestNames.contains(method.getDisplayName())
                    || (!parameterized.isEmpty() && oldTestNames.contains(TAFScenarioUtils.handleParameterizedTestCases(parameterized.get(0).getDisplayName())));
            if (isPresent) {
                oldTestNames.remove(method.getDisplayName());
            } else {
                stopExecution(failedExecutionId, "Added new Test Methods.", HttpURLConnection.HTTP_BAD_REQUEST);
                break;
            }
        }
    }

    /**
     * Reverse check for new-tests-only runs: execution stops at the first method whose class, or
     * whose first child's class, was part of the earlier execution.
     */
    public static void validateNewClassMethods(ArrayList<Description> allMethods) {
        ArrayList<Description> parameterized;
        for (Description method : allMethods) {
            parameterized = method.getChildren();
            Class<?> testClassName = method.getTestClass();
            boolean isPresent = testClassName != null && oldTestClazzs.contains(testClassName.getName())
                    || (!parameterized.isEmpty()
                    && oldTestClazzs.contains(parameterized.get(0).getTestClass().getName()));
            if (isPresent) {
                stopExecution(failedExecutionId, ErrorMessageConstants.NO_NEW_TEST_CLASS_ERROR,
                        HttpURLConnection.HTTP_BAD_REQUEST);
                break;
            }
        }
    }

    /**
     * In normal mode the method must be in oldTestNames; in new-tests-only mode with a positive
     * add-to execution ID it must not be. Other mode combinations pass unchecked. Returns false
     * after setting the stop flag.
     */
    public static boolean validateSingleTestExecutionWithFailedExecution(String methodName) {
        if (!AbstractScenarioTest.hasNewTestCasesOnly() && AbstractScenarioTest.getAddToExeuctionId() == 0
                && !oldTestNames.contains(methodName)) {
            stopExecution(HandleFailedTestExecution.failedExecutionId, "No Matching Test case found",
                    HttpURLConnection.HTTP_BAD_REQUEST);
            return false;
        } else if (AbstractScenarioTest.hasNewTestCasesOnly() && AbstractScenarioTest.getAddToExeuctionId() > 0
                && oldTestNames.contains(methodName)) {
            stopExecution(HandleFailedTestExecution.failedExecutionId,
                    ErrorMessageConstants.NO_NEW_TEST_METHOD_ERROR, HttpURLConnection.HTTP_BAD_REQUEST);
            return false;
        }
        return true;
    }

}
