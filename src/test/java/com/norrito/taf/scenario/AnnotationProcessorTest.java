/*
 * Checks how AnnotationProcessor fills a summary. A method's @TestRequirement wins over its
 * class's @JIRARequirement, and the class annotation serves otherwise. Blank or absent annotations
 * give fixed defaults, and the testing type comes from a recognised @Category.
 */
package com.norrito.taf.scenario;

import static org.junit.Assert.assertEquals;

import com.norrito.taf.common.annotation.AnnotationDataSummary;
import com.norrito.taf.scenario.annotation.AnnotationProcessor;
import com.norrito.taf.scenario.annotation.JIRARequirement;
import com.norrito.taf.scenario.annotation.TestRequirement;
import com.norrito.taf.scenario.categories.Smoke;

import java.util.Map;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.Description;

/**
 * The fall-backs between @TestRequirement and @JIRARequirement, and the testing type from @Category.
 */
public class AnnotationProcessorTest {

	/**
	 * The nested classes are never run; they only carry annotations for the Descriptions built
	 * below.
	 */
	@JIRARequirement(id = "JIRA-1", description = "jira description", comments = "jira comments", releaseSprint = "J1")
	static class Jira {
		@TestRequirement(id = "TEST-1", description = "test description", comments = "test comments", releaseSprint = "T1")
		@Category(Smoke.class)
		public void required() {
		}

		/**
		 * Object is not a testing-type category, so the type falls back to its default.
		 */
		@Category(Object.class)
		public void jiraOnly() {
		}
	}

	@JIRARequirement
	static class BlankJira {
	}

	static class Plain {
		public void plain() {
		}
	}

	private static AnnotationDataSummary process(Class<?> testClass, String method) throws Exception {
		return AnnotationProcessor.processAnnotations(Description.createTestDescription(testClass, method,
				testClass.getDeclaredMethod(method).getAnnotations()));
	}

	@Test
	public void testRequirementWinsOverJiraRequirementOfTheClass() throws Exception {
		AnnotationDataSummary summary = process(Jira.class, "required");
		assertEquals("TEST-1", summary.getJiraStoryIds());
		assertEquals("test description", summary.getJiraStoryDescription());
		assertEquals("test comments", summary.getComments());
		assertEquals("T1", summary.getSprintCycle());
		// Smoke.class maps to the upper-case name SMOKE.
		assertEquals("SMOKE", summary.getTestType());
	}

	@Test
	public void jiraRequirementServesWhenTheMethodHasNoTestRequirement() throws Exception {
		AnnotationDataSummary summary = process(Jira.class, "jiraOnly");
		assertEquals("JIRA-1", summary.getJiraStoryIds());
		assertEquals("jira description", summary.getJiraStoryDescription());
		assertEquals("jira comments", summary.getComments());
		assertEquals("J1", summary.getSprintCycle());
		// On the Description path the default type is the lower-case notspecified.
		assertEquals("notspecified", summary.getTestType());
	}

	@Test
	public void blankOrMissingRequirementsGiveTheDefaults() throws Exception {
		JIRARequirement blank = BlankJira.class.getAnnotation(JIRARequirement.class);
		// Each helper gets the blank annotation and null for the rest, and each answers with its
		// default.
		assertEquals("OTHER", AnnotationProcessor.getRequirementIDs(blank, null));
		assertEquals("none", AnnotationProcessor.appendRequirementDescription(null, blank, null));
		assertEquals("none", AnnotationProcessor.getComments(null, blank, null));
		assertEquals("NOTSPECIFIED", AnnotationProcessor.getSprint(null, blank, null));
		assertEquals("none", AnnotationProcessor.getDescription(null, blank));

		Class<?> plain = Plain.class;
		AnnotationDataSummary summary = process(plain, "plain");
		assertEquals("OTHER", summary.getJiraStoryIds());
		assertEquals("none", summary.getJiraStoryDescription());
		assertEquals("notspecified", summary.getTestType());

		// The cucumber entry gives OTHER for an empty map and the upper-case NOTSPECIFIED for a
		// null one.
		assertEquals("OTHER", AnnotationProcessor.processAnnotationsCucumber("p", "p.C", "c", Map.of()).getJiraStoryIds());
		assertEquals("NOTSPECIFIED", AnnotationProcessor.processAnnotationsCucumber("p", "p.C", "c", null).getTestType());
	}
}
