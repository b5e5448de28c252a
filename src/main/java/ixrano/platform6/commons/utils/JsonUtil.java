package ixrano.platform6.commons.utils;

import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Reads the JSON that the pages post into maps and lists of maps.
 */
public class JsonUtil {

	public static Map<String, Object> parseJSON2Map(String json) {
		return JsonHelper.getInstance().readValue(json, new TypeReference<Map<String, Object>>() {});
	}

	public static List<Map<String, Object>> parseJSON2List(String json) {
		return JsonHelper.getInstance().readValue(json, new TypeReference<List<Map<String, Object>>>() {});
	}
}
