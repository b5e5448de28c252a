package ixrano.platform6.core.excel.export;

import ixrano.platform6.commons.utils.JsonHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * An export of the rows the page sends: data is their JSON array.
 */
public class CilentExcelExport extends ExcelExport {

	private String data;

	public void setData(String data) {
		this.data = data;
	}

	@Override
	protected Collection<Map<String, Object>> rows() {
		return data == null || data.trim().isEmpty() ? Collections.emptyList()
				: JsonHelper.getInstance().readValue(data, new TypeReference<List<Map<String, Object>>>() {});
	}
}
