package com.norrito.taf.scenario;

import static com.norrito.taf.scenario.TAFScenarioConstants.ACTUAL_CONDITION;
import static com.norrito.taf.scenario.TAFScenarioConstants.ACTUAL_VALUE;
import static com.norrito.taf.scenario.TAFScenarioConstants.FIRST_VALUE;
import static com.norrito.taf.scenario.TAFScenarioConstants.SECOND_VALUE;

import java.util.List;

import org.junit.Assert;

/**
 * Each check first logs its message to the current scenario's assert messages and only then calls
 * JUnit, so the entry is kept even when the assertion throws.
 */
public class TAFAsserts{

	/**
	 * This method overload compares two values of type double .
	 */
	public static void assertEquals(String message, double expected, double actual) {
		setAssertMessage(message+ACTUAL_VALUE+actual);
		// A delta of 0.0 means only an exact match passes.
		Assert.assertEquals(expected, actual, 0.0);
	}
	
	/**
	 * This method overload compares two values of type Object .
	 */
	public static void assertEquals(String message, Object expected, Object actual) {
		setAssertMessage(message+ACTUAL_VALUE+actual);
		Assert.assertEquals(expected, actual);
	}

	/**
	 * This method overload compares two values of type long .
	 */
	public static void assertEquals(String message, long expected, long actual) {
		setAssertMessage(message+ACTUAL_VALUE+actual);
		Assert.assertEquals(expected, actual);
	}
	
	/**
	 * This method overload compares two values of type int .
	 */
	public static void assertEquals(String message, int expected, int actual) {
		setAssertMessage(message+ACTUAL_VALUE+actual);
		Assert.assertEquals(expected, actual);
	}
	
	/**
	 * This method overload compares two values of type float .
	 */
	public static void assertEquals(String message, float expected, float actual) {
		setAssertMessage(message+ACTUAL_VALUE+actual);
		// Same exact-match rule as the double overload, with a float delta of 0.0f.
		Assert.assertEquals(expected, actual, 0.0f);
	}

	/**
	 * This method overload compares two values of type boolean .
	 */
	public static void assertEquals(String message, boolean expected, boolean actual) {
		setAssertMessage(message+ACTUAL_VALUE+actual);
		Assert.assertEquals(expected, actual);
	}

	/**
	 * This method overload compares two values of type double not equal.
	 */
	public static void assertNotEquals(String message, double expected, double actual) {
		// The log shows actual as First Value and expected as Second Value, the reverse of the
		// parameter order.
		setAssertMessage(message+FIRST_VALUE+actual+SECOND_VALUE+expected);
		Assert.assertNotEquals(expected, actual);
	}

	/**
	 * This method overload compares two values of type Object not equal.
	 */
	public static void assertNotEquals(String message, Object expected, Object actual) {
		setAssertMessage(message+FIRST_VALUE+actual+SECOND_VALUE+expected);
		Assert.assertNotEquals(expected, actual);
	}
	
	/**
	 * This method overload compares two values of type long not equal.
	 */
	public static void assertNotEquals(String message, long expected, long actual) {
		setAssertMessage(message+FIRST_VALUE+actual+SECOND_VALUE+expected);
		Assert.assertNotEquals(expected, actual);
	}
	
	/**
	 * This method overload compares two values of type int not equal.
	 */
	public static void assertNotEquals(String message, int expected, int actual) {
		setAssertMessage(message+FIRST_VALUE+actual+SECOND_VALUE+expected);
		Assert.assertNotEquals(expected, actual);
	}

	/**
	 * This method overload compares two values of type float not equal.
	 */
	public static void assertNotEquals(String message, float expected, float actual) {
		setAssertMessage(message+FIRST_VALUE+actual+SECOND_VALUE+expected);
		Assert.assertNotEquals(expected, actual);
	}
	
	/**
	 * This method overload compares two values of type boolean not equal.
	 */
	public static void assertNotEquals(String message, boolean expected, boolean actual) {
		setAssertMessage(message+FIRST_VALUE+actual+SECOND_VALUE+expected);
		Assert.assertNotEquals(expected, actual);
	}
	
	/**
	 * This method overload checks the given condition is false .
	 */
	public static void assertFalse(String message, boolean condition) {
		setAssertMessage(message+ACTUAL_CONDITION+condition);
		// Here the message goes both to the log and to JUnit as the failure text.
		Assert.assertFalse(message, condition);
	}
	
	/**
	 * This method overload checks the given condition is false .
	 */
	public static void assertFalse(String message, Boolean condition) {
		setAssertMessage(message+ACTUAL_CONDITION+condition);
		// The Boolean is unboxed for JUnit, so a null condition is logged as "null" and then
		// throws NullPointerException.
		Assert.assertFalse(message, condition);
	}

	/**
	 * This method overload checks the given condition is true .
	 */
	public static void assertTrue(String message, boolean condition) {
		setAssertMessage(message+ACTUAL_CONDITION+condition);
		Assert.assertTrue(message, condition);
	}
	
	public static void assertSeparator() {
		// Adds a single-space entry to the assert messages without checking anything.
		setAssertMessage(" ");
	}

	
	/**
	 * This method overload checks the given condition is true .
	 */
	public static void assertTrue(String message, Boolean condition) {
		setAssertMessage(message+ACTUAL_CONDITION+condition);
		// Unboxed like the Boolean assertFalse, so null is logged and then throws
		// NullPointerException.
		Assert.assertTrue(message, condition);
	}
	
	/**
	 * This method overload checks the object is not null.
	 */
	public static void assertNotNull(String message, Object object) {
		// The logged text shows presence, e.g. "msg; Is Not Null: true".
		setAssertMessage(message+"; Is Not Null: "+(!(object==null)));
		Assert.assertNotNull(message, object);
	}

	/**
	 * This method overload checks the object is null.
	 */
	public static void assertNull(String message, Object object) {
		setAssertMessage(message+"; Is Null: "+(object==null));
		Assert.assertNull(message, object);
	}
	
	/**
	 * This method overload forces a test case to fail.
	 * @deprecated Please use {@link #fail(String)} instead of {@link #assertFail(String)}
	 */
	@Deprecated
	public static void assertFail(String message) {
		setAssertMessage(message);
		Assert.fail(message);
	}
	/**
	 * This method overload forces a test case to fail.
	 */
	public static void fail(String message) {
		setAssertMessage(message);
		Assert.fail(message);
	}
	
	/**
	 * This method is to set Assert message for Scenario in the array list
	 */
	public synchronized static void setAssertMessage(String assertMessage){

		// Synchronized on the TAFAsserts class, so concurrent calls add to the list one at a time.
		// A null test data or message list throws NullPointerException.
		AbstractScenarioTestData testData = ScenarioTestDataManager.getTestData();
		List<String> assertMsgs = testData.getAssertMessages();
		assertMsgs.add(assertMessage);
	}
}
