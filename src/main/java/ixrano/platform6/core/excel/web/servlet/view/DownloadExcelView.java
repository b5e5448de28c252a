/*
 * Streams the model's ExcelExport as an .xlsx attachment, with the file name encoded so non-ASCII
 * characters survive.
 */
package ixrano.platform6.core.excel.web.servlet.view;

import ixrano.platform6.core.excel.export.ExcelExport;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.view.AbstractView;

/**
 * The download view for an Excel export: writes the model's "export" (an ExcelExport) as the
 * attachment &lt;fileName&gt;.xlsx.
 */
public class DownloadExcelView extends AbstractView {

	@Override
	protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The model must hold an ExcelExport under "export"; anything else fails with a cast or
		// null-pointer exception.
		ExcelExport export = (ExcelExport) model.get("export");
		response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		// URLEncoder turns spaces into "+", which the filename* parameter would not read as a
		// space, so spaces become %20: "a b" gives a%20b.xlsx.
		response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''"
				+ URLEncoder.encode(export.getFileName() + ".xlsx", StandardCharsets.UTF_8).replace("+", "%20"));
		export.write(response.getOutputStream());
	}
}
