package ixrano.platform6.core.web;

import ixrano.platform6.core.annotation.ConfigurationMVC;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Writes the String answers of @ResponseBody handlers in UTF-8 (Spring's default is ISO-8859-1),
 * so that their Chinese texts reach the page.
 */
@ConfigurationMVC
public class Utf8StringBodies implements WebMvcConfigurer {

	@Override
	public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
		for (HttpMessageConverter<?> converter : converters) {
			if (converter instanceof StringHttpMessageConverter) {
				((StringHttpMessageConverter) converter).setDefaultCharset(StandardCharsets.UTF_8);
			}
		}
	}
}
