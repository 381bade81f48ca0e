package com.norrito.taf.scenario;

import com.norrito.taf.common.service.ServiceContext;
import com.norrito.taf.fixture.Suites;
import com.norrito.taf.stub.TAFServiceStandIn;
import com.tvp.model.tafservice.TAFAuditDataSummary;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.rules.ExternalResource;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.StoppedByUserException;

/**
 * Runs fixture suites and scenario classes as JUnit joins them, against the TAF service stand-in, with the
 * system properties of a job, and keeps what the library logged. A fresh user.home takes the TAFReports.
 */
final class TafTestSupport {

	static final List<String> LOGS = new CopyOnWriteArrayList<>();
	static TAFServiceStandIn standIn;
	static Path home;

	static {
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		AbstractAppender capture = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
			@Override
			public void append(LogEvent event) {
				LOGS.add(event.getMessage().getFormattedMessage());
			}
		};
		capture.start();
		context.getConfiguration().getRootLogger().addAppender(capture, null, null);
		context.updateLoggers();
	}

	private TafTestSupport() {
	}

	static void startStandIn() throws IOException {
		standIn = TAFServiceStandIn.start(Suites.PORT);
		home = Files.createTempDirectory("taf-home");
		System.setProperty("user.home", home.toString());
	}

	/** Starts the stand-in before the test class, and its @BeforeClass, and stops it after. */
	static ExternalResource standInAroundClass() {
		return new ExternalResource() {
			@Override
			protected void before() throws IOException {
				startStandIn();
			}

			@Override
			protected void after() {
				standIn.stop();
			}
		};
	}

	/**
	 * Runs the request with the properties ("name=value"), after putting the library's static state back as a new
	 * JVM has it; null when the run was stopped by the user.
	 */
	static Result run(Request request, String... properties) {
		ServiceContext.getInstance().resetContext();
		new TAFScenarioUtils().setStopExecution(false);
		HandleFailedTestExecution.failedTestDatas.clear();
		HandleFailedTestExecution.passedTestDatas.clear();
		HandleFailedTestExecution.failedTestMap.clear();
		HandleFailedTestExecution.oldTestMaps.clear();
		HandleFailedTestExecution.oldTestNames.clear();
		HandleFailedTestExecution.oldTestClazzs.clear();
		AbstractScenarioTest.setTestClassName("");
		AbstractScenarioTest.setIsSingleTestExecution(true);
		LOGS.clear();
		for (String property : properties) {
			System.setProperty(property.substring(0, property.indexOf('=')), property.substring(property.indexOf('=') + 1));
		}
		try {
			return new JUnitCore().run(request);
		} catch (StoppedByUserException e) {
			return null;
		} finally {
			for (String property : properties) {
				System.clearProperty(property.substring(0, property.indexOf('=')));
			}
		}
	}

	static Result run(Class<?> suiteOrScenario, String... properties) {
		return run(Request.aClass(suiteOrScenario), properties);
	}

	/** The id of the execution that the stand-in stored last. */
	static long lastExecutionId() {
		return standIn.lastExecutionId();
	}

	/** The stored results of the execution by test case name. */
	static Map<String, TAFAuditDataSummary> results(long executionId) {
		return standIn.results(executionId).stream()
				.collect(Collectors.toMap(TAFAuditDataSummary::getTestCaseName, Function.identity()));
	}

	static boolean logged(String text) {
		return LOGS.stream().anyMatch(line -> line.contains(text));
	}
}
