package com.norrito.taf.scenario.categories;

/**
 * Perf Scenario group.
 */
public interface Perf {
}
