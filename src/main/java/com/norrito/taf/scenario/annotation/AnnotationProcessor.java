package com.norrito.taf.scenario.annotation;

import com.norrito.taf.common.annotation.AnnotationDataSummary;
import com.norrito.taf.common.annotation.AnnotationException;
import com.norrito.taf.scenario.TAFScenarioConstants;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.junit.experimental.categories.Category;
import org.junit.runner.Description;

/**
 * <h1>AnnotationProcessor</h1> This class will process the test annotations and
 * gather data from specific fields in the annotations, such as JIRA IDs and test
 * classification.
 */
public class AnnotationProcessor {

	/**
	 * This function will pull the IDs from the @TestRequirement annotation, or from
	 * the @JIRARequirement annotation when no @TestRequirement is present.
	 * 
	 * @param jiraRequirementAnnotation
	 *            JIRA annotation to search
	 * @param testRequirementAnnotation
	 *            Test annotation to search
	 * @return the extracted IDs joined by spaces
	 */

	public static String getRequirementIDs(JIRARequirement jiraRequirementAnnotation,
			TestRequirement testRequirementAnnotation) {
		String[] jiraId = null;
		// A TestRequirement takes precedence, and its ids are returned as they are, with no blank
		// check. JIRARequirement ids are used only when TestRequirement is absent, and "OTHER" is
		// used when both are null.
		if(testRequirementAnnotation==null && jiraRequirementAnnotation != null) {
			String[] requirementId = jiraRequirementAnnotation.id();
			jiraId = findRequirementId(requirementId);
		} else if(testRequirementAnnotation != null) {
			jiraId = testRequirementAnnotation.id();
		}
		else {
			jiraId = new String[] {"OTHER"};
		}
		// Ids are joined by single spaces, so {"R1","R2"} becomes "R1 R2".
		return Arrays.asList(jiraId).stream().collect(Collectors.joining(" "));
	}

	/**
	 * Only the first element decides. For example, {"", "R2"} gives {"OTHER"}, while {"R1", ""} is
	 * kept and later joins to "R1 ".
	 */
	private static String[] findRequirementId(String[] requirementId) {
		if(requirementId==null || requirementId.length==0) {
			return new String[] {"OTHER"};
		} else {
			String element = requirementId[0];
			if (StringUtils.isNotBlank(element)) {
				return  requirementId;
			} else {
				return new String[] {"OTHER"};
			}
		}
	}

	public static String appendRequirementId(Description description, JIRARequirement jiraReq,
			TestRequirement testReq) {
		// "OTHER" remains only when description is null and both annotations are null.
		String jiraStoryId = "OTHER";
		if (description != null) {
			// When description is given, the jiraReq and testReq arguments are ignored.
			// JIRARequirement is read from the test class and TestRequirement from the test
			// method.
			jiraStoryId = getRequirementIDs(description.getTestClass().getAnnotation(JIRARequirement.class),
					description.getAnnotation(TestRequirement.class));
		} else {
			if (jiraReq != null || testReq != null) {
				jiraStoryId = getRequirementIDs(jiraReq, testReq);
			}
		}
		return jiraStoryId;
	}

	public static String[] getRequirementDescriptions(JIRARequirement jiraReq, TestRequirement testReq) {
		if(testReq==null && jiraReq != null) {
			String[] jiraRequirementDescription= jiraReq.description();
			return findRequirementDescription(jiraRequirementDescription);
		} else if(testReq != null) {
			// TestRequirement descriptions are returned unchecked, so the default {""} joins to an
			// empty string.
			return testReq.description();
		}
		return new String[] {TAFScenarioConstants.NONE};
	}

	/**
	 * Only the first element is checked. A blank first entry, which is the annotation default,
	 * gives {NONE} even when later entries are filled.
	 */
	private static String[] findRequirementDescription(String[] jiraRequirementDescription) {
		if(jiraRequirementDescription==null || jiraRequirementDescription.length==0) {
			return new String[] {TAFScenarioConstants.NONE};
		} else {
			String element = jiraRequirementDescription[0];
			if (StringUtils.isNotBlank(element)) {
				return  jiraRequirementDescription;
			} else {
				return new String[] {TAFScenarioConstants.NONE};
			}
		}
	}

	/**
	 * Descriptions are joined by commas, not spaces. For example, {"login","logout"} becomes
	 * "login,logout".
	 */
	public static String appendRequirementDescription(Description description, JIRARequirement jiraReq,
			TestRequirement testReq) {
		// "OTHER" is returned only when description is null and no annotation is passed. A
		// description with no annotations yields NONE from getRequirementDescriptions instead.
		String jiraStoryDescription = "OTHER";
		String[] reqDescription = null;
		if (description != null) {
			reqDescription = getRequirementDescriptions(
					description.getTestClass().getAnnotation(JIRARequirement.class),
					description.getAnnotation(TestRequirement.class));
		} else {
			if (jiraReq != null || testReq != null) {
				reqDescription = getRequirementDescriptions(jiraReq, testReq);
			}
		}
		if (reqDescription != null) {
			jiraStoryDescription = Arrays.asList(reqDescription).stream().collect(Collectors.joining(","));
		}
		return jiraStoryDescription;
	}

	/**
	 * This function will pull the testing Type from the @Category annotation.
	 * 
	 * @param description
	 *            Test description to search
	 * @return testType the matching category name in upper case
	 */
	public static String getTestType(Description description) {
		String testType = "notspecified";

		Category categoryAnnotation = description.getAnnotation(Category.class);
		if (categoryAnnotation != null) {
			testType = getTestTypeValue(categoryAnnotation, "notspecified");
		} 
		return testType;
	}
	
	private static String getTestTypeValue(Category categoryAnnotation, String defaultVal) {
		List<String> testingTypeList =  TAFScenarioConstants.TESTING_TYPE_LIST;
		for(Class<?> catergoryVal : categoryAnnotation.value()) {
			// Locale.ENGLISH keeps upper-casing independent of the default locale, so names
			// containing "i" still match under a Turkish locale.
			if(testingTypeList.contains(catergoryVal.getSimpleName().toUpperCase(Locale.ENGLISH))){
				return catergoryVal.getSimpleName().toUpperCase(Locale.ENGLISH);
			}
		}
		return defaultVal;
	}

	/**
	 * This function will pull the comments from the @TestRequirement annotation,
	 * or from the @JIRARequirement annotation when no @TestRequirement is present.
	 * 
	 * @param description
	 *            Test description to search, may be null
	 * @param jiraRequirementAnnotation
	 *            JIRA annotation used when description is null
	 * @param testRequirementAnnotation
	 *            Test annotation used when description is null
	 * @return comments Construct to append
	 */

	public static String getComments(Description description, final JIRARequirement jiraRequirementAnnotation,
			final TestRequirement testRequirementAnnotation) {
		JIRARequirement jiraReq = jiraRequirementAnnotation;
		TestRequirement testReq = testRequirementAnnotation;
		// A non-null description overrides both annotation arguments, even when it carries neither
		// annotation.
		if (description != null) {
			jiraReq = description.getTestClass().getAnnotation(JIRARequirement.class);
			testReq = description.getAnnotation(TestRequirement.class);
		}
		if (testReq == null && jiraReq != null) {
			String comments = jiraReq.comments();
			return StringUtils.isNotBlank(comments) ? comments : TAFScenarioConstants.NONE;
		} else if (testReq != null) {
			// TestRequirement comments are returned even when blank. Only the JIRARequirement path
			// falls back to NONE.
			return testReq.comments();
		} else
			return TAFScenarioConstants.NONE;
	}

	/**
	 * This function will pull the Sprint value from the @TestRequirement
	 * annotation, or from the @JIRARequirement annotation when no @TestRequirement
	 * is present.
	 * 
	 * @param description
	 *            Test description to search, may be null
	 * @param jiraRequirementAnnotation
	 *            JIRA annotation used when description is null
	 * @param testRequirementAnnotation
	 *            Test annotation used when description is null
	 * @return sprint construct containing the extracted sprint number
	 */
	public static String getSprint(Description description, final JIRARequirement jiraRequirementAnnotation,
			final TestRequirement testRequirementAnnotation) {
		JIRARequirement jiraReq = jiraRequirementAnnotation;
		TestRequirement testReq = testRequirementAnnotation;
		if (description != null) {
			jiraReq = description.getTestClass().getAnnotation(JIRARequirement.class);
			testReq = description.getAnnotation(TestRequirement.class);
		}
		if (testReq == null && jiraReq != null) {
			String sprint = jiraReq.releaseSprint();
			return StringUtils.isNotBlank(sprint) ? sprint : TAFScenarioConstants.NOTSPECIFIED;
		} else if (testReq != null) {
			// TestRequirement releaseSprint is returned even when blank. Only the JIRARequirement
			// path falls back to NOTSPECIFIED.
			return testReq.releaseSprint();
		} else
			return TAFScenarioConstants.NOTSPECIFIED;

	}

	/**
	 * This function will pull the short description from the @JIRARequirement
	 * annotation.
	 * 
	 * @param description
	 *            Test description to search, may be null
	 * @param jiraRequirementAnnotation
	 *            Annotation used when description is null
	 * @return the short description, or "none"
	 */
	public static String getDescription(Description description, final JIRARequirement jiraRequirementAnnotation) {

		JIRARequirement jiraReq = jiraRequirementAnnotation;
		if (description != null) {
			jiraReq = description.getTestClass().getAnnotation(JIRARequirement.class);
		}

		if (jiraReq != null) {
			String shortDescription = jiraReq.shortDesc();
			return StringUtils.isNotBlank(shortDescription) ? shortDescription : TAFScenarioConstants.NONE;
		} else
			return TAFScenarioConstants.NONE;

	}

	/**
	 * This function will pull the request dynamic values from the @CheckPointValues
	 * annotation.
	 * 
	 * @param description
	 *            Test description to search, may be null
	 * @param checkpointValues
	 *            Annotation used when description is null
	 * @return requestDynamicValues construct containing the extracted dynamic
	 *         values
	 */
	public static String getRequestDynamicValues(Description description, CheckPointValues checkpointValues) {
		CheckPointValues checkPoint = checkpointValues;

		// CheckPointValues is read from the test method, not the test class.
		if (description != null) {
			checkPoint = description.getAnnotation(CheckPointValues.class);
		}

		if (checkPoint != null) {
			String requestDynamicValues = checkPoint.requestDynamicValues();
			if (StringUtils.isNotBlank(requestDynamicValues)) {
				return requestDynamicValues;
			}

		}
		return TAFScenarioConstants.NONE;
	}

	/**
	 * This function will pull the Response Validations from the @CheckPointValues
	 * annotation.
	 * 
	 * @param description
	 *            Test description to search, may be null
	 * @param checkpointValues
	 *            Annotation used when description is null
	 * @return responseValidations Construct containing the extracted Response
	 *         Validations.
	 */
	public static String getResponseValidations(Description description, CheckPointValues checkpointValues) {
		CheckPointValues checkPoint = checkpointValues;
		if (description != null) {
			checkPoint = description.getAnnotation(CheckPointValues.class);
		}

		if (checkPoint != null) {
			String responseValidations = checkPoint.responseValidations();
			if (StringUtils.isNotBlank(responseValidations)) {
				return responseValidations;
			}

		}

		return TAFScenarioConstants.NONE;
	}

	/**
	 * This function will gather the annotation data of a JUnit test.
	 * 
	 * @param description
	 *            Test description to search
	 * @return the collected annotation data
	 * @throws AnnotationException
	 *             if reading the annotation data fails
	 */
	public static AnnotationDataSummary processAnnotations(final Description description) throws AnnotationException {
		final AnnotationDataSummary annotationDataSummary = new AnnotationDataSummary();
		// A null description returns an empty summary instead of throwing.
		if (description != null) {
			try {
				String reqIds = appendRequirementId(description, null, null);
				String jiraStoryDescriptions = appendRequirementDescription(description, null, null);
				final Class<?> newTestClass = description.getTestClass();
				annotationDataSummary.setJiraStoryIds(reqIds);
				annotationDataSummary.setJiraStoryDescription(jiraStoryDescriptions);
				annotationDataSummary.setSprintCycle(getSprint(description, null, null));
				annotationDataSummary.setTestPackageName(newTestClass.getPackage().getName());
				annotationDataSummary.setTestClassName(newTestClass.getSimpleName());
				annotationDataSummary.setTestType(getTestType(description));
				annotationDataSummary.setTestCaseName(description.getMethodName());
				annotationDataSummary.setComments(getComments(description, null, null));
				annotationDataSummary.setShortDesc(getDescription(description, null));
				annotationDataSummary.setRequestDynamicValues(getRequestDynamicValues(description, null));
				annotationDataSummary.setResponseValidations(getResponseValidations(description, null));

			} catch (final RuntimeException e) {
				throw new AnnotationException("Error while trying to get Annotation Data", e);
			}
		}
		return annotationDataSummary;
	}

	/**
	 * This function will gather the annotation data of a Cucumber test from a map
	 * of annotation details.
	 * 
	 * @param testPackage
	 *            package name of the test
	 * @param testClass
	 *            class name of the test
	 * @param testCase
	 *            name of the test case
	 * @param annotationDetails
	 *            annotations and testing type keyed by name
	 * @return the collected annotation data
	 */
	public static AnnotationDataSummary processAnnotationsCucumber(final String testPackage, final String testClass,
			final String testCase, Map<String, Object> annotationDetails) {
		final AnnotationDataSummary annotationDataSummary = new AnnotationDataSummary();
		JIRARequirement jiraReq = getJiraReqAnnotation(annotationDetails);
		TestRequirement testReq = getTestReqAnnotation(annotationDetails);
		CheckPointValues checkPoint = getcheckPointAnnotation(annotationDetails);
		String jiraid = appendRequirementId(null, jiraReq, testReq);
		String jiraStoryDescriptions = appendRequirementDescription(null, jiraReq, testReq);
		annotationDataSummary.setJiraStoryIds(jiraid);
		annotationDataSummary.setJiraStoryDescription(jiraStoryDescriptions);
		annotationDataSummary.setTestPackageName(testPackage);
		annotationDataSummary.setTestClassName(testClass);
		annotationDataSummary.setTestCaseName(testCase);
		// A null or empty map means no testing type was supplied. Otherwise the TESTING_TYPE value
		// must be a String.
		if(annotationDetails==null || annotationDetails.isEmpty()) {
			annotationDataSummary.setTestType(TAFScenarioConstants.NOTSPECIFIED);
		} else {
			annotationDataSummary.setTestType((String) annotationDetails.get(TAFScenarioConstants.TESTING_TYPE));
		}
		annotationDataSummary.setSprintCycle(getSprint(null, jiraReq, testReq));
		annotationDataSummary.setComments(getComments(null, jiraReq, testReq));
		annotationDataSummary.setShortDesc(getDescription(null, jiraReq));
		annotationDataSummary.setRequestDynamicValues(getRequestDynamicValues(null, checkPoint));
		annotationDataSummary.setResponseValidations(getResponseValidations(null, checkPoint));
		return annotationDataSummary;
	}

	/**
	 * The value under CHECK_POINT must be a CheckPointValues instance, otherwise the cast throws
	 * ClassCastException, which is not caught here. A null or empty map, or a missing key, gives
	 * null.
	 */
	private static CheckPointValues getcheckPointAnnotation(Map<String, Object> annotationDetails) {
		CheckPointValues checkPoint = null;
		if (annotationDetails != null && !annotationDetails.isEmpty()) {
			checkPoint = annotationDetails.containsKey(TAFScenarioConstants.CHECK_POINT)
					? (CheckPointValues) annotationDetails.get(TAFScenarioConstants.CHECK_POINT)
					: null;
		}
		return checkPoint;
	}

	/**
	 * The value under JIRA_REQUIREMENT must be a JIRARequirement instance, otherwise the cast
	 * throws. A null or empty map, or a missing key, gives null.
	 */
	private static JIRARequirement getJiraReqAnnotation(Map<String, Object> annotationDetails) {
		JIRARequirement jiraReq = null;
		if (annotationDetails != null && !annotationDetails.isEmpty()) {
			jiraReq = annotationDetails.containsKey(TAFScenarioConstants.JIRA_REQUIREMENT)
					? (JIRARequirement) annotationDetails.get(TAFScenarioConstants.JIRA_REQUIREMENT)
					: null;
		}
		return jiraReq;
	}

	/**
	 * The value under TEST_REQUIREMENT must be a TestRequirement instance, otherwise the cast
	 * throws. A null or empty map, or a missing key, gives null.
	 */
	private static TestRequirement getTestReqAnnotation(Map<String, Object> annotationDetails) {
		TestRequirement testReq = null;
		if (annotationDetails != null && !annotationDetails.isEmpty()) {
			testReq = annotationDetails.containsKey(TAFScenarioConstants.TEST_REQUIREMENT)
					? (TestRequirement) annotationDetails.get(TAFScenarioConstants.TEST_REQUIREMENT)
					: null;
		}
		return testReq;
	}
}
