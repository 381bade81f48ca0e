package com.norrito.taf.scenario;

import com.norrito.taf.common.httpclient.HttpClientManager;
import com.norrito.taf.common.service.ServiceContext;
import com.norrito.taf.common.service.TafCommonException;
import com.norrito.taf.scenario.httpclient.URLManager;
import com.tvp.model.tafservice.RCPBModeEnum;
import com.tvp.model.tafservice.TAFExecutionReportsSummary;
import com.tvp.model.tafservice.TAFExecutionSummary;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles the executing TAFTestSuite use cases such as Validations, Summary, Before execution, After execution and so on.
 *
 */
public class HandleTAFBaseTestSuite {

	private static final Logger LOG = LoggerFactory.getLogger(HandleTAFBaseTestSuite.class);
	/**
	 * A single shared instance carries the stop flag set by stopTAFExecution.
	 */
	private static TAFScenarioUtils tafScenarioUtils = new TAFScenarioUtils();
	
	/**
	 * <p>
	 * The method "validateDoNotPersistValueBeforeExecution" validates the boolean doNotPersist value before starting the execution.
	 * </p>
	 * 
	 * @param doNotPersistProperty
	 *        the parameter value is doNotPersistProperty used to verify doNotPersist value.
	 */
	public static void validateDoNotPersistValueBeforeExecution(String doNotPersistProperty) {
		// Null, empty or text such as "yes" or "1" counts as invalid.
		if (!isBoolean(doNotPersistProperty)) {
			stopTAFExecution(TAFScenarioConstants.DONOTPERSIST_INVALID,
					TAFScenarioConstants.INVALID_DATA_CODE);
		}
	}
	
	/**
	 * <p>
	 * The method "isBoolean" accepts only the "false" or "true" strings, while ignoring case.
	 * </p>
	 * 
	 * @param value
	 *        the parameter value is used to verify whether given is a valid boolean or not.
	 */
	protected static boolean isBoolean(String value) {
		// Safe on null: equalsIgnoreCase returns false for a null argument.
		return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
	}
	
	/**
	 * <p>
	 * The method stops the TAF execution with error message and error code.
	 * </p>
	 * 
	 * @param message
	 *        Error message
	 * @param statusCode
	 *        Error status code
	 */
	protected static void stopTAFExecution(String message, int statusCode) {

		LOG.error(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);
		LOG.error("TAF test error scenario execution summary");
		LOG.error(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);
		LOG.error("Message: {}", message);
		LOG.error("Status Code : {}", statusCode);
		LOG.error(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);

		// No exception is thrown. The run stops only where this flag is checked, and the caller
		// goes on after this returns.
		tafScenarioUtils.setStopExecution(true);
	}
	
	/**
	 * <p>
	 * The method "automaticDownloadTAFReports" downloads the TAF report into user machine if "tafReportDownload" property is true.
	 * </p>
	 * @param tafExecutionId
	 *        the parameter tafExecutionId is the TAF analytics Execution ID.
	 * @param tafExecutionReportsIdentifier
	 *        the parameter tafExecutionReportsIdentifier is the TAF analytics Execution ID and report Link.
	 * @param deleteSummaryResponse
	 *        the parameter deleteSummaryResponse is the TAF Execution summary by TAF analytics post execution delete API.
	 * @param doNotPersist
	 *        the parameter doNotPersist (true/false) to decide the report download behavior.
	 *        
	 */
	public static void automaticDownloadTAFReports(long tafExecutionId, TAFExecutionReportsSummary tafExecutionReportsIdentifier,
			TAFExecutionSummary deleteSummaryResponse, boolean doNotPersist) {
		
		if(HandleReportDownload.isTAFReportDownload()) {
			HandleReportDownload.downloadTAFReport(tafExecutionReportsIdentifier, doNotPersist, deleteSummaryResponse);
			// Links are printed only for the doNotPersist path, where the zips were built from the
			// delete response.
			if(doNotPersist) {
				HandleReportDownload.printTAFReportURL(deleteSummaryResponse);
			}
		} else {
			LOG.info("Automatic TAF Report Download is Skipped for Execution ID :{} ", tafExecutionId);
		}
	}
	
	/**
	 * <p>
	 * The method "performDeleteTAFReports" performs deletion of TAF Reports from the TAF report server and the test data from the database using
	 * tafExecutionId and ExecutionMode.
	 * </p>
	 * @param tafExecutionId
	 *        the parameter tafExecutionId is the TAF analytics Execution ID.
	 * @return Delete TAF Execution summary object
	 * 
	 */
	public static TAFExecutionSummary performDeleteTAFReports(long tafExecutionId) {
		// The warning is logged before the delete request, so it appears even when the delete
		// fails.
		getRCPBModeWarningMsg(String.valueOf(tafExecutionId));
		// The mode must not be null. Its toString is sent as the EXECUTION_MODE query parameter.
		TAFExecutionSummary deleteSummaryResponse = deleteReportDataFromDB(tafExecutionId, (RCPBModeEnum) ServiceContext.getInstance().getRcpbMode());
    	StringBuilder stringBuilder = new StringBuilder();
    	String infoMsg = stringBuilder.append(TAFScenarioConstants.DONOTPERSIST_TRUE)
    			.append(TAFScenarioConstants.DELETE_SUCCESS)
    			.append(tafExecutionId).toString();
    	// This is reached only when the delete call returned without throwing.
    	LOG.info(infoMsg);
		return deleteSummaryResponse;
	}
	
	/**
	 * <p>
	 * The method "deleteReportDataFromDB" performs deletion of test data from the database using
	 * tafExecutionId and ExecutionMode.
	 * </p>
	 * 
	 * @param tafExecutionId
	 *        the parameter tafExecutionId is the TAF analytics Execution ID.
	 * @param executionMode
	 *        the parameter executionMode is the RCPB (Record/Playback) mode.
	 * @return Delete TAF Execution summary object
	 * 
	 */
	public static TAFExecutionSummary deleteReportDataFromDB(long tafExecutionId, RCPBModeEnum executionMode) {
		TAFExecutionSummary responseSummary = null;
		LOG.debug("HandleTAFBaseTestSuite.deleteReportDataFromDB() - Invoking Delete service");
		try {
			Map<String, String> queryParam = new HashMap<String, String>();
			queryParam.put(TAFScenarioConstants.EXECUTION_ID, String.valueOf(tafExecutionId));
			queryParam.put(TAFScenarioConstants.EXECUTION_MODE, executionMode.toString());
			responseSummary = (TAFExecutionSummary) HttpClientManager.httpClientExecutionDELETE(URLManager.getHttpURL(TAFScenarioConstants.EXECUTION_RESOURCE_URL, null, false), queryParam, TAFExecutionSummary.class);
			LOG.debug("Delete service invoked successfully");
			return responseSummary;
		} catch (TafCommonException e) {
			LOG.error("Delete service invocation failed {}", e);
			// Failures are rethrown wrapped, so the caller never gets a null summary from a failed
			// call.
			throw new TafCommonException(e);
		}
	}
	
	/**
	 * <p>
	 * The method "getRCPBModeWarningMsg" logs a warning that the Record/Playback mode test data will be deleted when DoNotPersist=true.
	 * </p>
	 * 
	 * @param tafExecutionId
	 *        the parameter tafExecutionId is the TAF analytics Execution ID.
	 *        
	 */
	public static void getRCPBModeWarningMsg(String tafExecutionId) {
		if(checkRCPBMode()) {
			StringBuilder stringBuilder = new StringBuilder();
			String warnMsg = stringBuilder.append(TAFScenarioConstants.DONOTPERSIST_TRUE)
					.append(ServiceContext.getInstance().getRcpbMode().toString())
					.append(TAFScenarioConstants.RCPB_WARN)
					.append(tafExecutionId)
					.toString();
			 LOG.warn(warnMsg);
		}
	}
	
	/**
	 * <p>
	 * The method "checkRCPBMode" check if RCPBMode is Record/Playback.
	 * </p>
	 * 
	 * @return true/false
	 *        
	 */
    private static boolean checkRCPBMode() {
	   boolean rcpbMode = false;
	    // The mode is compared by its text, ignoring case, so any object whose toString matches
	    // RECORD or PLAYBACK passes.
	    if(ServiceContext.getInstance().getRcpbMode() != null && 
	    		(ServiceContext.getInstance().getRcpbMode().toString().equalsIgnoreCase(RCPBModeEnum.RECORD.toString())
	    				|| ServiceContext.getInstance().getRcpbMode().toString().equalsIgnoreCase(RCPBModeEnum.PLAYBACK.toString()))) {
	    	rcpbMode = true;
	    }
	    return rcpbMode;
    }
}
