package ixrano.platform6.api.sysmenu.dto;

import java.util.Comparator;

/**
 * A menu with its name in one language, as the lists show it; sorted by its order.
 */
public class SysMenuVo extends SysMenu implements Comparable<SysMenuVo> {

	private static final long serialVersionUID = 1L;

	@Override
	public int compareTo(SysMenuVo other) {
		return Comparator.nullsLast(Comparator.<Long>naturalOrder()).compare(getOrderBy(), other.getOrderBy());
	}
}
