/*
 * Writes grid rows into an .xlsx workbook. write asks the subclass for rows(), works out the
 * columns through headers, then builds a single sheet with one title row and one row per data row,
 * and streams the workbook to the given output. An IFormatField, when set, turns each cell's value
 * into text; otherwise the row's value is written as text.
 */
package ixrano.platform6.core.excel.export;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.excel.export.entity.DataGridHeader;
import ixrano.platform6.core.excel.export.inf.IFormatField;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * An export of grid rows to an .xlsx workbook, which the "excel.down" view writes: one sheet, a
 * title row, then a row per grid row (numbered first when hasRowNum). The columns are the grid's
 * (dataGridHeaders: the JSON of its columns, [{field,title},...] or [[...]]), else the rows' fields,
 * less the fields of unexportColumn (comma separated).
 */
public abstract class ExcelExport {

	private String fileName;
	private String sheetName;
	private boolean hasRowNum;
	private String unexportColumn;
	private String dataGridHeaders;
	private IFormatField formatField;

	/** The rows to export. */
	protected abstract Collection<Map<String, Object>> rows();

	public void write(OutputStream out) throws IOException {
		Collection<Map<String, Object>> rows = rows();
		List<DataGridHeader> headers = headers(rows);
		// When row numbers are on, every grid column moves right by one, so column c goes into
		// cell c + 1.
		int first = hasRowNum ? 1 : 0;
		try (XSSFWorkbook book = new XSSFWorkbook()) {
			XSSFSheet sheet = book.createSheet(sheetName);
			Row title = sheet.createRow(0);
			if (hasRowNum) {
				// The title of the row-number column.
				title.createCell(0).setCellValue("序号");
			}
			for (int c = 0; c < headers.size(); c++) {
				title.createCell(first + c).setCellValue(headers.get(c).getTitle());
			}
			// ++r puts the first data row in sheet row 1, just under the title, and numbers it 1;
			// the third data row goes into sheet row 3 and shows 3.
			int r = 0;
			for (Map<String, Object> data : rows) {
				Row row = sheet.createRow(++r);
				if (hasRowNum) {
					row.createCell(0).setCellValue(r);
				}
				for (int c = 0; c < headers.size(); c++) {
					String field = headers.get(c).getField();
					Object value = formatField != null ? formatField.formatField(headers.get(c), data, field) : data.get(field);
					// Every cell is written as a string, and a null value becomes an empty cell.
					row.createCell(first + c).setCellValue(value == null ? "" : String.valueOf(value));
				}
			}
			// Writes to the caller's stream, which is left open; try-with-resources closes only
			// the workbook.
			book.write(out);
		}
	}

	private List<DataGridHeader> headers(Collection<Map<String, Object>> rows) {
		List<DataGridHeader> headers = new ArrayList<>();
		if (dataGridHeaders != null && !dataGridHeaders.trim().isEmpty()) {
			JsonNode columns = JsonHelper.getInstance().readValue(dataGridHeaders, JsonNode.class);
			// For nested headers such as [[{"field":"a"}],[...]], only the first inner array gives
			// the columns; a flat [{"field":"a"}] is taken as it is.
			for (JsonNode column : columns.path(0).isArray() ? columns.get(0) : columns) {
				// A column without a title is titled with its field: {"field":"a"} becomes the
				// column a titled "a".
				headers.add(new DataGridHeader(column.path("field").asText(), column.path("title").asText(column.path("field").asText())));
			}
		} else {
			// Insertion order keeps the fields in the order they first appear across the rows,
			// without duplicates.
			Set<String> fields = new LinkedHashSet<>();
			rows.forEach(row -> fields.addAll(row.keySet()));
			fields.forEach(field -> headers.add(new DataGridHeader(field, field)));
		}
		// The split does not trim, so "a, b" leaves out the field "a" and the field " b", but not
		// "b".
		List<String> unexported = Arrays.asList(String.valueOf(unexportColumn).split(","));
		headers.removeIf(header -> unexported.contains(header.getField()));
		return headers;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public void setHasRowNum(boolean hasRowNum) {
		this.hasRowNum = hasRowNum;
	}

	public void setUnexportColumn(String unexportColumn) {
		this.unexportColumn = unexportColumn;
	}

	public void setDataGridHeaders(String dataGridHeaders) {
		this.dataGridHeaders = dataGridHeaders;
	}

	public void setFormatField(IFormatField formatField) {
		this.formatField = formatField;
	}
}
