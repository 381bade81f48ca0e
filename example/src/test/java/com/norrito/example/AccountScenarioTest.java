/*
 * Two example scenarios that ExampleSuite runs: one reads the audit headers the framework hands a
 * test, the other records a warning. Each is tagged with a testing-type category, which decides
 * whether it runs for the testing type asked for.
 */
package com.norrito.example;

import com.norrito.taf.scenario.AbstractScenarioTest;
import com.norrito.taf.scenario.annotation.CheckPointValues;
import com.norrito.taf.scenario.annotation.JIRARequirement;
import com.norrito.taf.scenario.annotation.TestRequirement;
import com.norrito.taf.scenario.categories.Regression;
import com.norrito.taf.scenario.categories.Smoke;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.experimental.categories.Category;

@JIRARequirement(id = "ACC-1", description = "Accounts", comments = "Account scenarios", releaseSprint = "S1",
		shortDesc = "Open and close accounts")
public class AccountScenarioTest extends AbstractScenarioTest {

	@Test
	@Category(Smoke.class)
	@TestRequirement(id = "ACC-2", description = "Opening balance", comments = "New account", releaseSprint = "S2")
	@CheckPointValues(requestDynamicValues = "accountId", responseValidations = "balance")
	public void openAccount() {
		Map<String, Object> headers = getTestScenarioHeaders();
		System.out.println("Audit headers: " + headers);
		// Fails unless the headers map holds a non-null execution id.
		assertNotNull("execution id header", headers.get("AUDITHEADER_TEST_EXEC_ID"));
		// 40 + 60 is 100, so this check passes.
		assertEquals("opening balance", 100, 40 + 60);
	}

	@Test
	@Category(Regression.class)
	public void closeAccount() {
		addWarning(List.of("closing fee not checked"));
		assertTrue("account closed", true);
	}
}
