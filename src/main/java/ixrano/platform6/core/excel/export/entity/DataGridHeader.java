package ixrano.platform6.core.excel.export.entity;

/**
 * A column of an exported grid: the field of the rows it shows and its title.
 */
public class DataGridHeader {

	private final String field;
	private final String title;

	public DataGridHeader(String field, String title) {
		this.field = field;
		this.title = title;
	}

	public String getField() {
		return field;
	}

	public String getTitle() {
		return title;
	}
}
