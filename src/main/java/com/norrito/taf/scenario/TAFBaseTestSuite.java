/*
 * Registers a test execution with a remote service when a JUnit suite class starts, and at class
 * teardown counts its test cases, has the service build reports, polls until they exist, marks the
 * execution completed and logs a summary with report links. Suite metadata comes from the
 * TestExecution annotation and the ServiceContext singleton and is kept in static fields, which
 * createTafSummaryData reads for both the start and the completion request. The required order is
 * the class rule's apply (startTafExecution), then setUpSuiteExecution, then the suite's tests,
 * then tearDown. That last step runs storeReportFiles before endTafExecution, which calls
 * printTAFTestExecutionSummary. The execution id passes from start to teardown through
 * ServiceContext, and a zero id makes tearDown only log an error.
 */
package com.norrito.taf.scenario;

import com.norrito.taf.common.httpclient.HttpClientManager;
import com.norrito.taf.common.service.ServiceContext;
import com.norrito.taf.common.service.TafCommonException;
import com.norrito.taf.scenario.httpclient.URLManager;
import com.tvp.model.tafservice.RCPBModeEnum;
import com.tvp.model.tafservice.StatusEnum;
import com.tvp.model.tafservice.TAFAuditDataListResponse;
import com.tvp.model.tafservice.TAFAuditDataQueryTestcaseCountResp;
import com.tvp.model.tafservice.TAFAuditDataSummary;
import com.tvp.model.tafservice.TAFExecutionReportsID;
import com.tvp.model.tafservice.TAFExecutionReportsSummary;
import com.tvp.model.tafservice.TAFExecutionReportsURLResponse;
import com.tvp.model.tafservice.TAFExecutionSummary;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runner.notification.StoppedByUserException;
import org.junit.runners.model.Statement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class TAFBaseTestSuite.
 */
public class TAFBaseTestSuite{
	
	
	/** LOG. */
	private static final Logger LOG = LoggerFactory.getLogger(TAFBaseTestSuite.class);
	
	
	/**
	 * Id text returned by the create request; it is set only when the response carries an id.
	 */
	private static String tafExecutionid;
	private static String organizationName;
	private static String scenarioName;
	private static String groupName;
	private static String endUserMailId;
	/**
	 * Copied from ServiceContext at start; the code treats values above zero as a re-execution of
	 * an earlier failed run.
	 */
	private static long failedExecutionId = 0L;
	/**
	 * When true, the report URL lookup is skipped and the reports are deleted after the summary is
	 * printed.
	 */
	private static boolean doNotPersist;
	/**
	 * Holds the enum value as a string, as sent in every summary.
	 */
	private static String rcpbMode;
	/**
	 * Shared helper instance, used here only to display an error result from the report lookup.
	 */
	private static TAFScenarioUtils tafScenarioUtils = new TAFScenarioUtils();
	/**
	 * Written by printTAFTestExecutionSummary and read by getReportURL, so it must be fetched
	 * before getReportURL runs.
	 */
	private static volatile TAFExecutionReportsURLResponse reportData;	
	
	/**
	 * This rule is used to handle the test execution of classes before
	 * executing the classes created testcases
	 */
	@ClassRule
	public static final TestRule testrule = new TestRule() {

		// JUnit calls apply while it builds the class statement, before any @BeforeClass method
		// runs, so registration happens here once per suite class.
		@Override
		public Statement apply(Statement base, Description description) {
			
			// Only when the testing-type system property is non-blank are the child test
			// descriptions checked before anything is registered.
			if(StringUtils.isNotBlank(System.getProperty(TAFScenarioConstants.TESTING_TYPE))) {
				List<Description> descriptionList = description.getChildren();

				HandleAbstractScenario.validateTestingTypesBeforeExecution(descriptionList);
			}
			
			// A pending stop request aborts the run before an execution is created on the service.
			if (TAFScenarioUtils.isStopExecution()) {
				throw new StoppedByUserException();
			}
			
			String className = description.getClassName();
			Collection<Annotation> annotations = description.getAnnotations();
			LOG.debug("Class name{}",className);
			LOG.debug("Annotation{}",annotations);
			startTafExecution(className, annotations);
			
			
			// Base is returned unwrapped, so the rule adds nothing around the suite run itself;
			// all of its work is the registration done above.
			return base;
		}

	};

	/**
	 * This method gets the value of organization name.
	 *
	 * @return the organization name
	 */
	public String getOrganizationName(Description description) {
	
		// Like the getters that follow, this looks the annotation up on the class resolved from
		// the description and returns a neutral default when it is absent.
		TestExecution annotation = description.getTestClass().getAnnotation(TestExecution.class);
		if (annotation != null) {
			return annotation.organizationName();
		}
		return StringUtils.EMPTY;
	}

	/**
	 * This method gets the value of scenario name.
	 *
	 * @return the scenario name
	 */
	
	public String getScenarioName(Description description) {
	
		TestExecution annotation = description.getTestClass().getAnnotation(TestExecution.class);
		if (annotation != null) {
			return annotation.scenarioName();
		}
		return StringUtils.EMPTY;
	}

	/**
	 * This method gets the value of group name.
	 *
	 * @return the group name
	 */
	public  String getGroupName(Description description) {
		
		TestExecution annotation = description.getTestClass().getAnnotation(TestExecution.class);
		if (annotation != null) {
			return annotation.groupName();
		}
		return StringUtils.EMPTY;
	}
	
	public  String getAuditHeaderUrl(Description description) {
		
		TestExecution annotation = description.getTestClass().getAnnotation(TestExecution.class);
		if (annotation != null) {
			return annotation.tafServiceURL();
		}
		return StringUtils.EMPTY;
	}
	
	public  RCPBModeEnum getRcpbMode(Description description) {
		
		TestExecution annotation = description.getTestClass().getAnnotation(TestExecution.class);
		if (annotation != null) {
			// Without the annotation the mode falls back to PASS_THRU.
			LOG.debug("getRcpbMode:{}",annotation.rcpbMode());
			return annotation.rcpbMode();
		}
		return RCPBModeEnum.PASS_THRU;
	}

	/**
	 * This method gets the value of service name.
	 *
	 * @return the service name
	 */
	public String getServiceName(Description description) {
		 
		final String defaultServiceName = "default";
		ScanLinkProjects annotation = description.getTestClass().getAnnotation(ScanLinkProjects.class);
	
		if (annotation != null) {
			String[] serviceName = annotation.serviceName();
			// Names are joined with commas, so {"a","b"} becomes "a,b" and an empty array gives an
			// empty string; without the annotation the value is "default".
			String tafServiceName = Arrays.asList(serviceName).stream().collect(Collectors.joining(","));
			LOG.debug("SERVICE_NAME:{}", tafServiceName);
			return tafServiceName;
		}
		return defaultServiceName;
	}
	

	/**
	 * This method gets the value of Playback Execution id
	 */
	
	public  long getTafExecutionIdForPlayback(Description description) {
		
		TestExecution annotation = description.getTestClass().getAnnotation(TestExecution.class);
		if (annotation != null) {
			LOG.debug("get Record ExecutionId during playback Mode :{}", annotation.recordExecutionId());
			return annotation.recordExecutionId();
		}

		// Zero is returned when the suite carries no TestExecution annotation.
		return 0;
	}
	
	

	
	/**
	 * This method gets the value of Threshold Record Limit
	 */
	
	public int getThresholdRecordLimit(Description description) {
		
		TestExecution annotation = description.getTestClass().getAnnotation(TestExecution.class);
		if (annotation!= null) {
			LOG.debug("getThresholdRecordLimit:{}", annotation.thresholdRecordLimit());
			return annotation.thresholdRecordLimit();
	} 
		// Zero is the limit when no annotation is present, matching the comment at the caller.
		return 0;
		}
	
	/**
	 * This method gets the value of CoreSystemId for Playback.
	 *
	 * @return the core system id
	 */
	 public String getCoreSystemIdForPlayback(Description description) {
		 
		final String defaultcoreSystemId = "defaultCoresystemId";
		TestExecution annotation = description.getTestClass().getAnnotation(TestExecution.class);
	
		if (annotation != null) {
			String[] coreSystemId = annotation.coreSystemId();
			// Ids are comma-joined the same way as service names; without the annotation the fixed
			// default id string is used.
			String tafCoreSystemId = Arrays.asList(coreSystemId).stream().collect(Collectors.joining(","));
			LOG.debug("getCoreSystemIdForPlayback:{}", tafCoreSystemId);
			return tafCoreSystemId;
		}
		return defaultcoreSystemId;
	}
	
	/**
	 * This method gets the value of EndUser Mail Id when the Execution ends
	 */
	public  String getMailId(Description description) {
		
		// Unlike the other getters, this returns null rather than an empty string when the
		// annotation is missing.
		String userMailId=null;
		TestExecution annotation = description.getTestClass().getAnnotation(TestExecution.class);
		if (annotation != null) {
			String[] mailId = annotation.endUserMail();
			userMailId =  Arrays.asList(mailId).stream().collect(Collectors.joining(","));
			return userMailId;
		}
		return userMailId;
	}

	/**
	 * Start taf execution.
	 *
	 * @param className the class name
	 * @param annotations the annotations of the suite class
	 */
	public static void startTafExecution(String className, Collection<Annotation> annotations) {
		
		LOG.debug("inside TAFBaseTestSuite.startTafExecution");
		// The scenario indicator is set first, so it is already true even if registration fails
		// below.
		ServiceContext.getInstance().setScenarioIndicator(true);
		// The getters are instance methods, so a throwaway instance is needed to call them.
		TAFBaseTestSuite tafBaseTestSuite=new TAFBaseTestSuite();

		try {
			LOG.debug("Invoking Create service");
			// The Description is rebuilt from the class name so the instance getters can resolve
			// the suite class and its annotations.
			Description description=Description.createSuiteDescription(className, annotations.toArray(), new Annotation[]{ });
			
			// These static fields must be filled before createTafSummaryData is called, because it
			// copies them into the request body.
			organizationName=tafBaseTestSuite.getOrganizationName(description);
			groupName=tafBaseTestSuite.getGroupName(description);
			scenarioName=tafBaseTestSuite.getScenarioName(description);
			String serviceName=tafBaseTestSuite.getServiceName(description);
			endUserMailId = tafBaseTestSuite.getMailId(description);
			failedExecutionId = ServiceContext.getInstance().getFailedExecutionId();
			doNotPersist = ServiceContext.getInstance().isDoNotPersist();
			rcpbMode= String.valueOf(tafBaseTestSuite.getRcpbMode(description));
			// The audit header URL has to be in the context before it is used as the HTTP base URL
			// below.
			ServiceContext.getInstance().setAuditHeaderUrl(tafBaseTestSuite.getAuditHeaderUrl(description));
			
			TAFExecutionSummary summary = createTafSummaryData(StatusEnum.STARTED, null);
			
			Map<String,String> queryParam = new HashMap<>();
			queryParam.put("auditheader_servicename", serviceName);
			
			
			// The base URL is set here only when the suite flag is not yet set in the context.
			if(!ServiceContext.getInstance().isTestTriggerFromSuite()) {
				HttpClientManager.setBaseURL(ServiceContext.getInstance().getAuditHeaderUrl());
			}
			
			
			// The POST sends the STARTED summary with the service name as a query parameter; the
			// response carries the new execution's id.
			TAFExecutionSummary responseSummary = (TAFExecutionSummary) HttpClientManager.httpClientExecutionPOST(URLManager.getHttpURL(TAFScenarioConstants.EXECUTION_RESOURCE_URL, null,false),
					queryParam, TAFExecutionSummary.class, summary,TAFExecutionSummary.class);
					
					// The context is updated only when an id comes back; otherwise tearDown sees
					// whatever execution id the context already held.
					if(null != responseSummary && null != responseSummary.getId()){
						tafExecutionid = responseSummary.getId();
						ServiceContext.getInstance().setRcpbMode(tafBaseTestSuite.getRcpbMode(description));
						// The id must be numeric; a NumberFormatException here falls into the
						// catch below and resets the context.
						ServiceContext.getInstance().setTafTestExecutionId(Long.parseLong(tafExecutionid));
						ServiceContext.getInstance().setAuditHeaderUrl(tafBaseTestSuite.getAuditHeaderUrl(description));
						/** By default Record Coresystem id value represents default coresystem id **/
						ServiceContext.getInstance().setCoreSystemId(tafBaseTestSuite.getCoreSystemIdForPlayback(description));
						/** By default Threshold Record Limit value will be 0 **/
						ServiceContext.getInstance().setThresholdRecordLimit(tafBaseTestSuite.getThresholdRecordLimit(description));
						// Marks in the shared context that a TAF execution id is now active.
						ServiceContext.getInstance().setTafResourceIndicator(true);
						LOG.info("CoreSystemId value passed for Playback::" + ServiceContext.getInstance().getCoreSystemId());
						
						// The record-run id read from the annotation (zero when absent) is stored
						// for playback mode.
						ServiceContext.getInstance().setTafPlaybackExecutionId(tafBaseTestSuite.getTafExecutionIdForPlayback(description));						
						LOG.info("TAF test execution id stored in singleton: "
								+ ServiceContext.getInstance().getTafTestExecutionId());
						
						LOG.info("TAF failed execution id stored in singleton: "
								+ ServiceContext.getInstance().getFailedExecutionId());
						
						LOG.info("TAF threshold Record Limit stored in singleton: "
								+ ServiceContext.getInstance().getThresholdRecordLimit());
					}
			LOG.debug("Create service invoked successfully, id:{} ", tafExecutionid);
			LOG.info("Scenario indicator: {}", ServiceContext.getInstance().isScenarioIndicator());
		
		} catch (Exception e) {
			
			// Any failure is logged and swallowed after the context is reset and execution is
			// stopped, so the JUnit run itself does not fail here.
			ServiceContext.getInstance().resetContext();
			ServiceContext.getInstance().printContext();
			HandleAbstractScenario.stopTafTestExecution();
			LOG.error("create service invocation failed", e);
		}
		
	}
	
	@BeforeClass
	public static void setUpSuiteExecution() {
		
		// Flags the context so later code can tell the tests were started from a suite.
		ServiceContext.getInstance().setTestTriggerFromSuite(true);
	}

	/**
	 * Stores the reports and completes the TAF execution after the suite has run.
	 */
	@AfterClass
	public static void tearDown() {
		long testCount = 0;
		// A zero id means registration never stored an execution id, so there is nothing to report
		// or complete.
		long tafExecutionId=ServiceContext.getInstance().getTafTestExecutionId();
			
			if (tafExecutionId != 0) {
				LOG.info("Preparing to build reports and update status of TafExecutionId{} ",tafExecutionId);

				try {
					
					// The re-execution path first records which earlier-failed tests now pass
					// before counting them.
					if(ServiceContext.getInstance().getFailedExecutionId() > 0) {
						
						// New-test mode with a target execution id, triggered from a suite, is
						// passed to insertSuccessData as the add-new-test flag.
						boolean isAddNewTestCase = AbstractScenarioTest.getDefaultNewTestCasesOnly() && AbstractScenarioTest.getDefaultAddToExeuctionId() > 0
								&& ServiceContext.getInstance().isTestTriggerFromSuite();
						
						boolean isAddNewTestCaseDefault = AbstractScenarioTest.getTestClassName().isEmpty() && AbstractScenarioTest.getDefaultNewTestCasesOnly() && AbstractScenarioTest.getDefaultAddToExeuctionId() == 0;
						
						// With no test class name, new-tests-only mode and no target id, the count
						// is the size of the locally collected failed test data; otherwise it
						// comes from the service.
						testCount = isAddNewTestCaseDefault ?  HandleFailedTestExecution.failedTestDatas.size() :getTestCaseCount(tafExecutionId);
						
						insertSuccessData(ServiceContext.getInstance().getTafTestExecutionId(), ServiceContext.getInstance().getFailedExecutionId(), isAddNewTestCase);
					}
					
					// A count that is still zero, either because this is not a re-execution or
					// because nothing was counted, is fetched again.
					if(testCount==0) {
						testCount = getTestCaseCountIfTestCountZero(tafExecutionId);
					}
					
					// Reports must be stored before the execution is completed, since completion
					// prints links to those reports.
					storeReportFiles(tafExecutionId, failedExecutionId, testCount);
					endTafExecution(tafExecutionId, testCount);
					// The context is reset only when both report storage and completion succeed; a
					// TafCommonException skips it and is only logged.
					ServiceContext.getInstance().resetContext();
					ServiceContext.getInstance().printContext();

				} catch (TafCommonException e) {
					LOG.error("Exception while storing the report files", e);
				} 
				
			} else {
				LOG.error("TAF-Service create execution is not invoked");
			}

	}
	
	/**
	 * This method is used to get the test case count for a given taf execution id or failed execution id
	 * @param tafExecutionId
	 * @return
	 */
	
	private static long getTestCaseCountIfTestCountZero(long tafExecutionId) {
		boolean isAddNewTestCase = AbstractScenarioTest.getDefaultNewTestCasesOnly() && AbstractScenarioTest.getDefaultAddToExeuctionId() == 0;
		// Uses the failed id captured at start rather than the live context value; for example,
		// with id 7, an empty test class name, new-tests-only mode and no add-to id, the local
		// failed-data size is returned.
		return failedExecutionId > 0 && AbstractScenarioTest.getTestClassName().isEmpty() && isAddNewTestCase ? HandleFailedTestExecution.failedTestDatas.size() : getTestCaseCount(tafExecutionId);
	}
	
	/**
	 * Sends the COMPLETED status and prints the summary; on failure it stops the execution and
	 * rethrows wrapped, which tearDown catches.
	 */
	private static synchronized void endTafExecution(long tafExecutionId, long testCaseCount) {
		
		try {

			LOG.debug("TAFBaseTestSuite.endTafExecution() -Invoking Complete Service");
			TAFExecutionSummary summary=createTafSummaryData(StatusEnum.COMPLETED, null);

			// The execution id is passed as a string, and the PUT is sent to the same execution
			// resource that the create POST used.
			HttpClientManager.httpClientExecutionPUT(URLManager.getHttpURL(TAFScenarioConstants.EXECUTION_RESOURCE_URL, null,false),
					String.valueOf(tafExecutionId), null, TAFExecutionSummary.class, summary);
			// The summary is printed inside the try, so a TafCommonException from its own report
			// lookup takes the same failure path.
			printTAFTestExecutionSummary(tafExecutionId,testCaseCount);
			LOG.debug("Complete service invoked successfully");
		} catch (TafCommonException e) {
			ServiceContext.getInstance().setScenarioIndicator(true);
			HandleAbstractScenario.stopTafTestExecution();
			LOG.error("Complete service invocation failed",e);
			throw new TafCommonException(e);
		}
		
	}
	
	
	/**
	 * This method is used to print the execution summary to the console
	 */
	public static void printTAFTestExecutionSummary(long tafExecutionId,long testCaseCount) {
		LOG.info(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);
		LOG.info(TAFScenarioConstants.TEST_EXECUTION_SUMMARY);
		LOG.info(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);

		// Each field label is right-padded to 45 characters so the values line up in the log.
		printLOGInfo(TAFScenarioConstants.SCENARIO_NAME, scenarioName, 45);

		printLOGInfo(TAFScenarioConstants.ORG_NAME, organizationName, 45);

		printLOGInfo(TAFScenarioConstants.GROUP_NAME, groupName, 45);

		printLOGInfo(TAFScenarioConstants.TEST_EXECUTION_STATUS, StatusEnum.COMPLETED, 45);

		printLOGInfo(TAFScenarioConstants.TESTEXECUTIONID, tafExecutionId, 45);
		
		TAFExecutionReportsSummary tafExecutionReportsIdentifier = null;
		TAFExecutionSummary deleteSummaryResponse = null;
		// The report URLs are fetched only when reports are kept; otherwise the identifier stays
		// null and no links are printed.
		if (!doNotPersist) {

			reportData = (TAFExecutionReportsURLResponse) HttpClientManager.httpClientExecutionGET(URLManager
					.getHttpURL(TAFScenarioConstants.EXECUTION_REPORTS_RESOURCE_URL, null, true), null, String.valueOf(tafExecutionId),
			null, TAFExecutionReportsURLResponse.class);
			
			// An error result from the service is displayed instead of any links.
			if (reportData.getResult() != null) {

				tafScenarioUtils.displayErrorMessage(reportData.getResult());
			}

			else if (null != reportData.getTafExecutionReportsSummary()) {

				// When an accumulated report exists, both the individual and the accumulated links
				// are printed; otherwise only the single report page link is printed.
				if (null != reportData.getTafExecutionReportsSummary().getAccumulatedReportURL()) {

					printLOGInfo(TAFScenarioConstants.LINK_INDIVIDUAL_REPORT,
							reportData.getTafExecutionReportsSummary().getTafReportURL(), 45);
					
					printLOGInfo(TAFScenarioConstants.LINK_ACCUMULATED_REPORT, 
							reportData.getTafExecutionReportsSummary().getAccumulatedReportURL(),45);
				}

				else {
					printLOGInfo(TAFScenarioConstants.LINKFORTAFREPORTSPAGE,
							reportData.getTafExecutionReportsSummary().getTafReportURL(), 45);
				}
				
				 // This must follow the GET above, because getReportURL reads the reportData it
				 // stored.
				 tafExecutionReportsIdentifier = getReportURL();
			}
		}

		
		printLOGInfo(TAFScenarioConstants.TOTALTESTRUNS, testCaseCount, 45);
		LOG.info(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);

		printLOGInfoForIndexURL(tafExecutionReportsIdentifier);
		
		// Reports are deleted only after the summary has been printed, and the delete response is
		// passed on to the download step.
		if (doNotPersist) {

			deleteSummaryResponse = HandleTAFBaseTestSuite.performDeleteTAFReports(tafExecutionId);
		}
				
		HandleTAFBaseTestSuite.automaticDownloadTAFReports(tafExecutionId, tafExecutionReportsIdentifier, deleteSummaryResponse, doNotPersist);
		LOG.debug("End Test Execution - printTAFTestExecutionSummary: Execution Id {}",tafExecutionId);

	}

	private static void printLOGInfo(String message, Object data, int rightPaddingCount) {
		
		// The data value is filled into the padded message as an SLF4J argument, so it appears
		// only where the message holds a {} placeholder.
		String logMsg = HandleReportDownload.msgWithRightPadding(message, rightPaddingCount);
		
		LOG.info(logMsg, data);
	}
	
	
	
	private static void printLOGInfoForIndexURL(TAFExecutionReportsSummary tafExecutionReportsIdentifier) {
		
		// Each link is printed only if its URL is present and the index page behind it answers
		// HTTP 200, which costs one network request per URL.
		if (null != tafExecutionReportsIdentifier
				&& null != tafExecutionReportsIdentifier.getTafReportURL()
				&& checkHtmlFileUploaded(tafExecutionReportsIdentifier.getTafReportURL())) {

			printLOGInfo(TAFScenarioConstants.EXECUTION_VIEW_REPORT,
					getIndexUrl(tafExecutionReportsIdentifier.getTafReportURL()),	30);
		}

		if (null != tafExecutionReportsIdentifier
				&& null != tafExecutionReportsIdentifier.getAccumulatedReportURL()
				&& checkHtmlFileUploaded(tafExecutionReportsIdentifier.getAccumulatedReportURL())) {

			printLOGInfo(TAFScenarioConstants.ACCUMULATED_VIEW_REPORT,
					getIndexUrl(tafExecutionReportsIdentifier.getAccumulatedReportURL()), 30);
		}
	}

	private static String getIndexUrl(final String reportUrl) {

		// String.replace removes every occurrence of the ZIP constant, not just a trailing one,
		// before SLASH and INDEX_FILE are appended.
		return new StringBuilder().append(reportUrl.replace(TAFScenarioConstants.ZIP, "")).append(TAFScenarioConstants.SLASH).append(TAFScenarioConstants.INDEX_FILE).toString();
	}

	
	private static boolean checkHtmlFileUploaded(String reportUrl) {

		boolean result = false;
		try {
			URL collectorUrl = new URL(getIndexUrl(reportUrl));
			// A plain GET probe is sent to the derived index page URL, not to the zip URL itself.
			HttpURLConnection cnx = (HttpURLConnection) collectorUrl.openConnection();
			cnx.setRequestMethod("GET");
			int responseCode = cnx.getResponseCode();
			cnx.disconnect();
			// Any status other than 200 counts as not uploaded, and so does an IOException, which
			// is logged.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				result = true;
			}
		} catch (IOException e) {
			String error = String.format("Error while checking index file in Report Server :%s", e.getMessage());
			LOG.error(error);
		}
		return result;
	}
	

	/**
	 * Creates the taf summary data.
	 *
	 * @param status the status
	 * @param id the id
	 * @return the TAF execution summary
	 */
	public static TAFExecutionSummary createTafSummaryData(StatusEnum status,String id) {
		
		// Builds the request body from the static suite fields, so these are null or zero if
		// startTafExecution has not populated them.
		TAFExecutionSummary tafExecutionSummary=new TAFExecutionSummary();
		tafExecutionSummary.setOrgName(organizationName);
		tafExecutionSummary.setScenarioName(scenarioName);
		tafExecutionSummary.setGroupName(groupName);
		tafExecutionSummary.setStatus(status);
		// Both callers pass a null id; the execution is identified by the URL or the response
		// instead.
		tafExecutionSummary.setId(id);
		// A new timestamp is taken on each call, so the start and completion requests carry
		// different times.
		tafExecutionSummary.setCreateTimestamp(new DateTime());
		tafExecutionSummary.setFailedExecutionId(failedExecutionId);
		tafExecutionSummary.setDoNotPersistInd(doNotPersist);
		tafExecutionSummary.setRcpbMode(rcpbMode);
		tafExecutionSummary.setUserEmail(endUserMailId);
		
		return tafExecutionSummary;
		
	}

	/**
	 * This method is used to get the test case count in TAF
	 * @param tafExecutionId
	 * @return
	 */
	
	public static Long getTestCaseCount(long tafExecutionId) {
		TAFAuditDataQueryTestcaseCountResp testCaseCount;
		try {
			
			LOG.debug("Invoking getTestCaseCount service");
			Map<String,String> queryParam = new HashMap<>();
			queryParam.put(TAFScenarioConstants.EXECUTION_ID, String.valueOf(tafExecutionId));

			// A GET on the tccount sub-resource, with the execution id as a query parameter,
			// returns the count.
			testCaseCount=(TAFAuditDataQueryTestcaseCountResp)HttpClientManager.httpClientExecutionGET(URLManager.getHttpURL(TAFScenarioConstants.AUDIT_DATA_RESOURCE_URL, "tccount",false),queryParam,
							null,
							null,TAFAuditDataQueryTestcaseCountResp.class);
			LOG.debug("Invoking getTestCaseCount service successfully");
			
			// A missing response body counts as zero test cases rather than as an error.
			if(testCaseCount == null) {
				return 0L;
			}
		} catch (TafCommonException e) {

			
			// A service failure stops the execution and is rethrown wrapped, so callers in
			// tearDown end up in its catch.
			HandleAbstractScenario.stopTafTestExecution();
			LOG.debug("Invoking getTestCaseCount service failed {}",e);
			throw new TafCommonException(e);
			
		}

		return testCaseCount.getTestCaseCount();
	}
	
	
	/**
	 * This method calls taf service storeReport api for storing the zip files in 
	 * to the server
	 * @param tafExecutionId 
	 *  			- TAFExecution ID
	 */
	
	public static void storeReportFiles(long tafExecutionId, long failedExecutionId, long testCount) {
		
		LOG.debug("Invoking storeReportFiles service");
		TAFExecutionReportsSummary summary=new TAFExecutionReportsSummary();
		// The failedExecutionId parameter shadows the static field of the same name within this
		// method.
		summary.setTafExecutionId(String.valueOf(tafExecutionId));
		
		TAFExecutionReportsID reportdId = null;
		
		try {
			int executionCount = 1;
			boolean isRetryHappen = true;

			Map<String,String> queryParam = new HashMap<>();
			queryParam.put(TAFScenarioConstants.EXECUTION_ID, String.valueOf(tafExecutionId));
			
			// The POST asks the service to start building reports; it is skipped when there are no
			// test cases.
			if(testCount > 0){
			 HttpClientManager.httpClientExecutionPOST(URLManager.getHttpURL(TAFScenarioConstants.EXECUTION_REPORTS_RESOURCE_URL, null,true), null,
						TAFExecutionReportsSummary.class, summary,TAFExecutionReportsID.class);
			}
			boolean isFailedExecution = failedExecutionId > 0;

			
			// Polls the report status until it returns a body; a null body is followed by a sleep
			// sized by getWaitingTime.
			while(isRetryHappen && testCount > 0){
				reportdId = (TAFExecutionReportsID) HttpClientManager.httpClientExecutionGET(URLManager.getHttpURL(TAFScenarioConstants.EXECUTION_REPORTS_RESOURCE_URL, TAFScenarioConstants.GET_REPORT_STATUS,true), queryParam,
			                          null, null, TAFExecutionReportsID.class);

				if(reportdId != null) {
					LOG.debug("Invoking storeReportFiles service successfully");
					LOG.info("storeReportFiles reportId is {}",reportdId.getId());
					isRetryHappen = false;
				} else {
					LOG.debug("Retry Invoking storeReport service");
					Thread.sleep(getWaitingTime(testCount, executionCount,isFailedExecution));
				}
				
				// The attempt counter caps polling: with testCount 2 the attempts run 1, 2, 3, and
				// after the third null the loop ends, so at most testCount plus one polls are
				// made.
				if(testCount >= executionCount) {
					executionCount += 1;
				} else {
					isRetryHappen = false;
				}
			}
			
			// No test cases, or no report after all retries, ends report generation with a
			// matching message and a TafCommonException that the catch below wraps again.
			if(testCount == 0 || (reportdId == null)) {
				String message = testCount == 0 ? TAFScenarioConstants.NO_RECORD : TAFScenarioConstants.TAF_REPORTRESOURCE_UNAVAILABLE;
				HandleAbstractScenario.stopTafReportGenerationWithNoRecord(message);
				LOG.debug(message);
				throw new TafCommonException("Terminate");
			}
			
		} catch (TafCommonException | InterruptedException e) {
		
			HandleAbstractScenario.stopTafReportGeneration();
			LOG.debug("Invoking storeReportFiles service failed {}",e);
			Thread.currentThread().interrupt();
			throw new TafCommonException(e);
		} 
		
		
	}
	
	/**
	 * This method is used to calculate the approximate waiting time in which the reports are
	 * generated in the server
	 * @param testCount
	 * @param executionCount
	 * @return
	 */
	
	public static long getWaitingTime(float testCount, int executionCount,boolean isFailedExecution) {
		
		int seconds = TAFScenarioConstants.DEFAULT_WAITING_SECONDS;
		double waitingTime = TAFScenarioConstants.DEFAULT_WAITING_TIME;
		
		// Later attempts share the count among themselves: testCount 20 on attempt 4 becomes 5, so
		// each retry waits less.
		if(executionCount > 1 && testCount > 1) {
			testCount = testCount/executionCount;
		}
		
		if(testCount > 1) {
			// One fifth of the adjusted count gives the wait factor; 5 gives 1.0, while a count of
			// 1 or less keeps DEFAULT_WAITING_TIME.
			waitingTime = testCount / 5.0;
		}
		
		// Counts above MIN_TESTCOUNT use a 10-second unit instead of the default.
		if(testCount > TAFScenarioConstants.MIN_TESTCOUNT)
			seconds = 10;
		
		/*
		 * Re-executions of failed test cases use their own wait factor.
		 */
		if(isFailedExecution) {
			seconds = TAFScenarioConstants.DEFAULT_FAILED_WAITING_SECONDS;
		}
		
		LOG.info("Report Generation, Approx waiting time in {}", getWaitingTimeLogMessage((long) (waitingTime * seconds)));
		
		// The returned sleep is the factor times the unit times MILLISECONDS; the logged value
		// above is the same product without the MILLISECONDS factor.
		return (long) (waitingTime * TAFScenarioConstants.MILLISECONDS * seconds);
	}
	
	private static String getWaitingTimeLogMessage(final long logTime) {
		
		String logMessage= TAFScenarioConstants.SECONDS_LOGS + (logTime);
		
		// From 60 upward the value is shown in whole minutes, so 150 is logged as 2 and the
		// remaining 30 are dropped.
		if((logTime / 60) >= 1) {
			 logMessage= TAFScenarioConstants.MINUTES_LOGS + (logTime / 60);
		}
		
		return logMessage;
	}
	
	/**
	 * This method make a service call to update TAF-Execution result in the server
	 * @param summary The Test Data to update the Test Result
	 */
	public void updateTestResult(TAFAuditDataSummary summary){
			
			LOG.debug("Invoking UpdateTestResult service");
			try {
				// Sends the audit data summary with a PUT to the audit data resource.
				HttpClientManager.httpClientExecutionPUT(URLManager.getHttpURL(TAFScenarioConstants.AUDIT_DATA_RESOURCE_URL, null,false),null,
						null,TAFAuditDataSummary.class,summary);
				LOG.debug("Invoking UpdateTestResult service successfully");
			}
			catch (TafCommonException e) {
				
				// A failure stops the execution but is not rethrown, so the caller continues
				// normally.
				HandleAbstractScenario.stopTafTestExecution();
				LOG.debug("Invoking UpdateTestResult service failed {}",e);

			}	
	}
	
	/**
	 * This method inserts the test data for the successful test execution when re-executing the 
	 * failed test cases 
	 * 
	 * @param executionId
	 * @param failedExeId
	 * @param addNewTestToSuite
	 */
	private static void insertSuccessData(long executionId,long failedExeId, boolean addNewTestToSuite) {
	
		LOG.debug("Invoking insertSuccessData service");
		
		String testClassName = "";		
		// The test class name is sent only for a re-execution that has one; otherwise an empty
		// string is sent.
		if(failedExeId > 0 && !AbstractScenarioTest.getTestClassName().isEmpty()) {
			testClassName = AbstractScenarioTest.getTestClassName();
		}
		
		try {
			
			Map<String,String> queryParam = new HashMap<>();
			queryParam.put(TAFScenarioConstants.EXECUTION_ID, String.valueOf(executionId)); 
			queryParam.put("FailedExecutionId",String.valueOf(failedExeId));
			
			queryParam.put("TestClass", testClassName);
			
			queryParam.put("addNewTestInd", String.valueOf(addNewTestToSuite));
			
			// The GET on the tafsuccessdata sub-resource makes the service record the passing
			// tests; its response is not used.
			HttpClientManager.httpClientExecutionGET(URLManager.getHttpURL(TAFScenarioConstants.AUDIT_DATA_RESOURCE_URL, "tafsuccessdata",false),queryParam,
							null,
							null,TAFAuditDataListResponse.class);
			
		} catch (TafCommonException e) {

			
			// A failure stops the execution but is swallowed, so tearDown still goes on to count
			// tests and store reports.
			HandleAbstractScenario.stopTafTestExecution();
			LOG.debug("Invoking insertSuccessData service failed ",e);

		} 
			
	}
	
	/**
	 * This gives the report URL for generating TaF Reports 
	 * @return
	 */
		
		public static TAFExecutionReportsSummary getReportURL(){
			
			TAFExecutionReportsSummary reportsData = new TAFExecutionReportsSummary();
			// Reads the reportData fetched in printTAFTestExecutionSummary, its only caller, where
			// it runs after that fetch.
			TAFExecutionReportsSummary reports =reportData.getTafExecutionReportsSummary();
			// The service summary is returned only when it has an id; otherwise a new summary
			// holding an explanatory id text and no URLs is returned.
			if(reports != null && reports.getId() != null ) {
				reportsData = reports;
		}
		
		
		else {
			
			reportsData.setId("TAF Execution Id not generated");
			LOG.debug("TAFBaseTestSuite.getReportURL: Execution Id {}", reportsData.getId());
		}	
			
		return reportsData;
			}
	}
