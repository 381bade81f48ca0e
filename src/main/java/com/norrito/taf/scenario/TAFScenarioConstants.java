/*
 * Holds the shared constants for the scenario classes: message fragments, header and property
 * keys, report and resource names, user messages, and timing defaults. The class has no state or
 * behaviour of its own. TAFAsserts puts ACTUAL_VALUE, FIRST_VALUE, SECOND_VALUE and
 * ACTUAL_CONDITION into each recorded assert message. TAFAbstractScenario writes NO_WARNINGS into
 * a summary when it has no warnings to join.
 */
package com.norrito.taf.scenario;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated; callers use the fields statically.
 */
public final class TAFScenarioConstants {

	public static final String DEFAULT_REQUEST = "Request";
	public static final String DEFAULT_RESPONSE = "Response";
	public static final String TEST_TYPE = "TESTING_TYPE";

	/**
	 * When an associated message has to be shown whenever an assert is done. This constant can be used as a replacement for =.
	 */
	public static final String ACTUAL_VALUE = "; Actual Value: ";
	/**
	 * When an associated message has to be shown whenever an assert is done. This constant can be used as a replacement for not equal.
	 */
	public static final String SECOND_VALUE = "; Second Value: ";

	/**
	 * When an associated message has to be shown whenever an assert is done. This constant can be used as a replacement for not equal.
	 */
	public static final String FIRST_VALUE = "; First Value: ";

	/**
	 * When an associated message has to be shown whenever an assert is done. This constant can be used for True condition.
	 */
	public static final String ACTUAL_CONDITION = "; Actual Condition: ";

	/** Default Constants */
	public static final int VALUE = 6;
	public static final int COUNT = 2;
	/**
	 * The spaces on both sides are part of the value, so joining two words with it needs no extra
	 * padding.
	 */
	public static final String HYPHEN=" - ";

	public static final String SYSTEMID="TAFSERVICE";

	/**
	 * The value of each AUDITHEADER_ key here, and of the one below, is identical to its
	 * constant's name, so a changed value no longer matches the name.
	 */
	public static final String AUDITHEADER_URL_NAME = "AUDITHEADER_URL";
	public static final String AUDITHEADER_JIRA_ID = "AUDITHEADER_JIRA_ID";
	public static final String AUDITHEADER_PACKAGE_NAME = "AUDITHEADER_PACKAGE_NAME";
	public static final String AUDITHEADER_TEST_CLASS = "AUDITHEADER_TEST_CLASS";
	public static final String AUDITHEADER_TEST_CASE = "AUDITHEADER_TEST_CASE";
	public static final String AUDITHEADER_JIRA_DESC = "AUDITHEADER_JIRA_DESC";
	public static final String AUDITHEADER_TEST_TYPE = "AUDITHEADER_TEST_TYPE";
	public static final String AUDITHEADER_COMMENTS = "AUDITHEADER_COMMENTS";
	public static final String AUDITHEADER_TEST_EXEC_ID = "AUDITHEADER_TEST_EXEC_ID";
	public static final String AUDITHEADER_SPRINTCYCLE = "AUDITHEADER_SPRINTCYCLE";
	public static final String AUDITHEADER_SHORTDESC = "AUDITHEADER_SHORTDESC";
	public static final String AUDITHEADER_RCPB_MODE = "AUDITHEADER_RCPB_MODE";
	public static final String AUDITHEADER_PLAYBACK_TEST_EXEC_ID = "AUDITHEADER_PLAYBACK_TEST_EXEC_ID";
	public static final String AUDITHEADER_CORESYSTEM_ID = "AUDITHEADER_CORESYSTEM_ID";
	public static final String AUDITHEADER_THRESHOLD_RECORD_LIMIT = "AUDITHEADER_THRESHOLD_RECORD_LIMIT";
	public static final String AUDITHEADER_SERVICE_NAME = "AUDITHEADER_SERVICE_NAME";
	public static final String AUDITHEADER_REQUEST_DYNAMIC_VALUES = "AUDITHEADER_REQUEST_DYNAMIC_VALUES";
	public static final String AUDITHEADER_RESPONSE_VALIDATIONS = "AUDITHEADER_RESPONSE_VALIDATIONS";

	public static final String AUDITHEADER_FAILED_EXECUTION_ID = "AUDITHEADER_FAILED_EXECUTION_ID";

	public static final String DUMMY_URL= "http://dummyurl.com";

	public static final String SCENARIONAME="Scenario Name";
	public static final String ORGANIZATIONNAME="OrganizationName Name";
	public static final String GROUPNAME="Group Name";
	public static final String TESTEXECUTIONSTATUS="Test Execution Status";
	public static final String TESTEXECUTIONID="Test execution id";
	public static final String LINKFORTAFREPORTSPAGE="Link for TAF reports page";
	public static final String TOTALTESTRUNS="Total # of tests run";
	public static final String ENDOFTAFTESTSCENARIO="End of TAF Test scenario execution summary";

	public static final String TAF_RESOURCE_UNAVAILABLE= "TAF Service is unavailable right now!!! Not able to proceed test Execution";
	public static final String TAF_REPORTRESOURCE_UNAVAILABLE= "TAF Service is unavailable right now!!!! Not able to generate report for the executed testcases";
	public static final String NO_RECORD= "No record found to process the ReportGeneration!!  Execution Terminated";

	/**
	 * These whitespace and separator pieces are meant to be concatenated when laying out text;
	 * TWOTAB and THREETAB are simply two and three tab characters.
	 */
	public static final String NEWLINE ="\n";
	public static final String TAB ="\t";
	public static final String TWOTAB ="\t\t";
	public static final String THREETAB ="\t\t\t";
	public static final String COLON =": ";
	public static final String TAFEXECUTIONSUMMARY_INFO_SECTION ="*************************************************************";
	/**
	 * The leading dot is part of the value, so it is appended directly to a base name, as in
	 * "report" + ZIP giving "report.zip".
	 */
	public static final String ZIP =".zip";

	/**
	 * The name has no extension; any suffix has to be supplied where the name is used.
	 */
	public static final String PROPERTIES_FILE ="automatedEmail";
	/**
	 * The value of each of these mail keys, except MAILSUBJECT, matches its constant name;
	 * MAILSUBJECT holds literal subject text.
	 */
	public static final String HOSTVALUE="HOSTVALUE";
	public static final String PORTVALUE="PORTVALUE";
	public static final String MAILAUTHVALUE="MAILAUTHVALUE";
	public static final String MAILSMTPSTARTTLSENABLE="MAILSMTPSTARTTLSENABLE";
	public static final String MAILHOST="MAILHOST";
	public static final String MAILPORT="MAILPORT";
	public static final String SMTP="SMTP";
	public static final String MAILAUTHNAME="MAILAUTHNAME";
	public static final String MAILPASSCODE="MAILPASSCODE";
	public static final String MAILSUBJECT="TAF Test Scenario Execution summary";

	public static final String NO_ASSERT_MESSAGE_FOUND = "No Asserts messages found";
	/**
	 * setSummaryWarnings stores this text when the warning list is empty, instead of an empty
	 * string; a list such as ["a","b"] becomes "a,b" instead.
	 */
	public static final String NO_WARNINGS = "No warning messages found";

	public static final String FAILED_EXECUTION_ID = "failedExecutionId";

	/**
	 * These path segments carry no slashes, so any separators must be added by the caller.
	 */
	public static final String EXECUTION_RESOURCE_URL = "tafexec";
	public static final String AUDIT_DATA_RESOURCE_URL = "auditdata";
	public static final String EXECUTION_REPORTS_RESOURCE_URL = "exerpts";

	public static final int INVALID_DATA_CODE = 400;

	/**
	 * Built from File.separator, so it is "/src/test/java/" on Unix-like systems and
	 * "\src\test\java\" on Windows. It begins and ends with a separator so it can sit between a
	 * project root and a package path.
	 */
	public static final String TEST_JAVA_SOURCE =File.separator+"src"+File.separator+"test"+File.separator+"java"+File.separator;
	public static final char BACK_SLASH = '\\';
	public static final String DOT_JAVA = ".java";

	public static final String SINGLE_EXECUTION_WITH_TEST_SUITE = "singleExecutionWithTestSuite";
	/**
	 * Unlike TEST_JAVA_SOURCE, this separator is fixed and does not follow the platform.
	 */
	public static final String SLASH = "/";
	/**
	 * "user.home" is the standard Java system property key for the user's home directory, read
	 * with System.getProperty.
	 */
	public static final String USER_HOME = "user.home";
	/**
	 * The leading forward slash is hard-coded here, not taken from File.separator.
	 */
	public static final String TAF_REPORTS = "/TAFReports";
	public static final String TAF_REPORT_DOWNLOAD = "tafReportDownload";

	public static final String NOTSPECIFIED = "NOTSPECIFIED";
	/**
	 * The array is private and only reachable through the unmodifiable list below, so callers
	 * cannot change its entries. NOTSPECIFIED reuses the constant above, so the last entry always
	 * equals that constant's value.
	 */
	private static final String[] TEST_TYPE_ARRAY = {"SMOKE","REGRESSION","FUNCTIONAL","PERF",NOTSPECIFIED};
	/**
	 * Arrays.asList is backed by the array and unmodifiableList blocks set, add and remove, so the
	 * five values stay fixed. Membership checks such as contains("SMOKE") are case-sensitive.
	 */
	public static final List<String> TESTING_TYPE_LIST = Collections.unmodifiableList(Arrays.asList(TEST_TYPE_ARRAY));

	public static final String TESTING_TYPE = "testingType";
	public static final String TEST_TYPE_NOTSPECIFIED = "Test Type Notspecified";

	public static final String LEFT_SQUARE_BRACKET = "[";
	public static final String RIGHT_SQUARE_BRACKET = "]";

	/**
	 * These two strings are paired by name with the square bracket constants above.
	 */
	public static final String LEFT_ASCII_CODE="&005B;";
	public static final String RIGHT_ASCII_CODE="&005D;";

	public static final String INDEX_FILE = "index.html";

	public static final String DO_NOT_PERSIST = "doNotPersist";

	public static final String EXECUTION_ID = "ExecutionId";
	public static final String EXECUTION_MODE = "ExecutionMode";

	public static final String BUILD_REPORTS = "BuildReports";

	public static final String COLON_BRACES = ":{}";

	public static final String DONOTPERSIST_TRUE = "DoNotPersist value is TRUE. ";

	public static final String DONOTPERSIST_INVALID = "Invalid doNotPersist value. Please provide a valid doNotPersist value as True/False to proceed TAF test execution.";

	/**
	 * The message ends with a colon and no trailing space, so an execution id appended to it sits
	 * right after the colon.
	 */
	public static final String DELETE_SUCCESS = "TAF Report, test data got deleted from Report Server and Database for Execution ID :";
	/**
	 * The leading space lets a mode name be placed before it, and the trailing colon expects an
	 * execution id after it.
	 */
	public static final String RCPB_WARN = " mode test data will be deleted from Database for execution ID :";

	public static final String LINK_INDIVIDUAL_REPORT = "Link for TAF Individual reports";
	public static final String LINK_ACCUMULATED_REPORT = "Link for TAF Accumulated reports page";

	public static final String REPORT_LINK_FOR_DELETE = "TAF Report Links after successful Delete API call";
	public static final String TAF_REPORT_DOWNLOAD_COMPLETED = "Automatic TAF Report Download is Completed for Execution ID :{} ";
	public static final String INVALID_EXE_MODE="Invalid Execution Mode";
	/**
	 * RCPB_ERROR, then an execution id, then PLAYBACK_ERROR form one sentence, because RCPB_ERROR
	 * ends with a space and PLAYBACK_ERROR starts with one.
	 */
	public static final String RCPB_ERROR="DoNotPersist value is TRUE for the given execution id ";
	public static final String PLAYBACK_ERROR=" in the RECORD mode, so PLAYBACK cannot be executed further.";

	public static final String SCENARIO_NAME="Scenario name";
	public static final String ORG_NAME="Org name";
	public static final String GROUP_NAME="Group name";
	public static final String TEST_EXECUTION_STATUS="Test execution status";

	public static final String TEST_EXECUTION_SUMMARY="TAF Test scenario execution summary";
	public static final String EXECUTION_VIEW_REPORT="Execution View Report";
	public static final String ACCUMULATED_VIEW_REPORT="Accumulated View Report";

	public static final String RECORD_RESOURCE_URL = "rcpb";
	public static final String TAF_REPORT_DOWNLOAD_INVALID = "Invalid tafReportDownload value. Please provide a valid tafReportDownload value as True/False to proceed TAF test execution.";
	public static final String TAF_REPORT_DOWNLOAD_OVERRIDED = "DoNotPersist value is TRUE. TAF Report Download value was overridden for this execution and report will be downloaded to User machine.";

	public static final String JIRA_REQUIREMENT = "JiraRequirement";
	public static final String TEST_REQUIREMENT = "TestRequirement";
	public static final String CHECK_POINT = "CheckPointValues";

	public static final String NONE = "none";
	public static final String FOR_NAME = "forName";

	/**
	 * These are lower-case keys and status words, so comparisons against them must use the same
	 * case.
	 */
	public static final String RETRY_COUNT = "retry";
	public static final String CURRENT_TEST_STATUS = "current.test.status";
	public static final String CURRENT_TEST_RUN_COUNT = "current.test.run.count";
	public static final String FAIL = "fail";
	public static final String NORUN = "norun";

	public static final String CATEGORY_ANNOTATION_NOT_PROVIDED="Category annotation value is not provided for the given test case. Test execution is skipped.";
	public static final String TESTING_TYPE_DOESNOT_MATCH_CATEGORY="Given Testing Type value doesn't match with Category annotation test types. Test execution is skipped.";
	public static final String INVALID_TESTING_TYPE="Invalid Testing Type. Please provide a valid Testing Type value. TAF test execution is stopped.";
	public static final String CATEGORY_ANNOTATION_NOT_AVAILABLE="Category annotation value is not provided for the test cases. TAF test execution is stopped.";
	public static final String TESTING_TYPE_NONE_MATCH_CATEGORY="Given Testing Type value doesn't match with Category annotation values. TAF test execution is stopped.";
	public static final String TESTING_TYPE_FAILED_REEXECUTION_ERROR="Specific Test Type Execution is invalid during Failed Test Execution. Please remove Test Type from command to proceed with Failed Test Re-execution. TAF test execution is stopped.";
	
	/**
	 * A double, so dividing a long millisecond count by it gives fractional seconds: 2500 /
	 * MILLISECONDS is 2.5, where dividing by an int 1000 would give 2.
	 */
	public static final double MILLISECONDS = 1000.0;
	/**
	 * DEFAULT_SECONDS and ONE are long, DEFAULT_WAITING_SECONDS and DEFAULT_FAILED_WAITING_SECONDS
	 * are int, and the waiting time and counts are float. This mix decides the type of any
	 * arithmetic that uses them.
	 */
	public static final long DEFAULT_SECONDS = 20;
	public static final long ONE = 1;
	public static final float DEFAULT_WAITING_TIME = 0.5f;
	public static final int DEFAULT_WAITING_SECONDS = 60;
	/**
	 * Both counts are float, so integer test counts divided by them keep their fraction: 7 /
	 * INTERVAL_COUNT is 1.4, not 1.
	 */
	public static final float INTERVAL_COUNT = 5f;
	public static final float MIN_TESTCOUNT = 10f;
	/**
	 * Both log labels end with a space so a number can be appended directly.
	 */
	public static final String SECONDS_LOGS = "Seconds : ";
	public static final String MINUTES_LOGS = "Minute : ";
	public static final int DEFAULT_FAILED_WAITING_SECONDS = 50;
	public static final String GET_REPORT_STATUS = "getReportStatus";
	public static final String ADD_TO_EXECUTION_ID = "addToExecutionId";
	public static final String NEW_TEST_CASES_ONLY = "newTestCasesOnly";
	public static final String TAF_SERVICE_PATH_TO_GET_REPORT_SERVICE_PATH = "reportserviceurl";


	/**
	 * Private so no instance can be created, even from within the package.
	 */
	private TAFScenarioConstants() {}
}
