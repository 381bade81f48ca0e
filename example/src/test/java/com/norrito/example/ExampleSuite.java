package com.norrito.example;

import com.norrito.taf.scenario.TAFBaseTestSuite;
import com.norrito.taf.scenario.TAFSuite;
import com.norrito.taf.scenario.TestExecution;

import org.junit.runner.RunWith;
import org.junit.runners.Suite.SuiteClasses;

/**
 * The example suite: reports its runs to the TAF service stand-in on localhost:8089.
 */
@RunWith(TAFSuite.class)
@SuiteClasses({AccountScenarioTest.class, PaymentScenarioTest.class})
@TestExecution(organizationName = "Norrito", scenarioName = "Example", groupName = "Nightly",
		tafServiceURL = "http://localhost:8089/taf-service/TAFSERVICE/")
public class ExampleSuite extends TAFBaseTestSuite {
}
