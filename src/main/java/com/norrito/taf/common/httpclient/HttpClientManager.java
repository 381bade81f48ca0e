/*
 * Each of the four public verb methods makes one call to execute. execute builds the URI from the
 * given URL, an optional path suffix and URL-encoded query pairs, writes any body as JSON with the
 * shared mapper, sends the request synchronously on the shared client and reads the reply into the
 * requested class. The mapper and client are static and built once, so every call uses the same
 * JSON rules and connect timeout. setBaseURL only stores the URL in the ServiceContext singleton;
 * the verb methods take full URLs and do not read it.
 */
package com.norrito.taf.common.httpclient;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.norrito.taf.common.service.ServiceContext;
import com.norrito.taf.common.service.TafCommonException;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the JSON requests of the library to the TAF service and reads its JSON answers.
 * A failed connection or a non-2xx answer is a {@link TafCommonException}; an empty answer gives null.
 */
public final class HttpClientManager {

	private static final Logger LOG = LoggerFactory.getLogger(HttpClientManager.class);

	/**
	 * Joda types are handled by the module, null fields are left out of request bodies, and
	 * unknown reply fields are ignored instead of failing the read.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new JodaModule())
			.setSerializationInclusion(JsonInclude.Include.NON_NULL)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * Only connecting is bounded, at 10 seconds; no request timeout is set, so send waits for the
	 * whole reply.
	 */
	private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	private HttpClientManager() {
	}

	/**
	 * Stores the base URL of the TAF service that the URLManager builds the calls on.
	 */
	public static void setBaseURL(String baseURL) {
		ServiceContext.getInstance().setTafBaseUrl(baseURL);
	}

	public static Object httpClientExecutionGET(String url, Map<String, String> queryParam, String pathParam,
			Map<String, String> headers, Class<?> responseClass) {
		// GET is the only verb here that passes caller headers.
		return execute("GET", url, pathParam, queryParam, headers, null, null, responseClass);
	}

	public static Object httpClientExecutionPOST(String url, Map<String, String> queryParam, Class<?> requestClass,
			Object body, Class<?> responseClass) {
		return execute("POST", url, null, queryParam, null, requestClass, body, responseClass);
	}

	public static void httpClientExecutionPUT(String url, String pathParam, Map<String, String> queryParam,
			Class<?> requestClass, Object body) {
		// No response class is given, so any reply body is dropped and only the status is checked.
		execute("PUT", url, pathParam, queryParam, null, requestClass, body, null);
	}

	public static Object httpClientExecutionDELETE(String url, Map<String, String> queryParam, Class<?> responseClass) {
		return execute("DELETE", url, null, queryParam, null, null, null, responseClass);
	}

	private static Object execute(String method, String url, String pathParam, Map<String, String> queryParam,
			Map<String, String> headers, Class<?> requestClass, Object body, Class<?> responseClass) {
		StringBuilder uri = new StringBuilder(url);
		if (pathParam != null) {
			uri.append(pathParam);
		}
		if (queryParam != null && !queryParam.isEmpty()) {
			// Keys and values are form-encoded in UTF-8 in map iteration order, e.g. {"a b":
			// "x&y"} gives "?a+b=x%26y".
			uri.append('?').append(queryParam.entrySet().stream()
					.map(e -> encode(e.getKey()) + "=" + encode(e.getValue())).collect(Collectors.joining("&")));
		}
		LOG.debug("{} {}", method, uri);
		try {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(uri.toString()))
					.header("Accept", "application/json");
			if (headers != null) {
				headers.forEach(request::header);
			}
			if (body != null) {
				// writerFor(requestClass) makes the declared class, not the runtime class of body,
				// drive serialisation.
				request.header("Content-Type", "application/json").method(method,
						HttpRequest.BodyPublishers.ofByteArray(MAPPER.writerFor(requestClass).writeValueAsBytes(body)));
			} else {
				request.method(method, HttpRequest.BodyPublishers.noBody());
			}
			HttpResponse<byte[]> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
			// Integer division maps 200 to 299 onto 2, so any other status, 3xx included, throws
			// without the reply body being read.
			if (response.statusCode() / 100 != 2) {
				throw new TafCommonException(method + " " + uri + " answered " + response.statusCode());
			}
			if (responseClass == null || response.body().length == 0) {
				return null;
			}
			return MAPPER.readValue(response.body(), responseClass);
		} catch (IOException | IllegalArgumentException e) {
			throw new TafCommonException(e);
		} catch (InterruptedException e) {
			// The interrupt flag is restored before rethrowing so callers up the stack can still
			// see the interruption.
			Thread.currentThread().interrupt();
			throw new TafCommonException(e);
		}
	}

	private static String encode(String value) {
		// A null value is sent as empty, so {"k": null} gives "k=".
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}
}
