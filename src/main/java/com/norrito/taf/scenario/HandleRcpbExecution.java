package com.norrito.taf.scenario;

import com.norrito.taf.common.httpclient.HttpClientManager;
import com.norrito.taf.common.service.ServiceContext;
import com.norrito.taf.scenario.httpclient.URLManager;
import com.tvp.model.tafservice.TafRecordPlaybackListResponse;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Validates the record and playback (RCPB) execution against the TAF service.
 *
 */
public final class HandleRcpbExecution {

    private static final Logger LOG = LogManager.getLogger(HandleRcpbExecution.class);

    private static TAFScenarioUtils tafScenarioUtils = new TAFScenarioUtils();

    private HandleRcpbExecution() {
        // Holds only static members
    }

    /**
     * RCPB playback validation between two execution IDs.
     * @param recordExeId is test AuditRecordID.
     */
    public static void playBackValidation(long recordExeId) {
        LOG.debug("playBackValidation starts:");
        Map<String, String> queryParam = new HashMap<>();
        // An id of 0 only prints an error. No stop flag is set and nothing is thrown.
        if (recordExeId != 0) {
            queryParam.put("TafExecutionId", String.valueOf(recordExeId));
            TafRecordPlaybackListResponse playbackResponse = (TafRecordPlaybackListResponse) HttpClientManager
                    .httpClientExecutionGET(URLManager.getHttpURL(TAFScenarioConstants.RECORD_RESOURCE_URL,
                            "playback", false),
                            queryParam, null, null, TafRecordPlaybackListResponse.class);
            // A null response, or a response without a result, ends validation without any
            // message.
            if (playbackResponse != null && playbackResponse.getResult() != null) {
                displayRCPBErrorMessages(playbackResponse, recordExeId);
            }
        } else {
            tafScenarioUtils.printErrorMessage(HttpURLConnection.HTTP_BAD_REQUEST,
                    "Please provide Record execution ID");
        }
        LOG.info("playBackValidation ends:");
    }

    /**
     * This method will get the list of error messages from the RCPB service response and display the summary along with
     * the error messages.
     * @param playbackResponse TafRecordPlaybackListResponse object instance.
     * @param recordExeId is test AuditRecordID.
     */
    private static void displayRCPBErrorMessages(TafRecordPlaybackListResponse playbackResponse, long recordExeId) {
        // With do-not-persist set, the service result is not shown. A fixed error naming the
        // record execution id is printed instead.
        if (ServiceContext.getInstance().isDoNotPersist()) {
            tafScenarioUtils.printErrorMessage(HttpURLConnection.HTTP_BAD_REQUEST,
                    TAFScenarioConstants.RCPB_ERROR + recordExeId +
                            TAFScenarioConstants.PLAYBACK_ERROR);
        } else {
            tafScenarioUtils.displayErrorMessage(playbackResponse.getResult());
        }
    }
}
