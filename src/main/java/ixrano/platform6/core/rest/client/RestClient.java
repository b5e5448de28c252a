/*
 * Sends requests to the backend REST services and turns each reply into the caller's GenericType.
 * doGet and doPost only build the request; send runs it on one shared HttpClient and reads the
 * JSON body. Every failure goes through failure. That covers a JSON error in the body, a network
 * error, a timeout or any status but 200. The caller then gets either an exception or, when it
 * asked for a ResponseMsg, a ResponseMsg with retCode "500".
 */
package ixrano.platform6.core.rest.client;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls the backend REST services. The body goes as JSON and the reply is read into the
 * GenericType; a call that fails comes back as a ResponseMsg whose retCode is not "200".
 */
public class RestClient {

	private static final Logger log = LoggerFactory.getLogger(RestClient.class);

	/**
	 * The 10-second limit covers only opening the connection; the 60-second limit in send covers
	 * the whole request.
	 */
	private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	public static <T> T doGet(String url, GenericType<T> type) {
		return send(HttpRequest.newBuilder(URI.create(url)).GET(), url, type);
	}

	public static <T> T doPost(String url, Object body, GenericType<T> type) {
		try {
			// The body is turned into JSON before any request is built, so a body that cannot be
			// written ends in failure without a call.
			String json = JsonHelper.getInstance().writeValueAsString(body);
			return send(HttpRequest.newBuilder(URI.create(url))
					.header("Content-Type", "application/json;charset=UTF-8")
					.POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8)), url, type);
		} catch (Exception e) {
			return failure(url, e, type);
		}
	}

	private static <T> T send(HttpRequest.Builder request, String url, GenericType<T> type) {
		try {
			HttpResponse<String> response = CLIENT.send(request.timeout(Duration.ofSeconds(60)).build(),
					HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			// Any other status, even another 2xx, counts as a failure; its message is, for
			// example, "HTTP 404".
			if (response.statusCode() != 200) {
				return failure(url, new IllegalStateException("HTTP " + response.statusCode()), type);
			}
			JsonHelper json = JsonHelper.getInstance();
			return json.readValue(response.body(), json.getTypeFactory().constructType(type.getType()));
		} catch (Exception e) {
			return failure(url, e, type);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T failure(String url, Exception e, GenericType<T> type) {
		log.error("REST call failed: " + url, e);
		// A 404 read into GenericType<ResponseMsg<X>> comes back as retCode "500" with errorDesc
		// "HTTP 404"; read into any other type it is thrown.
		if (type.getRawType() != ResponseMsg.class) {
			throw new IllegalStateException("REST call failed: " + url, e);
		}
		// The unchecked cast matches T, because the raw type was just checked to be ResponseMsg.
		return (T) new ResponseMsg<Object>("500", e.getMessage());
	}
}
