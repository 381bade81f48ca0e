/*
 * Holds one scenario test's package, class, method and simple class name, together with its
 * processed annotation data and assert messages, and turns them into the audit header map. An
 * instance is built either from a JUnit Description or from plain names plus an annotation map.
 * The execution id, audit URL, failed execution id, threshold limit and record/playback mode are
 * read from the shared ServiceContext on every call. The playback execution id and core system id
 * are copied from it when the object is built and can then be overwritten on each instance.
 */
package com.norrito.taf.scenario;

import com.norrito.taf.common.annotation.AnnotationDataSummary;
import com.norrito.taf.common.annotation.AnnotationException;
import com.norrito.taf.common.service.ServiceContext;
import com.norrito.taf.scenario.annotation.AnnotationProcessor;
import com.tvp.model.tafservice.RCPBModeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.runner.Description;

/**
 * Represents test data. <br/>
 *
 */
public class AbstractScenarioTestData {

    /**
     * Must stay declared before the two initializers below that read from it. Field initializers
     * run in textual order, so declaring it later would leave it null when they run.
     */
    private final ServiceContext serviceContext = ServiceContext.getInstance();

    public static final String JAVA_PACKAGE_SEPARATOR = ".";

    private String testPackage;

    private String testClass;

    private String testCase;
    private String simpleClassName;
    private AnnotationDataSummary annotationDataSummary;

    private List<String> assertMessages = new ArrayList<>();

    private AbstractScenarioTestData() {

    }

    /**
     * These start from the context's values at construction time; rcpbModeResult in
     * AbstractScenarioTest resets both outside playback mode.
     */
    private long tafPlaybackExecutionId = serviceContext.getTafPlaybackExecutionId();
    private String coreSystemId = serviceContext.getCoreSystemId();


    /**
     * Initializes the test data from the JUnit test Description.
     */
    public AbstractScenarioTestData(Description description)
            throws AnnotationException {

        // Package, class and simple names all come from description.getTestClass(), so a
        // Description without a test class fails here.
        this.testPackage = description.getTestClass().getPackage().getName();
        this.testClass = description.getTestClass().getName();
        this.testCase = description.getMethodName();
        // Only this constructor passes the method name through handleParameterizedTestCases; the
        // name-based constructor stores testCase as given.
        this.testCase = TAFScenarioUtils.handleParameterizedTestCases(this.testCase);
        this.simpleClassName = description.getTestClass().getSimpleName();
        // An AnnotationException from annotation processing propagates out of this constructor.
        this.annotationDataSummary = AnnotationProcessor
                .processAnnotations(description);

    }

    /**
     * Initializes the test data from test parameters like testPackage,
     * testClass etc.
     */
    public AbstractScenarioTestData(final String testPackage,
                                    final String testClass, final String testCase,
                                    final Map<String, Object> annotationDetails) {
        this.testPackage = testPackage;
        this.testClass = testClass;
        this.testCase = testCase;
        this.simpleClassName = testClass;
        this.annotationDataSummary = AnnotationProcessor.processAnnotationsCucumber(testPackage, testClass, testCase, annotationDetails);
        // Keeps only the part after the last dot, so pkg.sub.LoginTest becomes LoginTest; a name
        // with no dot is kept whole.
        if (this.simpleClassName.contains(JAVA_PACKAGE_SEPARATOR)) {
            int lastIndex = this.simpleClassName
                    .lastIndexOf(JAVA_PACKAGE_SEPARATOR);
            this.simpleClassName = this.simpleClassName
                    .substring(lastIndex + 1);
        }

    }

    /**
     * Returns the test execution id from the service context.
     */
    public long getTafExecutionId() {
        return serviceContext.getTafTestExecutionId();
    }

    /**
     * Returns the audit header url from the service context.
     */
    public String getAuditHeaderUrl() {
        return serviceContext.getAuditHeaderUrl();
    }

    public long getFailedExecutionId() {
        return serviceContext.getFailedExecutionId();
    }

    public int getThresholdRecordLimit() {
        return serviceContext.getThresholdRecordLimit();
    }

    public RCPBModeEnum getRcpbMode() {
        // The cast throws ClassCastException if the context holds a mode of another type.
        return (RCPBModeEnum) this.serviceContext.getRcpbMode();
    }

    public void setTafPlaybackExecutionId(long tafPlaybackExecutionId) {
        this.tafPlaybackExecutionId = tafPlaybackExecutionId;
    }

    public long getTafPlaybackExecutionId() {
        return tafPlaybackExecutionId;
    }

    public void setCoreSystemId(String coreSystemId) {
        this.coreSystemId = coreSystemId;
    }

    public String getCoreSystemId() {
        return coreSystemId;
    }

    public String getTestPackage() {
        return testPackage;
    }

    public String getTestClass() {
        return testClass;
    }

    public String getSimpleClassName() {
        return simpleClassName;
    }

    public String getTestCase() {
        return testCase;
    }

    public AnnotationDataSummary getAnnotationDataSummary() {
        return annotationDataSummary;
    }

    /**
     * Returns the instance's own list, so callers add assert messages directly to it and
     * setAuditSummaryAssertMessages reads them back.
     */
    public List<String> getAssertMessages() {
        return assertMessages;
    }

    /**
     * Builds a new map on each call. The ten base entries are always put, even when a value is
     * null.
     */
    public Map<String, Object> getInvocationBuilderHeaders() {
        Map<String, Object> headerMap = new HashMap<>();
        headerMap.put(TAFScenarioConstants.AUDITHEADER_URL_NAME, getAuditHeaderUrl());
        headerMap.put(TAFScenarioConstants.AUDITHEADER_TEST_EXEC_ID, getTafExecutionId());
        headerMap.put(TAFScenarioConstants.AUDITHEADER_PACKAGE_NAME, getTestPackage());
        headerMap.put(TAFScenarioConstants.AUDITHEADER_TEST_CLASS, getTestClass());
        headerMap.put(TAFScenarioConstants.AUDITHEADER_TEST_CASE, getTestCase());
        headerMap.put(TAFScenarioConstants.AUDITHEADER_RCPB_MODE, getRcpbMode());
        headerMap.put(TAFScenarioConstants.AUDITHEADER_PLAYBACK_TEST_EXEC_ID,
                getTafPlaybackExecutionId());
        headerMap.put(TAFScenarioConstants.AUDITHEADER_CORESYSTEM_ID, getCoreSystemId());
        headerMap.put(TAFScenarioConstants.AUDITHEADER_FAILED_EXECUTION_ID, getFailedExecutionId());
        headerMap.put(TAFScenarioConstants.AUDITHEADER_THRESHOLD_RECORD_LIMIT, getThresholdRecordLimit());
        // When there is no annotation data, these keys are absent from the map rather than mapped
        // to null.
        if (annotationDataSummary != null) {
            headerMap.put(TAFScenarioConstants.AUDITHEADER_JIRA_ID,
                    annotationDataSummary.getJiraStoryIds());
            headerMap.put(TAFScenarioConstants.AUDITHEADER_JIRA_DESC,
                    annotationDataSummary.getJiraStoryDescription());
            headerMap.put(TAFScenarioConstants.AUDITHEADER_TEST_TYPE,
                    annotationDataSummary.getTestType());
            headerMap.put(TAFScenarioConstants.AUDITHEADER_COMMENTS,
                    annotationDataSummary.getComments());
            headerMap.put(TAFScenarioConstants.AUDITHEADER_SPRINTCYCLE,
                    annotationDataSummary.getSprintCycle());
            headerMap.put(TAFScenarioConstants.AUDITHEADER_SHORTDESC,
                    annotationDataSummary.getShortDesc());
            headerMap.put(TAFScenarioConstants.AUDITHEADER_REQUEST_DYNAMIC_VALUES,
                    annotationDataSummary.getRequestDynamicValues());
            headerMap.put(TAFScenarioConstants.AUDITHEADER_RESPONSE_VALIDATIONS,
                    annotationDataSummary.getResponseValidations());
        }
        return headerMap;
    }


}
