package com.norrito.taf.scenario.categories;

/**
 * Smoke Scenario group.
 */
public interface Smoke {
}
