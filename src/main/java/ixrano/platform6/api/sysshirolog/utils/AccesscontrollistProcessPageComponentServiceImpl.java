package ixrano.platform6.api.sysshirolog.utils;

import ixrano.platform6.api.sysresource.dto.SysResource;
import ixrano.platform6.core.spring.SpringFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

import org.springframework.web.context.WebApplicationContext;

/**
 * The page scan: the grantable components of a page (a JSP of the web root; ".jsp" is added to a
 * url without it) are its elements marked data-component="key", named by their title attribute
 * (the data grids, marked data-datagrid, are read the same way).
 */
public class AccesscontrollistProcessPageComponentServiceImpl {

	public static final AccesscontrollistProcessPageComponentServiceImpl instance = new AccesscontrollistProcessPageComponentServiceImpl();

	private static final Pattern TITLE = Pattern.compile("\\stitle=\"([^\"]*)\"");

	private static String jsp(String pageUrl) {
		String page = SecurityUtil.buildSimpleUrl(pageUrl);
		return "/" + (page.endsWith(".jsp") ? page : page + ".jsp");
	}

	private static ServletContext web() {
		return ((WebApplicationContext) SpringFactory.getApplicationContext()).getServletContext();
	}

	/** Whether the page is a JSP of the web root. */
	public boolean checkUrl(String pageUrl) {
		try {
			return web().getResource(jsp(pageUrl)) != null;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	/**
	 * The elements of the page marked with the attribute: for each, its mark (the attribute's value)
	 * and its name (its title attribute, else the mark); none when the page is not there.
	 */
	public List<String[]> getMarks(String pageUrl, String attribute) {
		List<String[]> marks = new ArrayList<>();
		try (InputStream in = web().getResourceAsStream(jsp(pageUrl))) {
			Matcher mark = Pattern.compile("<[^>]*\\s" + attribute + "=\"([^\"]+)\"[^>]*>").matcher(in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
			while (mark.find()) {
				Matcher title = TITLE.matcher(mark.group());
				marks.add(new String[] {mark.group(1), title.find() ? title.group(1) : mark.group(1)});
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return marks;
	}

	/** The components the page marks, as new COMPONENT resources of the application (a new list). */
	public List<SysResource> getPageComponent(String pageUrl, String appId) {
		List<SysResource> components = new ArrayList<>();
		for (String[] mark : getMarks(pageUrl, "data-component")) {
			SysResource component = new SysResource();
			component.setType("COMPONENT");
			component.setKey(mark[0]);
			component.setName(mark[1]);
			component.setValue(SecurityUtil.buildSimpleUrl(pageUrl));
			component.setSysApplicationId(appId);
			components.add(component);
		}
		return components;
	}
}
