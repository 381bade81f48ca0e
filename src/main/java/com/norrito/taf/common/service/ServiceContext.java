/*
 * Keeps the execution flags, ids and URLs in a single instance created eagerly and reached through
 * getInstance. Only resetContext is synchronized. Every getter and setter works on plain,
 * non-volatile fields, so a write on one thread is not guaranteed to be seen on another unless the
 * threads synchronize elsewhere, and a reset does not block concurrent setters. printContext logs
 * all fourteen values at debug level, so it prints nothing unless debug logging is on.
 */
package com.norrito.taf.common.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the state of the running TAF execution, shared by the suite, the scenario tests and the HTTP client.
 */
public final class ServiceContext {

	private static final Logger LOG = LoggerFactory.getLogger(ServiceContext.class);
	/**
	 * Created when the class initialises, so getInstance never returns null and every caller
	 * shares this one object.
	 */
	private static final ServiceContext INSTANCE = new ServiceContext();

	private boolean scenarioIndicator;
	private boolean tafResourceIndicator;
	private boolean testTriggerFromSuite;
	/**
	 * Ids are primitive longs that reset to 0, so a caller cannot tell an id never set from one
	 * set to 0.
	 */
	private long failedExecutionId;
	private boolean doNotPersist;
	private boolean reportDownload;
	private String auditHeaderUrl;
	private String tafBaseUrl;
	private String tafReportServiceBaseUrl;
	/**
	 * Typed as Object, so any mode value is stored as is and the caller must cast it when reading
	 * it back.
	 */
	private Object rcpbMode;
	private long tafTestExecutionId;
	private String coreSystemId;
	/**
	 * A primitive int, so 0 is both its start value and its value after reset.
	 */
	private int thresholdRecordLimit;
	private long tafPlaybackExecutionId;

	/**
	 * The private constructor and the static INSTANCE keep this the only instance created through
	 * normal code.
	 */
	private ServiceContext() {
	}

	public static ServiceContext getInstance() {
		return INSTANCE;
	}

	/**
	 * Puts every value back to its default.
	 */
	public synchronized void resetContext() {
		// Each field gets the same default a freshly created instance starts with, so after a
		// reset the object looks new.
		scenarioIndicator = false;
		tafResourceIndicator = false;
		testTriggerFromSuite = false;
		failedExecutionId = 0L;
		doNotPersist = false;
		reportDownload = false;
		auditHeaderUrl = null;
		tafBaseUrl = null;
		tafReportServiceBaseUrl = null;
		rcpbMode = null;
		tafTestExecutionId = 0L;
		coreSystemId = null;
		thresholdRecordLimit = 0;
		tafPlaybackExecutionId = 0L;
	}

	public void printContext() {
		// Placeholders and arguments are matched by position, so a new field must be added to both
		// lists in the same place.
		LOG.debug("ServiceContext: scenarioIndicator={}, tafResourceIndicator={}, testTriggerFromSuite={}, "
				+ "failedExecutionId={}, doNotPersist={}, reportDownload={}, auditHeaderUrl={}, tafBaseUrl={}, "
				+ "tafReportServiceBaseUrl={}, rcpbMode={}, tafTestExecutionId={}, coreSystemId={}, "
				+ "thresholdRecordLimit={}, tafPlaybackExecutionId={}", scenarioIndicator, tafResourceIndicator,
				testTriggerFromSuite, failedExecutionId, doNotPersist, reportDownload, auditHeaderUrl, tafBaseUrl,
				tafReportServiceBaseUrl, rcpbMode, tafTestExecutionId, coreSystemId, thresholdRecordLimit,
				tafPlaybackExecutionId);
	}

	public boolean isScenarioIndicator() {
		return scenarioIndicator;
	}

	public void setScenarioIndicator(boolean scenarioIndicator) {
		this.scenarioIndicator = scenarioIndicator;
	}

	public boolean isTafResourceIndicator() {
		return tafResourceIndicator;
	}

	public void setTafResourceIndicator(boolean tafResourceIndicator) {
		this.tafResourceIndicator = tafResourceIndicator;
	}

	public boolean isTestTriggerFromSuite() {
		return testTriggerFromSuite;
	}

	public void setTestTriggerFromSuite(boolean testTriggerFromSuite) {
		this.testTriggerFromSuite = testTriggerFromSuite;
	}

	public long getFailedExecutionId() {
		return failedExecutionId;
	}

	public void setFailedExecutionId(long failedExecutionId) {
		this.failedExecutionId = failedExecutionId;
	}

	public boolean isDoNotPersist() {
		return doNotPersist;
	}

	public void setDoNotPersist(boolean doNotPersist) {
		this.doNotPersist = doNotPersist;
	}

	public boolean isReportDownload() {
		return reportDownload;
	}

	public void setReportDownload(boolean reportDownload) {
		this.reportDownload = reportDownload;
	}

	public String getAuditHeaderUrl() {
		return auditHeaderUrl;
	}

	public void setAuditHeaderUrl(String auditHeaderUrl) {
		this.auditHeaderUrl = auditHeaderUrl;
	}

	public String getTafBaseUrl() {
		return tafBaseUrl;
	}

	public void setTafBaseUrl(String tafBaseUrl) {
		// HttpClientManager.setBaseURL writes the base URL here.
		this.tafBaseUrl = tafBaseUrl;
	}

	public String getTafReportServiceBaseUrl() {
		return tafReportServiceBaseUrl;
	}

	public void setTafReportServiceBaseUrl(String tafReportServiceBaseUrl) {
		this.tafReportServiceBaseUrl = tafReportServiceBaseUrl;
	}

	public Object getRcpbMode() {
		return rcpbMode;
	}

	public void setRcpbMode(Object rcpbMode) {
		// Nothing checks the type; whatever is stored is returned unchanged by getRcpbMode.
		this.rcpbMode = rcpbMode;
	}

	public long getTafTestExecutionId() {
		return tafTestExecutionId;
	}

	public void setTafTestExecutionId(long tafTestExecutionId) {
		this.tafTestExecutionId = tafTestExecutionId;
	}

	public String getCoreSystemId() {
		return coreSystemId;
	}

	public void setCoreSystemId(String coreSystemId) {
		this.coreSystemId = coreSystemId;
	}

	public int getThresholdRecordLimit() {
		return thresholdRecordLimit;
	}

	public void setThresholdRecordLimit(int thresholdRecordLimit) {
		this.thresholdRecordLimit = thresholdRecordLimit;
	}

	public long getTafPlaybackExecutionId() {
		return tafPlaybackExecutionId;
	}

	public void setTafPlaybackExecutionId(long tafPlaybackExecutionId) {
		this.tafPlaybackExecutionId = tafPlaybackExecutionId;
	}
}
