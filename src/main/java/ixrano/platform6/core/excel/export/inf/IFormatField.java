package ixrano.platform6.core.excel.export.inf;

import ixrano.platform6.core.excel.export.entity.DataGridHeader;

import java.util.Map;

/**
 * Turns the value of a field of an exported row into the text of its cell.
 */
public interface IFormatField {

	String formatField(DataGridHeader header, Map<String, Object> data, String field);
}
