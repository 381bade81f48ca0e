package com.norrito.taf.scenario.categories;

/**
 * Functional Scenario group.
 */
public interface Functional {
}
