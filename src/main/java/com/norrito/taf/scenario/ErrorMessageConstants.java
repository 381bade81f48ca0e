package com.norrito.taf.scenario;

/**
 * This class stores all the error messages. Use proper messages which best describes the error
 *
 */
public class ErrorMessageConstants {

    public static final String NO_NEW_TEST_METHOD_ERROR = "No New Test METHOD Found";
    public static final String NO_NEW_TEST_CLASS_ERROR = "No New Test CLASS Found";
    public static final String NO_NEW_TEST_ERROR = "No New Test CLASS Found/No New Test METHOD Found";
    public static final String NO_FAILED_TEST_MSG = "No Failed Test Cases to Re-Execute Failed Test Process";

    /**
     * Constants holder; the private constructor prevents instances.
     */
    private ErrorMessageConstants() {

    }
}
