/*
 * Decides whether JUnit tests may run, and starts or halts the TAF execution around them. When a
 * test or test class runs without its suite, the suite class is resolved. Its TestExecution
 * settings drive the loading of the earlier execution's data through HandleFailedTestExecution
 * before TAFBaseTestSuite.startTafExecution is called. Testing-type checks compare the
 * TESTING_TYPE system property, ignoring case, with the simple names of the classes listed in
 * Category annotations. Stops go through a shared flag set via TAFScenarioUtils and read back with
 * isStopExecution; the public stop methods also clear the service context's resource indicator and
 * throw StoppedByUserException.
 */
package com.norrito.taf.scenario;

import com.norrito.taf.common.httpclient.HttpClientManager;
import com.norrito.taf.common.service.ServiceContext;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.experimental.categories.Category;
import org.junit.runner.Description;
import org.junit.runner.notification.StoppedByUserException;

/**
 * Helpers for starting TAF execution when tests are not triggered from a suite, validating the requested testing
 * type against Category annotations and stopping the test execution.
 *
 */
public class HandleAbstractScenario {

    private static final Logger LOG = LogManager.getLogger(AbstractScenarioTest.class);
    /**
     * Instance used only to set the shared stop flag in stopExecution; the flag is read back
     * statically through TAFScenarioUtils.isStopExecution.
     */
    private static TAFScenarioUtils tafScenarioUtils = new TAFScenarioUtils();

    protected static HashMap<String, String> testingTypeMap = new HashMap<String, String>();

    /**
     * Starts the TAF execution through the suite class of a test that was not triggered from a suite.
     *
     */
    public static void tafTestNotTriggerFromSuite(Description description) {
        TAFScenarioUtils utils = new TAFScenarioUtils();
        String methodsName = description.getDisplayName();
        // getSuiteClass resolves the suite from the test class and display name; a null result
        // means no suite applies, and the run is halted with a 400 message.
        Class<?> suiteClazz = utils.getSuiteClass(description.getTestClass(), methodsName);
        if (suiteClazz != null) {
            Description suiteDesc = Description.createSuiteDescription(suiteClazz);
            if (suiteDesc != null) {
                TAFBaseTestSuite.startTafExecution(suiteDesc.getClassName(), suiteDesc.getAnnotations());
            }
        } else {
            utils.printErrorMessage(HttpURLConnection.HTTP_BAD_REQUEST,
                    "Suite Class Not found with TAFBaseTestSuite as super class");
            // StoppedByUserException aborts the whole JUnit run rather than failing just this
            // test.
            throw new StoppedByUserException();
        }
    }

    /**
     * Variant for a whole test class. The suite named by className (null becomes empty before
     * checkSuites) is loaded reflectively and checked against the test class. Its TestExecution
     * annotation supplies the group, scenario, organization and RCPB mode used to fetch the
     * earlier execution's data. The current class's methods are then checked against that data,
     * and the service URL is set and the suite started only if no stop was requested.
     */
    public static void tafTestClassNotTriggerFromSuite(String className, Description description) {
        TAFScenarioUtils utils = new TAFScenarioUtils();
        try {
            // Resolves the suite class.
            className = utils.checkSuites(className != null ? className : "");
            // The Class method named by FOR_NAME is invoked statically with the class name; a
            // failure inside it arrives wrapped in InvocationTargetException and is handled by the
            // catch below.
            Method forName = Class.class.getDeclaredMethod(TAFScenarioConstants.FOR_NAME, String.class);
            Class<?> suiteClazz = (Class<?>)forName.invoke(null, className);
            Class<?> returnClass = TAFScenarioUtils.checksForClassAnnotated(description.getTestClass(), suiteClazz, null);
            // Proceeds only when both classes exist and the suite class is the checked class or a
            // subtype of it; otherwise the run stops with a 400 message.
            if (returnClass == null || suiteClazz == null || !returnClass.isAssignableFrom(suiteClazz)) {
                utils.printErrorMessage(HttpURLConnection.HTTP_BAD_REQUEST,
                        "Suite Class Not found with TAFBaseTestSuite as super class");
                throw new StoppedByUserException();
            }
            Description suiteDesc = Description.createSuiteDescription(suiteClazz);
            // annotations is dereferenced below without a null check, so the suite class must
            // carry TestExecution.
            TestExecution annotations = suiteClazz.getAnnotation(TestExecution.class);
            // A class run outside a suite counts as a single execution, and that flag is sent with
            // the service query.
            boolean isSingleExecution = !ServiceContext.getInstance().isTestTriggerFromSuite();
            HandleFailedTestExecution.getAllTestData(ServiceContext.getInstance().getFailedExecutionId(),
                    annotations.groupName(), annotations.scenarioName(), annotations.organizationName(),
                    annotations.rcpbMode().toString(), isSingleExecution);
            // With new-tests-only mode and a positive add-to execution ID, the methods must come
            // from classes absent from the earlier execution; otherwise each method must have been
            // part of it.
            if (AbstractScenarioTest.hasNewTestCasesOnly() && AbstractScenarioTest.getAddToExeuctionId() > 0) {
                HandleFailedTestExecution.validateNewClassMethods(AbstractScenarioTest.getSingleTestClassMethods());
            } else {
                HandleFailedTestExecution.validateClassMethods(AbstractScenarioTest.getSingleTestClassMethods());
            }
            // The data load or the method checks may have set the stop flag; the base URL is set
            // and the suite started only when neither did.
            if (TAFScenarioUtils.isStopExecution()) {
                throw new StoppedByUserException();
            } else {
                HttpClientManager.setBaseURL(annotations.tafServiceURL());
                if (suiteDesc != null) {
                    TAFBaseTestSuite.startTafExecution(suiteDesc.getClassName(), suiteDesc.getAnnotations());
                }
            }

        } catch (IOException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
                         | NoSuchMethodException | SecurityException e) {
            // Reflection and IO failures are all reported as no suite found and end the run.
            LOG.error(e.getMessage());
            utils.printErrorMessage(HttpURLConnection.HTTP_BAD_REQUEST, "No SuiteFound");
            throw new StoppedByUserException();
        }

    }

    @SuppressWarnings("rawtypes")
    public static boolean isRunflagValid(Category categoryAnnotation, String testingTypeProperty,
                                         RetryTestRule retryOnFailure) {
        boolean runFlag = true;
        if (categoryAnnotation != null) {
            String testingType = validateTestingTypeProperty(testingTypeProperty);
            if (isTestingTypePropertyValid(categoryAnnotation, testingType, retryOnFailure)) {
                runFlag = true;
            } else if (!isTestTypeProvided(testingType) && testEqualsTestingTypes(categoryAnnotation)) {
                runFlag = true;
            } else {
                runFlag = false;
            }
        } else {
            runFlag = isTestingTypePropertyAvailable(testingTypeProperty, retryOnFailure);
        }
        return runFlag;
    }

    @SuppressWarnings("rawtypes")
    private static boolean isTestingTypePropertyValid(Category categoryAnnotation, String testingType,
                                                      RetryTestRule retryOnFailure) {
        return isTestTypeProvided(testingType)
                && isEnvTestingTypeAvailable(categoryAnnotation, testingType, retryOnFailure);
    }

    /**
     * Used when no Category is present: a non-blank property makes the test skip and zeroes the
     * skip retry count; a blank one lets it run.
     */
    private static boolean isTestingTypePropertyAvailable(String testingTypeProperty, RetryTestRule retryOnFailure) {
        if (StringUtils.isNotBlank(testingTypeProperty) && retryOnFailure != null) {
            retryOnFailure.setRetryCountForSkipTest(0);
            LOG.info(TAFScenarioConstants.CATEGORY_ANNOTATION_NOT_PROVIDED);
        }

        return StringUtils.isBlank(testingTypeProperty);
    }

    private static boolean isTestTypeProvided(String testingTypeSystemProp) {
        // Receives the normalized value, so a blank property has already become
        // TEST_TYPE_NOTSPECIFIED and is never null here.
        return !(testingTypeSystemProp.equals(TAFScenarioConstants.TEST_TYPE_NOTSPECIFIED));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean testEqualsTestingTypes(Category categoryAnnotation) {
        boolean result = false;
        List<String> testingTypeList = TAFScenarioConstants.TESTING_TYPE_LIST;
        for (Class catergoryVal : categoryAnnotation.value()) {
            // Simple names are upper-cased with the English locale so the lookup does not depend
            // on the default locale, such as Turkish dotted and dotless i.
            if (testingTypeList.contains(catergoryVal.getSimpleName().toUpperCase(Locale.ENGLISH))) {
                result = true;
                break;
            }
        }
        return result;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean isEnvTestingTypeAvailable(Category categoryAnnotation, String testingType,
                                                     RetryTestRule retryOnFailure) {
        boolean testingTypeProp = false;
        // All classes are checked without stopping early; any one case-insensitive match is
        // enough.
        for (Class catergoryVal : categoryAnnotation.value()) {
            if (catergoryVal.getSimpleName().equalsIgnoreCase(testingType)) {
                testingTypeProp = true;
            }
        }

        // On no match, a retry rule, if present, gets zero retries for the skipped test.
        if (!testingTypeProp && retryOnFailure != null) {
            retryOnFailure.setRetryCountForSkipTest(0);
            LOG.info(
                    TAFScenarioConstants.TESTING_TYPE_DOESNOT_MATCH_CATEGORY);
        }
        return testingTypeProp;
    }

    /**
     * Maps a null, empty or whitespace-only property to TEST_TYPE_NOTSPECIFIED and leaves other
     * values unchanged.
     */
    private static String validateTestingTypeProperty(String testingTypeProperty) {
        String testingTypeVariable = testingTypeProperty;
        if (StringUtils.isBlank(testingTypeProperty)) {
            testingTypeVariable = TAFScenarioConstants.TEST_TYPE_NOTSPECIFIED;
        }
        return testingTypeVariable;
    }

    /**
     * To validate existence of category annotation for the test class and methods before test execution.
     */
    public static void validateTestingTypesBeforeExecution(List<Description> descriptionList) {
        String testingTypeProperty = System.getProperty(TAFScenarioConstants.TESTING_TYPE);
        // The property must be set and, upper-cased, appear in TESTING_TYPE_LIST; a null
        // description list or an unknown type sets the stop flag instead of throwing.
        if (descriptionList != null && isTestingTypeDataValid(testingTypeProperty)) {
            validateTestingTypesAndCategory(descriptionList, testingTypeProperty);
        } else {
            stopExecution(TAFScenarioConstants.INVALID_TESTING_TYPE);
        }
    }

    /**
     * Checks run in order: a re-execution of a failed execution ID is rejected first, then the
     * absence of any Category on the children, then the absence of any Category naming the testing
     * type. Each failure only sets the stop flag.
     */
    private static void validateTestingTypesAndCategory(List<Description> descriptionList, String testingTypeProperty) {
        boolean isCategoryValueAvailable = isCategoryAndTestingTypesValid(descriptionList, testingTypeProperty, true);
        if (ServiceContext.getInstance().getFailedExecutionId() != 0) {
            stopExecution(TAFScenarioConstants.TESTING_TYPE_FAILED_REEXECUTION_ERROR);
        } else if (!isCategoryValueAvailable) {
            stopExecution(TAFScenarioConstants.CATEGORY_ANNOTATION_NOT_AVAILABLE);
        } else if (!isCategoryAndTestingTypesValid(descriptionList, testingTypeProperty, false)) {
            stopExecution(TAFScenarioConstants.TESTING_TYPE_NONE_MATCH_CATEGORY);
        }
    }

    /**
     * Scans the children of every description and returns on the first hit. In presence mode any
     * Category counts; otherwise one of its classes must match the property, ignoring case. An
     * empty list gives false.
     */
    private static boolean isCategoryAndTestingTypesValid(List<Description> descriptionList, String testingTypeProperty,
                                                          boolean isCategoryAvailableCheck) {
        for (Description description : descriptionList) {
            List<Description> testClassDescriptionList = description.getChildren();

            for (Description testDescription : testClassDescriptionList) {
                @SuppressWarnings("rawtypes")
                Category categoryAnnotation = testDescription.getAnnotation(Category.class);
                if (categoryAnnotation != null) {
                    if (isCategoryAvailableCheck) {
                        return true;
                    } else if (isTestTypeMatchesCategory(categoryAnnotation, testingTypeProperty)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean isTestTypeMatchesCategory(Category categoryAnnotation, String testingTypeProperty) {
        for (Class catergoryVal : categoryAnnotation.value()) {
            if (catergoryVal.getSimpleName().equalsIgnoreCase(testingTypeProperty)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isTestingTypeDataValid(String testingTypeProperty) {
        List<String> testingTypeList = TAFScenarioConstants.TESTING_TYPE_LIST;
        return (StringUtils.isNotBlank(testingTypeProperty)
                && testingTypeList.contains(testingTypeProperty.toUpperCase(Locale.ENGLISH)));
    }

    /**
     * Logs a framed summary and sets the shared stop flag without throwing; callers decide whether
     * to abort.
     */
    private static void stopExecution(String message) {
        LOG.error(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);
        LOG.error("TAF test error scenario execution summary");
        LOG.error(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);
        LOG.error("Message: " + message);
        LOG.error(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);
        tafScenarioUtils.setStopExecution(true);
    }

    public static void stopTafTestExecution() {
        ServiceContext.getInstance().setTafResourceIndicator(false);
        // The message is TAF_RESOURCE_UNAVAILABLE, then COLON, then the status 503.
        String message = TAFScenarioConstants.TAF_RESOURCE_UNAVAILABLE + TAFScenarioConstants.COLON
                + HttpURLConnection.HTTP_UNAVAILABLE;
        stopExecution(message);
        throw new StoppedByUserException();
    }

    /**
     * Same flow as stopTafTestExecution, but with the report-resource message.
     */
    public static void stopTafReportGeneration() {
        ServiceContext.getInstance().setTafResourceIndicator(false);
        String message = TAFScenarioConstants.TAF_REPORTRESOURCE_UNAVAILABLE + TAFScenarioConstants.COLON
                + HttpURLConnection.HTTP_UNAVAILABLE;
        stopExecution(message);
        throw new StoppedByUserException();
    }

    /**
     * Same flow with a caller-supplied message and no status code appended.
     */
    public static void stopTafReportGenerationWithNoRecord(String message) {
        ServiceContext.getInstance().setTafResourceIndicator(false);
        stopExecution(message);
        throw new StoppedByUserException();
    }
}
