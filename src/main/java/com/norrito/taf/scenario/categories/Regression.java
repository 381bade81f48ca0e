package com.norrito.taf.scenario.categories;

/**
 * Regression Scenario group.
 */
public interface Regression {
}
