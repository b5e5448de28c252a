/*
 * Keeps the backend's menus, sorted by order, and their translations in memory and answers menu
 * queries from them; each menu it returns is a copy named in the current language with hasChild
 * set. The tree with grant marks comes from a REST call. Permitted menus are found by walking up
 * the parent chain from each menu that SysResourceAPI allows. Layout templates are read from the
 * classpath XML files on every call.
 */
package ixrano.platform6.api.sysmenu.impl;

import ixrano.platform6.api.portal.dto.LayoutModel;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysmenu.dto.SysMenuTl;
import ixrano.platform6.api.sysmenu.dto.SysMenuVo;
import ixrano.platform6.api.sysresource.SysResourceAPI;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.core.cache.BackendCache;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ws.rs.core.GenericType;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * A cache of the backend's menus and their names. The portal's layout templates are the files
 * portal/layout/*.xml of the classpath: &lt;layout name=".."&gt; with rows of &lt;column id=".." width=".."/&gt;.
 */
@Service
public class SysMenuAPImpl extends BackendCache implements SysMenuAPI {

	@Autowired
	private SysResourceAPI sysResourceAPI;

	/**
	 * load replaces this whole and keeps it sorted by orderBy, so every stream from find sees the
	 * menus in order.
	 */
	private volatile List<SysMenu> menus;
	private volatile List<SysMenuTl> names;

	public SysMenuAPImpl() {
		super("SysMenu", "SysMenuTl");
	}

	@Override
	protected void load() {
		List<SysMenu> all = loadAll("SysMenu", SysMenu.class);
		// Sorted before it is published to the field, so readers never see an unsorted list; null
		// orders go last.
		all.sort(Comparator.comparing(SysMenu::getOrderBy, Comparator.nullsLast(Comparator.naturalOrder())));
		menus = all;
		names = loadAll("SysMenuTl", SysMenuTl.class);
	}

	private Stream<SysMenu> find(Predicate<SysMenu> test) {
		fresh();
		return menus.stream().filter(test);
	}

	/** A copy of the menu named in the current user's language, telling whether menus are under it. */
	private SysMenu copy(SysMenu menu) {
		SysMenu copy = JsonHelper.getInstance().convertValue(menu, SysMenu.class);
		SysMenuTl name = getSysMenusTlById(menu.getId(), SessionHelper.getCurrentLanguageCode());
		// Any name the cached record held is replaced. Without a translation in the current
		// language, the copy's name is null.
		copy.setName(name == null ? null : name.getName());
		copy.setMenuName(copy.getName());
		// Counts children in every application and org, because getSubSysMenusSize matches on the
		// parent id alone.
		copy.setHasChild(getSubSysMenusSize(menu.getId()) > 0);
		return copy;
	}

	@Override
	public SysMenu getSysMenuById(String id) {
		return find(menu -> menu.getId().equals(id)).findFirst().map(this::copy).orElse(null);
	}

	@Override
	public SysMenuTl getSysMenusTlById(String menuId, String languageCode) {
		fresh();
		for (SysMenuTl name : names) {
			// There is no fallback language: if no row has both values, the result is null.
			if (name.getSysMenuId().equals(menuId) && name.getSysLanguageCode().equals(languageCode)) {
				return name;
			}
		}
		return null;
	}

	@Override
	public List<SysMenu> getSubSysMenus(String parentId, String appId, String orgId) {
		// orgId is compared with Objects.equals, so it may be null. parentId and appId are
		// dereferenced, so they must not be null.
		return find(menu -> parentId.equals(menu.getParentId()) && appId.equals(menu.getSysApplicationId()) && Objects.equals(orgId, menu.getOrgIdentity()))
				.map(this::copy).collect(Collectors.toList());
	}

	@Override
	public int getSubSysMenusSize(String parentId) {
		return (int) find(menu -> parentId.equals(menu.getParentId())).count();
	}

	@Override
	public SysMenu getSysMenuByCode(String code, String appId) {
		return find(menu -> code.equals(menu.getCode()) && appId.equals(menu.getSysApplicationId())).findFirst().map(this::copy).orElse(null);
	}

	@Override
	public List<TreeNode> recurgetSysMenuInfoByParentId(String orgIdentity, String appId, String parentId, Integer level, String targetType, String targetId) {
		// The path segments are, in order: level, parent id, application id, current language,
		// org. The tree comes back named in the current language.
		String url = RestClientConfig.getRestHost("sysmenu") + "/api/platform6/sysmenu/SysMenu/getSysMenuByParentId/" + level + "/" + parentId + "/" + appId + "/"
				+ SessionHelper.getCurrentLanguageCode() + "/" + orgIdentity + "/v1";
		List<TreeNode> nodes = RestClient.doGet(url, new GenericType<ResponseMsg<List<TreeNode>>>() {
		}).getResponseBody();
		// Marks nodes only when both target values have text; otherwise, or when the body is null,
		// the nodes are returned untouched.
		if (nodes != null && StringUtils.hasText(targetType) && StringUtils.hasText(targetId)) {
			mark(nodes, sysResourceAPI.getGrantedResourceIds(targetType, targetId));
		}
		return nodes;
	}

	private static void mark(List<TreeNode> nodes, Set<String> granted) {
		for (TreeNode node : nodes) {
			// Every node at every depth gets checked set to true or false, by whether its id is in
			// the granted set.
			node.getAttributes().put("checked", granted.contains(node.getId()));
			mark(node.getChildren(), granted);
		}
	}

	@Override
	public List<SysMenuVo> getAllSubObjectInPermisson(String appId, String orgIdentity, String userId, String languageCode, boolean defaultGranted, String parentId) {
		Predicate<String> permission = sysResourceAPI.getPermission(userId, defaultGranted);
		// The menus of this application and org, keyed by id in orderBy order; a repeated id keeps
		// the first menu.
		Map<String, SysMenu> own = find(menu -> appId.equals(menu.getSysApplicationId()) && Objects.equals(orgIdentity, menu.getOrgIdentity()))
				.collect(Collectors.toMap(SysMenu::getId, menu -> menu, (a, b) -> a, LinkedHashMap::new));
		Set<String> permitted = new HashSet<>();
		for (SysMenu menu : own.values()) {
			if (permission.test(menu.getId())) {
				// Adds the permitted menu, then each ancestor found in own. It stops at a parent
				// outside own, such as "-1", or at an id already added. E.g. with A over B over C,
				// permitting C adds C, B and A; permitting B afterwards stops at once, since B is
				// already there.
				for (SysMenu up = menu; up != null && permitted.add(up.getId()); up = own.get(up.getParentId())) {
				}
			}
		}
		// Ancestors are kept, so a menu the user may not use still appears when a menu below it is
		// permitted.
		return own.values().stream().filter(menu -> permitted.contains(menu.getId()) && (parentId == null || parentId.equals(menu.getParentId()))).map(menu -> {
			// The copy carries the current-language name; the lines below replace it with the
			// languageCode name only when one exists.
			SysMenuVo vo = JsonHelper.getInstance().convertValue(copy(menu), SysMenuVo.class);
			SysMenuTl name = getSysMenusTlById(menu.getId(), languageCode);
			if (name != null) {
				vo.setName(name.getName());
				vo.setMenuName(name.getName());
			}
			return vo;
		}).collect(Collectors.toList());
	}

	@Override
	public List<LayoutModel> getLayoutModelList(String layoutFileName) {
		for (List<LayoutModel> layout : getAllLayoutModelList()) {
			// Each entry is a list of one, so get(0) is its template. The name must match in full,
			// including ".xml".
			if (layout.get(0).getFileName().equals(layoutFileName)) {
				return layout;
			}
		}
		return new ArrayList<>();
	}

	@Override
	public List<List<LayoutModel>> getAllLayoutModelList() {
		List<List<LayoutModel>> list = new ArrayList<>();
		try {
			// classpath*: gathers matching files from every classpath root, so two roots holding
			// the same file name give two entries.
			for (Resource file : new PathMatchingResourcePatternResolver().getResources("classpath*:portal/layout/*.xml")) {
				LayoutModel layout = new LayoutModel();
				layout.setFileName(file.getFilename());
				// E.g. "main.xml" gives the layout id "main".
				layout.setLayoutId(file.getFilename().replace(".xml", ""));
				layout.setLayouts(new ArrayList<>());
				try (InputStream in = file.getInputStream()) {
					Element root = SAXReader.createDefault().read(in).getRootElement();
					layout.setLayoutName(root.attributeValue("name"));
					for (Element row : root.elements("row")) {
						// Keeps columns in file order; a repeated id keeps its first position and
						// takes the last width.
						LinkedHashMap<String, String> columns = new LinkedHashMap<>();
						for (Element column : row.elements("column")) {
							columns.put(column.attributeValue("id"), column.attributeValue("width"));
						}
						layout.getLayouts().add(columns);
					}
				}
				list.add(Collections.singletonList(layout));
			}
		} catch (IOException | DocumentException e) {
			// One unreadable or malformed file fails the whole call.
			throw new IllegalStateException("the portal layouts cannot be read", e);
		}
		// List.sort is stable, so files with the same name keep their discovery order, and
		// getLayoutModelList returns the first of them.
		list.sort(Comparator.comparing(layout -> layout.get(0).getFileName()));
		return list;
	}
}
