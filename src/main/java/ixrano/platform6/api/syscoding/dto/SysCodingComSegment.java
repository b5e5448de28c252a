/*
 * A serializable bean describing one common coding segment, holding only data with plain
 * accessors; the listed values of a segment are SysCodingComSegmentValues beans whose segmentId
 * holds this id.
 */
package ixrano.platform6.api.syscoding.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A common coding segment: a named part of a code, of a fixed length, whose values are listed.
 */
public class SysCodingComSegment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String segmentName;
	/**
	 * A BigDecimal rather than an int, so a caller that needs a character count must convert it,
	 * for example with intValue(); it is null when unset.
	 */
	private BigDecimal segmentLength;
	private String sysApplicationId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSegmentName() {
		return segmentName;
	}

	public void setSegmentName(String segmentName) {
		this.segmentName = segmentName;
	}

	public BigDecimal getSegmentLength() {
		return segmentLength;
	}

	public void setSegmentLength(BigDecimal segmentLength) {
		this.segmentLength = segmentLength;
	}

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}
}
