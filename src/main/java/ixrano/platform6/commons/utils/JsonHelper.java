/*
 * Extends Jackson's ObjectMapper so that the platform shares one mapper, configured once, whose
 * reads and writes throw unchecked exceptions. The two convenience overloads of readValue resolve
 * their target to a JavaType and pass through the third, so that every read shares the same
 * handling of failures.
 */
package ixrano.platform6.commons.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The platform's shared JSON mapper. Unknown properties are ignored, so a bean reads any row, and
 * a malformed text fails with an unchecked IllegalArgumentException.
 */
public class JsonHelper extends ObjectMapper {

	private static final long serialVersionUID = 1L;

	/**
	 * Built eagerly at class load; an ObjectMapper may be shared between threads once its
	 * configuration is done.
	 */
	private static final JsonHelper INSTANCE = new JsonHelper();

	private JsonHelper() {
		configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public static JsonHelper getInstance() {
		return INSTANCE;
	}

	@Override
	public <T> T readValue(String content, Class<T> valueType) {
		// Goes through the JavaType overload, so a failure here is wrapped the same way as any
		// other read.
		return readValue(content, getTypeFactory().constructType(valueType));
	}

	@Override
	public <T> T readValue(String content, TypeReference<T> valueTypeRef) {
		return readValue(content, getTypeFactory().constructType(valueTypeRef));
	}

	@Override
	public <T> T readValue(String content, JavaType valueType) {
		try {
			return super.readValue(content, valueType);
		} catch (JsonProcessingException e) {
			// The original message has no location in the text; the cause is kept so the position
			// can still be found.
			throw new IllegalArgumentException(e.getOriginalMessage(), e);
		}
	}

	@Override
	public String writeValueAsString(Object value) {
		try {
			return super.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e.getOriginalMessage(), e);
		}
	}
}
