package ixrano.platform6.core.excel.web.servlet.view;

import java.util.Locale;
import java.util.Map;

import org.springframework.core.Ordered;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.view.AbstractCachingViewResolver;

/**
 * Resolves a view name "&lt;key&gt;&lt;chartSuffix&gt;" (e.g. "excel.down") to the download view
 * registered under the key; any other name is left to the next resolver.
 */
public class ExcelViewResolve extends AbstractCachingViewResolver implements Ordered {

	private int order = Ordered.LOWEST_PRECEDENCE;
	private String chartSuffix;
	private Map<String, View> mapView;

	@Override
	protected View loadView(String viewName, Locale locale) {
		if (chartSuffix == null || !viewName.endsWith(chartSuffix)) {
			return null;
		}
		return mapView.get(viewName.substring(0, viewName.length() - chartSuffix.length()));
	}

	@Override
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setChartSuffix(String chartSuffix) {
		this.chartSuffix = chartSuffix;
	}

	public void setMapView(Map<String, View> mapView) {
		this.mapView = mapView;
	}
}
