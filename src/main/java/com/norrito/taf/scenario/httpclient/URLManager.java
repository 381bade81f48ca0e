package com.norrito.taf.scenario.httpclient;

import com.norrito.taf.common.service.ServiceContext;
import com.norrito.taf.scenario.TAFScenarioConstants;

import org.apache.commons.lang3.StringUtils;

public class URLManager {
	private URLManager() {
        // defeat instantiation
    } 

	/**
	 * Derives the report service base URL from the TAF base URL and stores it in the service context.
	 *
	 * @return Report service base URL.
	 */
	public static String setReportServiceBaseURL() {
		final StringBuilder tafReportServiceBaseUrl = new StringBuilder();

		String tafServiceUrl = ServiceContext.getInstance().getTafBaseUrl();
		tafServiceUrl = checkTafServiceUrl(tafServiceUrl);
		tafReportServiceBaseUrl.append(tafServiceUrl);
		tafReportServiceBaseUrl.append(TAFScenarioConstants.SYSTEMID);
		tafReportServiceBaseUrl.append(TAFScenarioConstants.SLASH);
		ServiceContext.getInstance().setTafReportServiceBaseUrl(tafReportServiceBaseUrl.toString());
		return tafReportServiceBaseUrl.toString();
	}

	// Swaps the service name in the TAF URL for the report service name; on localhost a known report URL wins.
	private static String checkTafServiceUrl(String tafServiceUrl) {
		tafServiceUrl = tafServiceUrl.split("/TAFSERVICE")[0];
		String tafServiceName = tafServiceUrl.substring(tafServiceUrl
				.lastIndexOf(TAFScenarioConstants.SLASH) + 1);
		// Every occurrence of the name is replaced, not only the last segment.
		tafServiceUrl = tafServiceUrl.replace(tafServiceName,
				"taf-report-service/");

		if (!tafServiceUrl
				.contains("localhost")) {
			// Off localhost, the hyphen-free form of the name, where it still appears, becomes
			// "tafreportservice".
			tafServiceName = tafServiceName.replace("-",
					"");
			tafServiceUrl = tafServiceUrl.replace(tafServiceName,
					"tafreportservice");
		} else if (null != ServiceContext.getInstance().getTafReportServiceBaseUrl())
			tafServiceUrl = ServiceContext.getInstance()
					.getTafReportServiceBaseUrl();

		return tafServiceUrl;
	}

	/**
	 * Builds the API URL from the base URL of the generic or report service.
	 *
	 * @param classPath Class Path.
	 * @param methodPath Method Path.
	 * @param isReportServiceUrl Check for Report/Generic service.
	 * @return Api Url.
	 */
	public static String getHttpURL(final String classPath, final String methodPath,
			final boolean isReportServiceUrl) {
		final StringBuilder httpUrl = new StringBuilder();

		// The report base URL is derived and stored on first use, then reused.
		if (!isReportServiceUrl)
			httpUrl.append(ServiceContext.getInstance().getTafBaseUrl());
		else if (null == ServiceContext.getInstance().getTafReportServiceBaseUrl())
			httpUrl.append(setReportServiceBaseURL());
		else
			httpUrl.append(ServiceContext.getInstance().getTafReportServiceBaseUrl());

		httpUrl.append(classPath);
		httpUrl.append(TAFScenarioConstants.SLASH);
		// The version segment and trailing slash are added even when methodPath is blank.
		httpUrl.append("v8");
		httpUrl.append(TAFScenarioConstants.SLASH);

		if (StringUtils.isNotBlank(methodPath)) {
			httpUrl.append(methodPath);
		}

		return httpUrl.toString();
	}
}
