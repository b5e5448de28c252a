package ixrano.platform6.commons.utils;

import java.util.Map;

import org.springframework.beans.BeanUtils;

import com.fasterxml.jackson.databind.JsonMappingException;

/**
 * Fills beans from other beans and from the maps that the pages post.
 */
public class PojoUtil {

	/** Copies the properties of src that dest has into dest. */
	public static void copyProperties(Object dest, Object src) {
		BeanUtils.copyProperties(src, dest);
	}

	/** Sets the bean's properties from the map's entries of the same names; answers the bean. */
	public static <T> T Map2Pojo(Map<String, Object> map, T target) {
		try {
			return JsonHelper.getInstance().updateValue(target, map);
		} catch (JsonMappingException e) {
			throw new IllegalArgumentException(e.getOriginalMessage(), e);
		}
	}
}
