package com.norrito.taf.scenario;

import com.norrito.taf.common.httpclient.HttpClientManager;
import com.norrito.taf.common.service.ServiceContext;
import com.tvp.model.tafservice.Result;
import com.tvp.model.tafservice.Warning;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.runner.notification.StoppedByUserException;
import org.junit.runners.Suite;
import org.reflections.Reflections;

/**
 * This class checks whether a single execution is a valid or invalid scenario.
 * Based on the result it triggers the TAF testcase scenario or stops the
 * execution.
 *
 * 1. To check that the suite class is annotated with @TestExecution 2. To search
 * all the sub packages of the given package name to check whether a particular
 * suite is available 3. To get the given suite class and return it 4. Validate
 * failedExecutionID; if it is greater than zero, get all test data for that
 * executionId and validate the test method against it
 */
public class TAFScenarioUtils {
	private static final Logger LOG = LogManager.getLogger(TAFScenarioUtils.class);
	/** List for Taf Suite Files */
	private ArrayList<File> fileList = new ArrayList<>();

	public TAFScenarioUtils() {
		LOG.info("Util Class of taf-scenario");
	}

	/**
	 * To display the Error message from given response
	 *
	 * @param result
	 *            Response for tafService
	 */
	public void displayErrorMessage(Result result) {
		String message = "";
		int statusCode = 0;
		// Keeps the last warning's message and the last non-null status code; an empty list prints
		// an empty message and 0.
		for (Warning warning : result.getWarning()) {
			message = warning.getMessage();
			if (warning.getStatusCode() != null) {
				statusCode = warning.getStatusCode();
			}
		}
		printErrorMessage(statusCode, message);
	}

	/**
	 * To display the Error message
	 *
	 * @param message
	 *            Error message
	 * @param statusCode
	 *            http status code
	 */
	public void printErrorMessage(int statusCode, String message) {
		LOG.error(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);
		LOG.error("TAF test error scenario execution summary");
		LOG.error(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);
		LOG.error("Message: " + message);
		LOG.error("Status Code : " + statusCode);
		LOG.error(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);
		setStopExecution(true);
	}

	/**
	 * Static, so one flag is shared by every instance and stays set until setStopExecution(false)
	 * is called.
	 */
	private static boolean stopSuiteExecution;

	public void setStopExecution(boolean flag) {
		stopSuiteExecution = flag;
	}

	public static boolean isStopExecution() {
		return stopSuiteExecution;
	}

	/**
	 *
	 * @param expectedClass
	 *            Test Scenario Class
	 * @param methodName
	 *            Test Script Method
	 * @return Identifies given TAF Suite class
	 */
	public Class<?> getSuiteClass(Class<?> expectedClass, String methodName) {
		String className = System.getProperty(TAFScenarioConstants.SINGLE_EXECUTION_WITH_TEST_SUITE);
		Class<?> returnClass = null;
		Reflections reflection = new Reflections();
		Set<Class<?>> suites = reflection.getTypesAnnotatedWith(TestExecution.class);
		for (Class<?> suite : suites) {
			returnClass = checksForClassAnnotated(expectedClass, suite, methodName);
			if (isStopExecution()) {
				throw new StoppedByUserException();
			}
			// A match counts only if the suite also extends TAFBaseTestSuite; other suites are
			// skipped and the scan goes on.
			if (returnClass != null && TAFBaseTestSuite.class.isAssignableFrom(suite)) {
				return returnClass;
			}
		}
		try {
			// Annotated suites exist but none matched, so stop here; the source-file lookup below
			// only runs when no @TestExecution suite is found at all.
			if (!suites.isEmpty()) {
				printErrorMessage(TAFScenarioConstants.INVALID_DATA_CODE, "Suite Not found");
				throw new StoppedByUserException();
			}
			className = checkSuites(className != null ? className : "");
			// Invoked with a null receiver, so the named method must be static; any failure ends
			// in the "No SuiteFound" stop below.
			returnClass = (Class<?>) Class.class.getDeclaredMethod(TAFScenarioConstants.FOR_NAME, String.class)
					.invoke(null, className);
			validateSigleTestExecution(2, expectedClass, returnClass, methodName);
		} catch (IOException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException e) {
			LOG.info("No SuiteFound Exception");
			printErrorMessage(TAFScenarioConstants.INVALID_DATA_CODE, "No SuiteFound");
			throw new StoppedByUserException();
		}
		return returnClass;
	}

	/**
	 *
	 * @param expectedClass
	 *            Test Scenario Class
	 * @param suite
	 *            Test Suite Class
	 * @param methodName
	 *            Test Script Method
	 * @return the given TAF Suite class if its SuiteClasses annotation covers the
	 *         expected class, otherwise null
	 */
	public static Class<?> checksForClassAnnotated(Class<?> expectedClass, Class<?> suite, String methodName) {
		// A suite without @SuiteClasses throws NullPointerException here;
		// validateSigleTestExecution maps that to an invalid-suite message.
		Class<?>[] annotationClazz = suite.getAnnotation(Suite.SuiteClasses.class).value();
		if (annotationClazz != null) {
			for (Class<?> clazz : annotationClazz) {
				// Matches when the listed class is expectedClass or one of its supertypes.
				if (clazz.isAssignableFrom(expectedClass)) {
					return isExistInFailedExecution(suite, methodName);
				}
			}
		}
		return null;
	}

	/**
	 *
	 * @param suite
	 *            Test Suite Class
	 * @param methodName
	 *            Test Script Method
	 * @return given TAF Suite class
	 */
	private static Class<?> isExistInFailedExecution(Class<?> suite, String methodName) {
		TestExecution annotations = suite.getAnnotation(TestExecution.class);
		Long failedExecutionId = getFailedExecutionID();
		boolean isSingleExecution = !ServiceContext.getInstance().isTestTriggerFromSuite();
		HttpClientManager.setBaseURL(annotations.tafServiceURL());
		// The failed-execution lookup runs only for a positive id and a non-null method name.
		if (failedExecutionId > 0 && methodName != null) {
			HandleFailedTestExecution.getAllTestData(failedExecutionId, annotations.groupName(),
					annotations.scenarioName(), annotations.organizationName(), annotations.rcpbMode().toString(),
					isSingleExecution);
			// A failed check aborts only if it also raised the stop flag; otherwise the suite is
			// still returned.
			if (!HandleFailedTestExecution.validateSingleTestExecutionWithFailedExecution(methodName)) {
				if (isStopExecution()) {
					throw new StoppedByUserException();
				}
			}
		}
		return suite;
	}

	/**
	 *
	 * @return Failed execution ID value
	 */
	private static Long getFailedExecutionID() {
		String failedExecutionId = System.getProperty(TAFScenarioConstants.FAILED_EXECUTION_ID);
		// In new-test-cases-only mode a positive add-to id overrides the system property; a
		// non-numeric property throws NumberFormatException.
		if (AbstractScenarioTest.hasNewTestCasesOnly() && AbstractScenarioTest.getAddToExeuctionId() > 0) {
			setFailedExecutionID(AbstractScenarioTest.getAddToExeuctionId());
		} else {
			setFailedExecutionID(failedExecutionId != null && !failedExecutionId.isEmpty()
					? Long.parseLong(failedExecutionId) : 0);
		}
		// Read back from ServiceContext, so a non-positive id comes back as 0.
		return ServiceContext.getInstance().getFailedExecutionId();
	}

	/**
	 *
	 * @param executionId
	 *            Failed Test ID value
	 *
	 * Updates the FailedExecutionId in the ServiceContext
	 */
	public static void setFailedExecutionID(Long executionId) {
		// Non-positive ids are stored as 0; a null id throws on unboxing.
		if (executionId > 0) {
			ServiceContext.getInstance().setFailedExecutionId(executionId);
		} else {
			ServiceContext.getInstance().setFailedExecutionId(0L);
		}
	}

	/**
	 *
	 * @param suiteName
	 *            Test Suite Class
	 * @return suiteName
	 *
	 * Checks that exactly one matching Suite Class exists
	 */
	public String checkSuites(String suiteName) throws IOException {
		// Reset on each call because the recursive search only appends.
		fileList = new ArrayList<>();
		String packName = new File(".").getCanonicalPath() + TAFScenarioConstants.TEST_JAVA_SOURCE;
		// An empty name falls back to "Suite", matching every file whose name ends in
		// "Suite.java".
		suiteName = suiteName.length() > 0 ? suiteName : "Suite";
		boolean isSuiteWithPack = suiteName.contains(".");
		if (isSuiteWithPack) {
			packName += suiteName.replace('.', File.separatorChar);
			String suitePath = FilenameUtils.normalize(packName + TAFScenarioConstants.DOT_JAVA);
			File suiteLocation = new File(suitePath);
			if (suiteLocation.exists()) {
				fileList.add(suiteLocation);
			}
		} else {
			String path = FilenameUtils.normalize(packName);
			File suiteLocation = new File(path);
			// Matching is by file-name suffix, so "LoginSuite" also collects "OldLoginSuite.java";
			// two hits stop the run below.
			getAllSuitesWithoutPackage(suiteLocation, suiteName + TAFScenarioConstants.DOT_JAVA);
			if (!fileList.isEmpty()) {
				suiteName = fileList.get(0).getPath();
				// Turns the first match into a class name: the part after the last
				// TEST_JAVA_SOURCE up to the last dot, with separators made dots, so
				// ".../com/acme/LoginSuite.java" gives "com.acme.LoginSuite".
				suiteName = suiteName
						.substring(suiteName.lastIndexOf(TAFScenarioConstants.TEST_JAVA_SOURCE)
								+ TAFScenarioConstants.TEST_JAVA_SOURCE.length(), suiteName.lastIndexOf('.'))
						.replace(File.separatorChar, '.');
			}
		}
		// Runs for both branches and stops the run unless exactly one file was collected; a
		// qualified name is returned as given.
		validateSigleTestExecution(1, null, null, null);
		return suiteName;
	}

	/**
	 *
	 * @param validationId
	 *            Unique ID for purpose of validation
	 * @param expectedClass
	 *            Test Scenario Class
	 * @param suiteClass
	 *            Test Suite Class
	 * @param methodName
	 *            Test Script Method
	 */
	private void validateSigleTestExecution(int validationId, Class<?> expectedClass, Class<?> suiteClass,
			String methodName) {
		String errorMessage = "";
		switch (validationId) {
		case 1:
			errorMessage = fileListCheck();
			break;
		case 2:
			try {
				if (null != suiteClass) {
					// A null suiteClass passes without error.
					if (suiteClass.getAnnotationsByType(TestExecution.class).length == 0
							|| null == checksForClassAnnotated(expectedClass, suiteClass, methodName)) {
						errorMessage = "Given SuiteClass not contain @TestExecution/Test Class";
					}
				}
			} catch (TypeNotPresentException | NullPointerException e) {
				errorMessage = "Given SuiteClass not contain @TestExecution/Test Class";
				LOG.info(errorMessage);
			}
			break;
		default:
			// Any other id always fails.
			errorMessage = "Suite class not annotated this Class";
			break;
		}
		if (errorMessage.length() > 0) {
			printErrorMessage(TAFScenarioConstants.INVALID_DATA_CODE, errorMessage);
			throw new StoppedByUserException();
		}
	}

	private String fileListCheck() {
		if (fileList.isEmpty()) {
			return "No Suite Found";
		} else if (fileList.size() >= 2) {
			return "More Suites Found, Please provide suite name";
		}
		return "";
	}

	/**
	 *
	 * @param file
	 *            Directory to search
	 * @param suiteFileName
	 *            Suite file name the files must end with
	 *
	 * To Get all the suite without using package name
	 */
	public void getAllSuitesWithoutPackage(File file, String suiteFileName) {
		// The file must be a readable directory; listFiles returns null otherwise and the loop
		// throws.
		File[] subFiles = file.listFiles();
		for (File subFile : subFiles) {
			if (subFile.getName().endsWith(suiteFileName)) {
				fileList.add(subFile);
			}
			if (subFile.isDirectory()) {
				getAllSuitesWithoutPackage(subFile, suiteFileName);
			}
		}
	}

	/**
	 *
	 * @param testCase
	 *            Test case name of a @Parameterized test script class
	 * @return the test case name with square brackets escaped
	 *
	 * To handle the Parameterized Test script classes
	 */
	public static String handleParameterizedTestCases(String testCase) {
		// Parameterized test names carry brackets, as in "login[0]"; each kind of bracket is
		// replaced independently.
		if (testCase.contains(TAFScenarioConstants.LEFT_SQUARE_BRACKET)) {
			testCase = testCase.replace(TAFScenarioConstants.LEFT_SQUARE_BRACKET, TAFScenarioConstants.LEFT_ASCII_CODE);
		}
		if (testCase.contains(TAFScenarioConstants.RIGHT_SQUARE_BRACKET)) {
			testCase = testCase.replace(TAFScenarioConstants.RIGHT_SQUARE_BRACKET, TAFScenarioConstants.RIGHT_ASCII_CODE);
		}
		return testCase;
	}

}
