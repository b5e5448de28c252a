/*
 * A Spring MVC view that ExcelViewResolve can return by key; its rendering adds nothing to the
 * response.
 */
package ixrano.platform6.core.excel.web.servlet.view;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.view.AbstractView;

/**
 * The download view for a file.
 */
public class DownloadFileView extends AbstractView {

	@Override
	protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
	}
}
