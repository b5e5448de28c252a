/*
 * Exports rows that server code fetched and handed over through setData.
 */
package ixrano.platform6.core.excel.export;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * An export of rows the server fetched.
 */
public class ServerExcelExport extends ExcelExport {

	private Collection<Map<String, Object>> data;

	public void setData(Collection<Map<String, Object>> data) {
		this.data = data;
	}

	@Override
	protected Collection<Map<String, Object>> rows() {
		// With no data set, the workbook has only the title row.
		return data == null ? Collections.emptyList() : data;
	}
}
