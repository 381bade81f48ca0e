package com.norrito.taf.scenario;

import com.norrito.taf.common.service.ServiceContext;
import com.norrito.taf.common.service.TafCommonException;
import com.norrito.taf.common.utils.CleanPath;
import com.norrito.taf.common.utils.ZipUtils;
import com.tvp.model.tafservice.TAFExecutionReportsSummary;
import com.tvp.model.tafservice.TAFExecutionSummary;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class <code>HandleReportDownload</code> downloads the TAF Report using TAF execution ID and print Developer friendly information.
 * 
 */

public class HandleReportDownload {
	private static final Logger LOG = LoggerFactory.getLogger(HandleReportDownload.class);
	
	/**
	 * <p>
	 * The method "downloadTAFReport" handles downloading the TAF Report URLs into User Machine for automatic download.
	 * TAF Report is downloaded into the TAFReports directory of the user home.
	 * </p>
	 * @param reportsIdentifier
	 *        the parameter hold the TAF report Execution ID, TAF report and TAF accumulated report URL.
	 * @param doNotPersist
	 *        the parameter  doNotPersist (true/false) to decide the report download behavior.
	 * @param deleteSummaryResponse
	 *        the parameter summary response return by post execution delete TAF service by TAF server and the same contains TAF report binary zip byte array
	 *        
	 */
	public static void downloadTAFReport(final TAFExecutionReportsSummary reportsIdentifier, boolean doNotPersist,
			final TAFExecutionSummary deleteSummaryResponse) {
		// When doNotPersist is set and a delete response exists, the report is taken from that
		// response and the URL fields are ignored. A null response falls through to the URL
		// branch.
		if (doNotPersist && deleteSummaryResponse != null) {
			// Downloading Report from Delete TAF API
			downloadTAFReportData(null, deleteSummaryResponse);
			// The first branch logs the delete response id and the second logs the identifier id,
			// so the same completion message is used for both sources.
			LOG.info(TAFScenarioConstants.TAF_REPORT_DOWNLOAD_COMPLETED, deleteSummaryResponse.getId());
		} else if ((reportsIdentifier != null) && (reportsIdentifier.getId() != null) && checkIsNumeric(reportsIdentifier.getId())
				&& (reportsIdentifier.getTafReportURL() != null)) {
			// Downloading Report from Report Server - From Individual TAF report link
			downloadTAFReportData(reportsIdentifier.getTafReportURL(), null);
			// Verifying and Downloading Report from Report Server - From Accumulated TAF report link
			if (reportsIdentifier.getAccumulatedReportURL() != null) {
				// The accumulated report is optional and is fetched only after the individual
				// report has been copied.
				downloadTAFReportData(reportsIdentifier.getAccumulatedReportURL(), null);
			}
			LOG.info(TAFScenarioConstants.TAF_REPORT_DOWNLOAD_COMPLETED, reportsIdentifier.getId());
		} else
			LOG.debug("HandleReportDownload.downloadTAFReport: Either TAF Execution Id not generated or TAF Report URL is null");
	}

	/**
	 * <p>
	 * The method "downloadTAFReportData" handles storing TAF report into local directory.
	 * Downloads the report into the TAFReports directory of the user home, creating it if needed.
	 * </p>
	 * @param tafReportURL
	 *        the parameter holds TAF Report URL.
	 * @param deleteSummaryResponse
	 *        the parameter summary response return by post execution delete TAF service by TAF server and the same contains TAF report binary zip byte array
	 *        
	 */
	private static void downloadTAFReportData(String tafReportURL, final TAFExecutionSummary deleteSummaryResponse) {
		// The base directory must match the one used by getOutputZipFilePath. printTAFReportLinks
		// looks for the zips there.
		String userHome = System.getProperty(TAFScenarioConstants.USER_HOME);
		// TAF_REPORTS is appended to the home path with no separator in between, so the constant
		// must begin with its own separator.
		String localPath = FilenameUtils.normalize(userHome + TAFScenarioConstants.TAF_REPORTS);
		File tafReportsPath = new File(localPath);
		// createNewTAFReportsDir throws when it fails, so the exists check below only catches a
		// directory that is still missing without an exception.
		createNewTAFReportsDir(tafReportsPath);
		if (tafReportsPath.exists()) {
			downloadTAFReportToLocalDir(userHome, tafReportURL, deleteSummaryResponse);
		} else
			LOG.error("Error while creating TAF Reports directory - TAFReports directory does not exists");
	}

	/**
	 * <p>
	 * The method "downloadTAFReportToLocalDir" handles copying the TAF Report URL to local directory.
	 * </p>
	 * @param userHome
	 * 		  It holds the current user directory.
	 * @param tafReportURL
	 *        the parameter holds TAF Report URL and copy the report URL to local directory.
	 * @param deleteSummaryResponse
	 *        the parameter summary response return by post execution delete TAF service by TAF server and the same contains TAF report binary zip byte array
	 *        
	 */
	private static void downloadTAFReportToLocalDir(String userHome, String tafReportURL, final TAFExecutionSummary deleteSummaryResponse) {
		try {
			// A non-blank URL always wins. The delete response is read only when no URL is given.
			if(StringUtils.isNotBlank(tafReportURL)) {
				URL reportUrl = new URL(tafReportURL);
				// The local file is named after the text that follows the last SLASH in the URL,
				// including any query string. An existing file with that name is overwritten by
				// copyURLToFile.
				String targetPath = (FilenameUtils.normalize(userHome + TAFScenarioConstants.TAF_REPORTS + TAFScenarioConstants.SLASH + getFileName(tafReportURL)));
				File targetFile = new File(targetPath);
				FileUtils.copyURLToFile(reportUrl, targetFile);
			} else if(StringUtils.isNotBlank(deleteSummaryResponse.getReportBinaryZipFile())) {
				// The decoded bytes are treated as a zip archive. It is unpacked and zipped again
				// under the execution id.
				byte[] byteArrayTAFReport = Base64.decodeBase64(deleteSummaryResponse.getReportBinaryZipFile());
				// The main report has no failed id, so it is stored as "<id>" and not
				// "<failedId>-<id>".
				downloadTAFReportFromDeleteRes(deleteSummaryResponse.getId(), null, byteArrayTAFReport);
				
				// The accumulated report exists only for re-runs whose failed execution id is
				// numeric. For failed id 7 and id 12 it is stored as "7-12".
				if(deleteSummaryResponse.getFailedExecutionId() != null && checkIsNumeric(String.valueOf(deleteSummaryResponse.getFailedExecutionId()))) {
					byte[] byteArrayAccumulatedTAFReport = getAccumulatedTAFReportData(deleteSummaryResponse);
					// This is null when the accumulated field is blank. The main report is still
					// kept in that case.
					if (byteArrayAccumulatedTAFReport != null) {
						downloadTAFReportFromDeleteRes(deleteSummaryResponse.getId(), String.valueOf(deleteSummaryResponse.getFailedExecutionId()), byteArrayAccumulatedTAFReport);
					}
				}
			}
		} catch (IOException e) {
			LOG.error("Error while trying to download TAF report", e);
			// The exception is rethrown unchecked. If the main report fails, the accumulated
			// report is never attempted.
			throw new TafCommonException(e);
		} 
	}

	/**
	 * <p>
	 * The method "downloadTAFReportFromDeleteRes" Zipping the TAF reports and downloads to local machine.
	 * </p>
	 * @param tafExecutionId
	 *       the parameter tafExecutionId is the TAF analytics Execution ID
	 * @param failedExecutionId
	 *       the parameter failedExecutionId is the TAF analytics Execution ID (associated with the tafExecutionId and its value is NOT NULL for only re-run test scenario)
	 * @param byteArrayTAFReport
	 *       the parameter byteArrayTAFReport is the byte array account of TAF Reports stored in local machine
	 *        
	 */
	private static void downloadTAFReportFromDeleteRes(String tafExecutionId, String failedExecutionId, byte[] byteArrayTAFReport) {
		// The trailing separator is used only for the zip input path. destDir is built from the
		// same path without it.
		String inputReportPath = getInputTAFReportPath(tafExecutionId, failedExecutionId) + File.separator;
		File outputZipFilePath = new File(CleanPath.cleanString(getOutputZipFilePath(tafExecutionId, failedExecutionId)));
		File destDir = new File(CleanPath.cleanString(getInputTAFReportPath(tafExecutionId, failedExecutionId)));
		try {
			// Order matters: unzip into the build-reports directory, zip into TAFReports, then
			// remove the unzipped files. If zipping throws, the unzipped directory is left in
			// place.
			storeByteArrayTAFReportToLocalDir(byteArrayTAFReport, destDir);
			ZipUtils.zipAndAutoDownloadReportFiles(inputReportPath, outputZipFilePath);
			if (destDir.exists()) {
				FileUtils.deleteDirectory(destDir);
			}
		} catch (IOException e) {
			LOG.error("Error while Zipping and Auto downloading TAF Reports from Delete API Response: {}", e);
			throw new TafCommonException(e);
		}
	}

	/**
	 * <p>
	 * The method "getAccumulatedTAFReportData" getting byte array TAF report for accumulated test details.
	 * </p>
	 * @param deleteSummaryResponse
	 *        the parameter summary response return by post execution delete TAF service by TAF server and the same contains TAF report binary zip byte array
	 *
	 * @return The Byte Array zip stream
	 *        
	 */
	private static byte[] getAccumulatedTAFReportData(final TAFExecutionSummary deleteSummaryResponse) {
		byte[] byteArrayAccumulatedReportData = null;
		// A blank field yields null and not an empty array, so the caller can skip the accumulated
		// step.
		if(StringUtils.isNotBlank(deleteSummaryResponse.getAccumulatedReportBinaryZipFile())) {
			byteArrayAccumulatedReportData = Base64.decodeBase64(deleteSummaryResponse.getAccumulatedReportBinaryZipFile());
		}
		return byteArrayAccumulatedReportData;
	}

	/**
	 * <p>
	 * The method "storeByteArrayTAFReportToLocalDir" handles unzipping the byte array TAF report into local directory.
	 * </p>
	 * @param byteArrayTAFReport
	 *        the parameter holds TAF Report in byte array which is received in Delete TAF service response.
	 * @param destDir
	 *        the parameter holds te destination directory of TAF zip file.
	 *        
	 */
	private static void storeByteArrayTAFReportToLocalDir(byte[] byteArrayTAFReport, File destDir) {
		try(ByteArrayInputStream zipin = new ByteArrayInputStream(byteArrayTAFReport)) {
			// Recreate the directory empty if it already exists
			if(destDir.exists()) {
				// An existing directory from an earlier run with the same id is wiped first, so
				// old files are not mixed into the new zip.
				FileUtils.deleteDirectory(destDir);
				FileUtils.forceMkdir(destDir);
			}
			ZipUtils.unzipReportFiles(destDir.getAbsolutePath(), zipin);
		} catch (IOException ex) {
			LOG.error("Error while reading byte array TAF report data from Delete API Response {}", ex);
			throw new TafCommonException(ex);
		} 
	}

	/**
	 * <p>
	 * The method "createNewTAFReportsDir" handles creating TAFReports new directory to holds the TAF test execution reports.
	 * </p>
	 * @param tafReportsPath
	 *        the parameter holds te file object of new directory.
	 *        
	 */
	private static void createNewTAFReportsDir(File tafReportsPath) {
		// forceMkdir also creates missing parents. It throws if a regular file already has this
		// name.
		if (!tafReportsPath.exists()) {
			try {
				FileUtils.forceMkdir(tafReportsPath);
			} catch (IOException ex) {
				LOG.error("Error while creating TAFReports directory", ex);
				throw new TafCommonException(ex);
			}
		}
	}

	/**
	 * <p>
	 * The method "getFileName" to get the only file name from the URL.
	 * </p>
	 * @param reportURL
	 *        the parameter reportURL holds the TAF report URL.
	 * @return fileName from the URL (the part after the last "/")
	 *        
	 */
	private static String getFileName(String reportURL) {
		// "a/b/c.zip" gives "c.zip". Without any SLASH the index is -1 + 1 = 0, so the whole
		// string is returned. A trailing SLASH gives an empty name.
		return reportURL.substring(reportURL.lastIndexOf(TAFScenarioConstants.SLASH) + 1, reportURL.length());
	}
	
	/**
	 * <p>
	 * The method "checkIsNumeric" to find whether argument is a numeric or not.
	 * </p>
	 * @param value
	 *        the parameter value holds TAF Execution ID.
	 *
	 * @return boolean - true/false based on numeric 
	 *        
	 */
	private static boolean checkIsNumeric(String value) {
		// Only digit characters count, so "-5" and "1.0" are rejected. An empty string passes,
		// because allMatch over no characters is true. Non-ASCII digits also pass
		// Character.isDigit.
		return value.chars().allMatch(Character::isDigit);
	}
	
	/**
	 * <p>
	 * The method "isTAFReportDownload" used to check TAF Report download property.
	 * </p>
	 * @return boolean - true/false based on tafReportDownload property values.
	 *        
	 */
	public static boolean isTAFReportDownload() {
		boolean reportDownload = ServiceContext.getInstance().isReportDownload();
		// With doNotPersist the server data is deleted and the report only arrives in the delete
		// response. So the download is forced on, and the override is logged.
		if(!reportDownload && ServiceContext.getInstance().isDoNotPersist()) {
			LOG.info(TAFScenarioConstants.TAF_REPORT_DOWNLOAD_OVERRIDED);
			return true;
		} else {
			return reportDownload;
		}
	}
	
	/**
	 * <p>
	 * The method "getInputTAFReportPath" to get TAF Report absolute input path stored in user home directory.
	 * </p>
	 * @param tafExecutionId
	 *        the parameter tafExecutionId is the TAF analytics Execution ID
	 * @param failedexecutionId
	 *        the parameter failedExecutionId is the TAF analytics Execution ID (associated with the tafExecutionId and its value is NOT NULL for only re-run test scenario)
	 * @return absolute TAF Report path of user home machine 
	 *        
	 */
	private static String getInputTAFReportPath(String tafExecutionId, String failedexecutionId) {
		String reportPath = null;
		StringBuilder stringBuilder = new StringBuilder();
		String userHome = System.getProperty(TAFScenarioConstants.USER_HOME);
		// Must name the same id as getOutputZipFilePath: home + sep + BUILD_REPORTS + sep + "7-12"
		// for failed id 7 and id 12, or "12" with no failed id.
		if(failedexecutionId != null) {
			reportPath = stringBuilder.append(userHome)
					.append(File.separator).append(TAFScenarioConstants.BUILD_REPORTS).append(File.separator)
					.append(failedexecutionId).append("-").append(tafExecutionId)
					.toString();
		}
		else {
			reportPath = stringBuilder.append(userHome)
					.append(File.separator).append(TAFScenarioConstants.BUILD_REPORTS).append(File.separator)
					.append(tafExecutionId)
					.toString();
		}
		return reportPath;
	}
	
	/**
	 * <p>
	 * The method "getOutputZipFilePath" to get TAF Report absolute out path where the zip reports will store in user home directory.
	 * </p>
	 * @param tafExecutionId
	 *        the parameter tafExecutionId is the TAF analytics Execution ID
	 * @param failedexecutionId
	 *        the parameter failedExecutionId is the TAF analytics Execution ID (associated with the tafExecutionId and its value is NOT NULL for only re-run test scenario)
	 * @return absolute Zip file path of user home machine
	 *        
	 */
	private static String getOutputZipFilePath(String tafExecutionId, String failedexecutionId) {
		String outputZipReportPath = null;
		StringBuilder stringBuilder = new StringBuilder();
		String userHome = System.getProperty(TAFScenarioConstants.USER_HOME);
		if(failedexecutionId != null) {
			// The zip goes under TAF_REPORTS, not BUILD_REPORTS, as "<failedId>-<id>" or "<id>"
			// followed by ZIP.
			outputZipReportPath = stringBuilder.append(userHome).append(TAFScenarioConstants.TAF_REPORTS)
					.append(File.separator).append(failedexecutionId).append("-").append(tafExecutionId).append(TAFScenarioConstants.ZIP)
					.toString();
		}
		else {
			outputZipReportPath = stringBuilder.append(userHome).append(TAFScenarioConstants.TAF_REPORTS)
					.append(File.separator).append(tafExecutionId).append(TAFScenarioConstants.ZIP)
					.toString();
		}
		return outputZipReportPath;
	}

	/**
	 * <p>
	 * The method "printTAFReportURL" print the TAF Report Link in console.
	 * </p>
	 * @param deleteSummaryResponse
	 *        the parameter summary response return by post execution delete TAF service by TAF server and the same contains TAF report binary zip byte array
	 *        
	 */
	public static void printTAFReportURL(TAFExecutionSummary deleteSummaryResponse) {
		if(deleteSummaryResponse != null){
			LOG.info(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);
			LOG.info(TAFScenarioConstants.REPORT_LINK_FOR_DELETE);
			LOG.info(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);
			// Printing TAF Individual report Link
			if(deleteSummaryResponse.getFailedExecutionId() != null) {
				// All labels are padded to 42 characters so the paths line up in the console.
				printTAFReportLinks(deleteSummaryResponse.getId(), null, msgWithRightPadding(TAFScenarioConstants.LINK_INDIVIDUAL_REPORT, 42));
				// Printing TAF Accumulated report Link
				printTAFReportLinks(deleteSummaryResponse.getId(), String.valueOf(deleteSummaryResponse.getFailedExecutionId()), msgWithRightPadding(TAFScenarioConstants.LINK_ACCUMULATED_REPORT, 42));
			} 
			else {
				// Printing TAF report Link
				printTAFReportLinks(deleteSummaryResponse.getId(), null, msgWithRightPadding(TAFScenarioConstants.LINKFORTAFREPORTSPAGE, 42));
			}
			
			LOG.info(TAFScenarioConstants.TAFEXECUTIONSUMMARY_INFO_SECTION);
		}
	}
	
	/**
	 * <p>
	 * The method "printTAFReportLinks" print the TAF Report Link in console.
	 * </p>
	 * @param executionId
	 *        the parameter tafExecutionId is the TAF analytics Execution ID
	 * @param failedExecutionId
	 *        the parameter failedExecutionId is the TAF analytics Execution ID (associated with the tafExecutionId and its value is NOT NULL for only re-run test scenario)
	 * @param message
	 *        the parameter message to print in console
	 *        
	 */
	private static void printTAFReportLinks(String executionId, String failedExecutionId, String message) {
		// The path is rebuilt the same way it was built at download time. A link is printed only
		// if that zip exists, so a skipped or failed download prints nothing.
		File reportPath = new File(CleanPath.cleanString(getOutputZipFilePath(executionId, failedExecutionId)));
		String reportPathStr = reportPath.toString();
		if(reportPath.exists()) {
			// message is used as the log format string, with the path as its single argument.
			LOG.info(message, reportPathStr);
		}
	}
	
	/**
	 * <p>
	 * The method "msgWithRightPadding" gives the padding space for info/warn/error message.
	 * </p>
	 * @param message
	 * 		  It holds the message to be displayed in log.
	 * @param rightPadCount
	 *        It is used to give the padding size for message in console.
	 * @return the message with right padding space
	 *        
	 */
	public static String msgWithRightPadding(String message, int rightPadCount) {
		// rightPad only extends the message. Messages of 42 or more characters are returned
		// unchanged, plus COLON_BRACES.
		return StringUtils.rightPad(message, rightPadCount) + TAFScenarioConstants.COLON_BRACES;
	}

	public static void validateTafReportDownload(String tafReportDownload) {
		// Anything other than "true" or "false" (in any case) stops the execution. Nothing is
		// thrown here.
		if (!HandleTAFBaseTestSuite.isBoolean(tafReportDownload)) {
			HandleTAFBaseTestSuite.stopTAFExecution(TAFScenarioConstants.TAF_REPORT_DOWNLOAD_INVALID, TAFScenarioConstants.INVALID_DATA_CODE);
		}
	}
}
