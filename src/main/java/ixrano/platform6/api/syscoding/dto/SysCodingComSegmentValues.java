/*
 * A serializable bean for one listed segment value and its readable name, with plain accessors and
 * no checks.
 */
package ixrano.platform6.api.syscoding.dto;

import java.io.Serializable;

/**
 * One value of a common coding segment, with its name.
 */
public class SysCodingComSegmentValues implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Holds the id of the SysCodingComSegment the value belongs to; segmentValue is the value
	 * itself and segmentValueName is its name.
	 */
	private String segmentId;
	private String segmentValue;
	private String segmentValueName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSegmentId() {
		return segmentId;
	}

	public void setSegmentId(String segmentId) {
		this.segmentId = segmentId;
	}

	public String getSegmentValue() {
		return segmentValue;
	}

	public void setSegmentValue(String segmentValue) {
		this.segmentValue = segmentValue;
	}

	public String getSegmentValueName() {
		return segmentValueName;
	}

	public void setSegmentValueName(String segmentValueName) {
		this.segmentValueName = segmentValueName;
	}
}
