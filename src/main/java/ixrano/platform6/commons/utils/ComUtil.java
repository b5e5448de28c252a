package ixrano.platform6.commons.utils;

import java.util.UUID;

/**
 * Small helpers shared by the controllers.
 */
public class ComUtil {

	/** The view that shows a page: the page itself, as this program ships no project-specific override. */
	public static String getExtView(String viewPath) {
		return viewPath;
	}

	/** A new primary key. */
	public static String getId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The page number a grid asks for, 1 when it asks for none. */
	public static int getPageNo(String page) {
		return page == null || page.trim().isEmpty() ? 1 : Integer.parseInt(page.trim());
	}

	/** The page size a grid asks for, 10 when it asks for none. */
	public static int getPageSize(String rows) {
		return rows == null || rows.trim().isEmpty() ? 10 : Integer.parseInt(rows.trim());
	}
}
