/*
 * Configures the web MVC layer: it scans only controller and ConfigurationMVC-annotated classes,
 * pulls in matching XML bean files, and registers view resolvers, a locale resolver and support
 * beans. The two view resolvers are chained by order, so the download resolver (order 0) is
 * consulted before the JSP resolver (order 1). Static files are served under a prefix that
 * ResourcePathExposer generates at startup, so addResourceHandlers needs that bean to be
 * initialized first.
 */
package ixrano.platform6.modules.system.configmvc;

import ixrano.platform6.api.syspermissionresource.permissionanalysis.core.DataAccessAnalyze;
import ixrano.platform6.core.annotation.ConfigurationMVC;
import ixrano.platform6.core.excel.web.servlet.view.DownloadByteBody;
import ixrano.platform6.core.excel.web.servlet.view.DownloadExcelView;
import ixrano.platform6.core.excel.web.servlet.view.DownloadFileView;
import ixrano.platform6.core.excel.web.servlet.view.ExcelViewResolve;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.ImportResource;
import org.springframework.stereotype.Controller;
import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;
import org.springframework.web.servlet.view.InternalResourceViewResolver;
import org.springframework.web.servlet.view.JstlView;

@Configuration
@EnableWebMvc
@EnableAspectJAutoProxy
@ImportResource(value = {"classpath*:/configuration/spring/spring-web-*.xml"})
@ComponentScan(basePackages = {"ixrano"}, useDefaultFilters = false, includeFilters = {
		@ComponentScan.Filter(type = FilterType.ANNOTATION, value = Controller.class),
		@ComponentScan.Filter(type = FilterType.ANNOTATION, value = ConfigurationMVC.class)},
		excludeFilters = {@ComponentScan.Filter(type = FilterType.ANNOTATION, value = Service.class),
				@ComponentScan.Filter(type = FilterType.ANNOTATION, value = Repository.class),
				@ComponentScan.Filter(type = FilterType.REGEX, pattern = "ixrano.platform6.core.config.CoreConfiguration")})
public class IxranoMvcConfig extends WebMvcConfigurerAdapter {
	
	@Value("${platform.default.upload.fileSizeLimit}")
	public String defaultUpLoadFileSizeLimit;

	@Override
	public void addResourceHandlers(ResourceHandlerRegistry registry) {
		registry.addResourceHandler(resourcePathExposer().getResourceRoot() + "/**")
			    .addResourceLocations("/")
			    .setCachePeriod(31536000);
		super.addResourceHandlers(registry);
	}

	@Bean
	public ResourcePathExposer resourcePathExposer() {
		return new ResourcePathExposer();
	}

	@Bean
	public InternalResourceViewResolver internalResourceViewResolver() {
		// View names get a leading / and a .jsp suffix and are rendered through JSTL, so a
		// controller's name a/b/roleAdd resolves to /a/b/roleAdd.jsp.
		InternalResourceViewResolver jspView = new InternalResourceViewResolver();
		jspView.setOrder(1);
		jspView.setCache(true);
		jspView.setPrefix("/");
		jspView.setSuffix(".jsp");
		jspView.setViewClass(JstlView.class);
		return jspView;
	}

	@Bean
	public SpringMvcFactoryInitializer springMVCFactory() {
		return new SpringMvcFactoryInitializer();
	}

	@Bean
	public ExcelViewResolve excelViewResolve() {
		ExcelViewResolve excelViewResolve = new ExcelViewResolve();
		// Order 0 puts this resolver ahead of the JSP resolver (order 1) in the chain.
		excelViewResolve.setOrder(0); 
		excelViewResolve.setChartSuffix(".down");
		excelViewResolve.setCache(true);

		// The keys excel, file and byte select among the three download view beans. Calling their
		// @Bean methods here yields the same singletons the container registers.
		Map<String, View> mapView = new HashMap();

		mapView.put("excel", downloadExcelView());
		mapView.put("file", downloadFileView());
		mapView.put("byte", downloadByteBody());

		excelViewResolve.setMapView(mapView);
		return excelViewResolve;
	}

	@Bean(name = "downloadExcelView")
	public DownloadExcelView downloadExcelView() {
		return new DownloadExcelView();
	}

	@Bean(name = "downloadFileView")
	public DownloadFileView downloadFileView() {
		return new DownloadFileView();
	}

	@Bean
	public DownloadByteBody downloadByteBody() {
		return new DownloadByteBody();
	}

	@Bean
	public SessionLocaleResolver sessionLocaleResolver() {
		return new SessionLocaleResolver();
	}

	@Bean
	public DataAccessAnalyze dataAccessAnalyze() {
		return new DataAccessAnalyze();
	}

}
