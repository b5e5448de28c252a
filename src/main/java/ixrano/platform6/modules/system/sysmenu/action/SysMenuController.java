/*
 * Serves the system menu tree management pages and the requests those pages make, for a chosen
 * application and language. Page handlers fill a ModelAndView and set a base url
 * "platform/sysmenu/{appId}/{language}" that the view uses to call the other mappings here. Most
 * data handlers forward to a remote menu REST service at the "sysmenu" host plus _REST_URL, an
 * operation name and "v1". They treat retCode "200" as success and otherwise log the error, then
 * either put it in the model or return null. Some reads go straight through the injected
 * SysMenuAPI, SysLookupAPI and SysApplicationAPI, and menu and resource saves return a TreeNode
 * under "data" for the page's tree.
 */
package ixrano.platform6.modules.system.sysmenu.action;

import ixrano.platform6.api.application.SysApplicationAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysmenu.dto.SysMenuTl;
import ixrano.platform6.api.sysmenu.dto.SysMenuVo;
import ixrano.platform6.api.syspermissionresource.permissionanalysis.annotation.GrantSysCom;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.core.properties.PlatformConstant.OpResult;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.web.IxranoResponseBody;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Every mapping below sits under "sysmenu", so the manager page, for example, is reached at
 * sysmenu/sysmenuinfo.
 */
@Controller
@RequestMapping("sysmenu")
@GrantSysCom
public class SysMenuController {

	/**
	 * Prefix put after the "sysmenu" REST host. Each remote call adds an operation, its path
	 * parameters and "v1", e.g. host + this + "deletemenu/v1".
	 */
	private static final String _REST_URL = "/api/platform6/sysmenu/SysMenu/";

	private Logger loger = LoggerFactory.getLogger(SysMenuController.class);

	/**
	 * Used only to read the "PLATFORM_MENU_GROUP" lookup list for an application and language.
	 */
	@Autowired
	private SysLookupAPI sysLookupAPI;

	/**
	 * Direct menu reads (by id, translation by id and language, by code, sub menus) and reload.
	 * Writes go through the REST service instead.
	 */
	@Autowired
	private SysMenuAPI sysMenuAPI;

	/**
	 * Used only by getSysMenuByCode, to get the current application id and its application code.
	 */
	@Autowired
	private SysApplicationAPI sysApplicationAPI;

	/**
	 * 系统菜单树表管理页面
	 *
	 * @return : {@link ModelAndView }
	 */
	@GrantMethod
	@RequestMapping("sysmenuinfo")
	public ModelAndView toSysMenuManager(HttpServletRequest request, @CookieValue(value = "P_L_CODE",defaultValue = "zh_CN") String langcode) {
		ModelAndView mav = new ModelAndView();
		// The application comes from the session and the language from the P_L_CODE cookie, which
		// falls back to zh_CN when absent. With application "1" and zh_CN the url is
		// "platform/sysmenu/1/zh_CN", the prefix for the page's later tree, search and save
		// requests.
		String appId = SessionHelper.getApplicationId();
		String url="platform/sysmenu/"+appId+"/"+langcode;
		mav.addObject("url", url);
		mav.setViewName(ComUtil.getExtView("ixrano/platform6/modules/system/sysmenu/sysmenu"));
		return mav;
	}

	/**
	 * 菜单拖动
	 *
	 * @param appId
	 *            应用系统id
	 * @param language
	 *            语言
	 *
	 * @return : {@link ModelAndView }
	 */
	@RequestMapping("/{appid}/{language}/move")
	public ModelAndView toMoveSysMenu(@PathVariable("appid") String appId, @PathVariable("language") String language) {
		ModelAndView mav = new ModelAndView();
		// Same base url as the manager page, but the application and language come from the path
		// rather than the session and cookie.
		String url = "platform/sysmenu/" + appId + "/" + language;
		mav.addObject("url", url);
		mav.setViewName(ComUtil.getExtView("ixrano/platform6/modules/system/sysmenu/sysmenumove"));
		return mav;
	}

	/**
	 * 进入菜单多语言选择页面
	 *
	 * @return : {@link ModelAndView }
	 */
	@GrantMethod
	@RequestMapping("/{appid}/{language}/chooseLanguage/{id}")
	public ModelAndView toChooseLanguage(@PathVariable("id") String id, HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		// Unlike the other pages, the url is set on the request rather than the model. It points
		// at the /sysMenuLanguage/{id} mappings, so the page's relative "getAllLanguage" and
		// "save" requests reach getAllLanguage and toSaveSysMenuTl for this menu id.
		request.setAttribute("url", "platform/sysmenu/sysMenuLanguage/" + id);

		mav.setViewName("avicit/platform6/modules/system/sysmenu/chooseLanguage");

		return mav;
	}

	/**
	 * 取得指定id的菜单对应的所有翻译数据
	 *
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/sysMenuLanguage/{id}/getAllLanguage")
	public @ResponseBody Collection<Map<String, String>> getAllLanguage(@PathVariable("id") String id) throws Exception {
		Collection<Map<String, String>> result = null;
		// Id "42" gives host + prefix + "getAllMenuLanguageById/42/v1".
		String url = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "getAllMenuLanguageById/".concat(id).concat("/").concat("v1");
		ResponseMsg<Collection<Map<String, String>>> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<Collection<Map<String, String>>>>() {
		});
		// Any code other than "200" is only logged, and result stays null.
		if (responseMsg.getRetCode().equals("200")) {
			result = responseMsg.getResponseBody();
		} else {
			loger.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
		}
		return result;
	}

	/**
	 * 保存菜单多语言
	 *
	 * @param pid
	 *            菜单ID
	 * @param request
	 * @return : {@link ModelAndView }
	 */
	@RequestMapping(value = "/sysMenuLanguage/{pid}/save", method = RequestMethod.POST)
	public ModelAndView toSaveSysMenuTl(@PathVariable(value = "pid") String pid, HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		String datas;
		// "datas" holds a JSON array of translation rows. If the parameter is missing it falls
		// back to "".
		datas = ServletRequestUtils.getStringParameter(request, "datas", "");
		if (datas == "") {
			mav.addObject("flag", OpResult.failure);
			return mav;
		}
		try {
			// The session user's language code, not a path value, is sent in the save URL together
			// with the menu id pid.
			String languageCode = SessionHelper.getCurrentUserLanguageCode(request);
			@SuppressWarnings("unchecked")
			List<SysMenuTl> list = JsonHelper.getInstance().readValue(datas, new TypeReference<List<SysMenuTl>>() {
			});

			String url = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "saveSysMenuTl/" + pid + "/" + languageCode + "/v1";
			ResponseMsg<Map<String, String>> responseMsg = RestClient.doPost(url, list, new GenericType<ResponseMsg<Map<String, String>>>() {
			});
			if (responseMsg.getRetCode().equals("200")) {
				// The reply map carries "name" and "comments", which are copied into the model so
				// the page can show them after the save.
				Map<String, String> rs = responseMsg.getResponseBody();
				mav.addObject("name", rs.get("name"));
				mav.addObject("comments", rs.get("comments"));
				mav.addObject("flag", OpResult.success);
			}else{
				// On a non-200 reply, name and comments are put in as null and the service's error
				// text goes under "error" next to the failure flag.
				loger.debug(responseMsg.getErrorDesc());
				mav.addObject("name", null);
				mav.addObject("comments", null);
				mav.addObject("error", responseMsg.getErrorDesc());
				mav.addObject("flag", OpResult.failure);
			}
			return mav;
		} catch (Exception ex) {
			loger.debug(ex.getMessage());
			ex.printStackTrace();
			mav.addObject("error", ex.getMessage());
			mav.addObject("flag", OpResult.failure);
			return mav;
		}
	}

	/**
	 * <B>方法名称：</B>进入菜单编辑界面<BR>
	 * <B>概要说明：</B>编辑菜单信息<BR>
	 *
	 * @param language
	 *            语言
     * @param appId
	 *            应用系统ID
	 * @param type
	 *            操作类型
     * @param id
	 *            菜单ID
	 * @param request
	 *
	 * @return ModelAndView
	 */
	@GrantMethod
	@RequestMapping("/{appid}/{language}/operation/{type}/{id}")
	public ModelAndView toInsertOrModifySysMenu(@PathVariable("language") String language, @PathVariable("appid") String appId, @PathVariable("type") String type, @PathVariable("id") String id, HttpServletRequest request) {
		// type becomes part of the view name below, so it is checked first. A value holding '/',
		// '\' or ".." throws IllegalArgumentException before any lookup runs.
		checkViewSegment(type);
		ModelAndView mav = new ModelAndView();
		// The form posts to toSaveSysMenu, where this id segment arrives as pid. On insert, pid
		// becomes the new menu's parent.
		String url = "platform/sysmenu/" + appId + "/" + language + "/savemenu/" + id;
		// Options for the menu group selector in the form, listed in the path language.
		Collection<SysLookupSimpleVo> menuGroup = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_MENU_GROUP", appId, language);
		request.setAttribute("menuGroup", menuGroup);
		if ("modify".equals(type)) {// 修改
			// The base fields come from the menu record, while name, comments and tlId come from
			// its translation in the path language. Without a translation these are set to "", so
			// the form starts empty for that language.
			SysMenu sysmenu = sysMenuAPI.getSysMenuById(id);
			SysMenuTl sysmenuTL = sysMenuAPI.getSysMenusTlById(id, language);
			if (sysmenuTL != null) {
				sysmenu.setTlId(sysmenuTL.getId());
				sysmenu.setName(sysmenuTL.getName());
				sysmenu.setComments(sysmenuTL.getComments());
			} else {
				sysmenu.setTlId("");
				sysmenu.setName("");
				sysmenu.setComments("");
			}
			request.setAttribute("sysmenu", sysmenu);
		}
		request.setAttribute("url", url);
		request.setAttribute("id", id);

		// Type "modify" resolves ".../sysmenu/modifysysmenu". Any other accepted type T resolves
		// ".../sysmenu/Tsysmenu".
		mav.setViewName(ComUtil.getExtView("ixrano/platform6/modules/system/sysmenu/" + type + "sysmenu"));
		return mav;
	}

	/**
	 * <B>方法名称：</B>保存菜单数据<BR>
	 * <B>概要说明：</B>点击'保存按钮'后更新或者保存菜单数据<BR>
	 *
	 * @param appId
	 *            应用系统id
	 * @param language
	 *            语言
	 * @param pid
	 *            父菜单ID，保存新菜单的时候使用
	 * @param sysMenu
	 *            保存的菜单数据
	 * @return : {@link ModelAndView }
	 */
	@RequestMapping(value = "/{appid}/{language}/savemenu/{pid}", method = RequestMethod.POST)
	public ModelAndView toSaveSysMenu(@PathVariable("appid") String appId, @PathVariable("language") String language, @PathVariable("pid") String pid, HttpServletRequest request,
			@RequestBody SysMenu sysMenu) {
		ModelAndView mav = new ModelAndView();
		// The path language and application overwrite whatever the posted body holds, so the save
		// goes to the tree named in the URL.
		sysMenu.setLanguageCode(language);
		sysMenu.setSysApplicationId(appId);
		try {
			TreeNode treeNode = new TreeNode();
			// 检查菜单代码
			String checkCode = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "checkmenucode/".concat("v1");
			// The code check gets application id, code and menu id as dto1..dto3 and replies with
			// an integer status.
			Muti3Bean<String, String, String> checkparam = new Muti3Bean<String, String, String>();
			checkparam.setDto1(appId);
			checkparam.setDto2(sysMenu.getCode());
			checkparam.setDto3(sysMenu.getId());
			ResponseMsg<Integer> response = RestClient.doPost(checkCode, checkparam, new GenericType<ResponseMsg<Integer>>() {
			});
			// If the check call itself fails, the method returns with "error" set and no "flag".
			if (!response.getRetCode().equals("200")) {
				loger.error("url:" + checkCode + ",error:" + response.getErrorDesc());
				mav.addObject("error", response.getErrorDesc());
				return mav;
			}
			int code = response.getResponseBody();
			// Reply meanings: -2 means no owning application, -1 an empty code and 1 a duplicate
			// code. Each of these returns at once with a failure flag and a message. 0 lets the
			// save go on.
			switch (code) {
			case -2:
				mav.addObject("error", "菜单没有所属应用，保存失败");
				mav.addObject("flag", OpResult.failure);
				return mav;
			case -1:
				mav.addObject("error", "菜单代码为空，保存失败");
				mav.addObject("flag", OpResult.failure);
				return mav;
			case 0:
				break;
			case 1:
				mav.addObject("error", "菜单代码重复，保存失败");
				mav.addObject("flag", OpResult.failure);
				return mav;
			default:
				mav.addObject("error", "其他错误，保存失败");
				mav.addObject("flag", OpResult.failure);
				break;
			}

			// An empty id means a new menu. Any other value, e.g. "42", takes the update branch,
			// and so does a null id, since "".equals(null) is false.
			if (!("").equals(sysMenu.getId())) {// 修改数据
				String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "updatemenu/".concat(language).concat("/").concat("v1");
				ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl, sysMenu, new GenericType<ResponseMsg<Void>>() {
				});
				if (!responseMsg.getRetCode().equals("200")) {
					loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
					treeNode.setId(sysMenu.getId());
					mav.addObject("error", responseMsg.getErrorDesc());
					return mav;
				}
				// "2" tells the page the save was an update. The insert branch sets "1".
				mav.addObject("type", "2");
				// 菜单组在编辑后需要返回名称
				Collection<SysLookupSimpleVo> list = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_MENU_GROUP", appId, language);
				for (SysLookupSimpleVo vo : list) {
					if (vo.getLookupCode().equals(sysMenu.getMenuGroup())) {
						mav.addObject("menuGroupName", vo.getLookupName());
						break;
					}
				}
			} else {// 插入数据
				// A new entry is placed under pid, starts without children, is flagged as a menu
				// ("1") and takes the session user's org identity.
				sysMenu.setParentId(pid);
				sysMenu.setHasChild(false);
				sysMenu.setIsMenu("1");
				sysMenu.setOrgIdentity(SessionHelper.getCurrentOrgIdentity(request));
				String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "insertmenu/".concat(language).concat("/").concat("v1");
				ResponseMsg<String> responseMsg = RestClient.doPost(restUrl, sysMenu, new GenericType<ResponseMsg<String>>() {
				});
				if (!responseMsg.getRetCode().equals("200")) {
					loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
					mav.addObject("error", responseMsg.getErrorDesc());
					return mav;
				}
				mav.addObject("type", "1");
				// Node attributes for the new entry: child count 0 and isMenu 1, matching the
				// flags set above. The node id is the new menu id returned by the insert.
				HashMap<String, Object> attr = new HashMap<String, Object>(1);
				attr.put("count", 0);
				attr.put("isMenu", 1);
				treeNode.setAttributes(attr);
				treeNode.setId(responseMsg.getResponseBody());
			}
			// Both branches end here. The node reports pid as its parent, the saved name as its
			// text and "open" as its state, and pid is also returned on its own.
			mav.addObject("flag", OpResult.success);
			treeNode.set_parentId(pid);
			treeNode.setText(sysMenu.getName());
			treeNode.setState("open");
			mav.addObject("data", treeNode);
			mav.addObject("pid", pid);
			return mav;
		} catch (Exception ex) {
			loger.debug(ex.getMessage());
			mav.addObject("error", ex.getMessage());
			mav.addObject("flag", OpResult.failure);
			return mav;
		}
	}

	/**
	 * <B>方法名称：</B>保存菜单资源<BR>
	 * <B>概要说明：</B>保存菜单资源的数据，菜单资源新增的时候默认只有资源名称<BR>
	 *
	 * @param appId
	 *            应用系统ID
	 * @param language
	 *            语言
	 * @param pid
	 *            父菜单ID，保存菜单的时候需要
	 * @param sysMenu
	 *            菜单数据封装
	 * @return : {@link ModelAndView }
	 */
	@GrantMethod
	@RequestMapping(value = "/{appid}/{language}/savemenures/{pid}", method = RequestMethod.POST)
	public ModelAndView toSaveSysMenuRes(@PathVariable("appid") String appId, @PathVariable("language") String language, @PathVariable("pid") String pid, HttpServletRequest request,
			@RequestBody SysMenu sysMenu) {
		ModelAndView mav = new ModelAndView();
		sysMenu.setLanguageCode(language);
		sysMenu.setSysApplicationId(appId);
		try {
			TreeNode treeNode = new TreeNode();

			// An empty id selects insert, the same split as toSaveSysMenu with the test reversed.
			// This path runs no code check.
			if (("").equals(sysMenu.getId())) {// 插入数据
				sysMenu.setParentId(pid);
				sysMenu.setHasChild(false);
				// The code is "MENU_RES[" plus the current time in hex milliseconds, so
				// 1700000000000 ms gives "MENU_RES[18bcfe56800]".
				sysMenu.setCode("MENU_RES[" + Long.toHexString(System.currentTimeMillis()) + "]");// 资源代码由系统按默认规则生成
				// 资源默认菜单组
				sysMenu.setMenuGroup("1");
				// 资源不是菜单
				sysMenu.setIsMenu("0");
				sysMenu.setOrgIdentity(SessionHelper.getCurrentOrgIdentity(request));
				String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "insertmenu/".concat(language).concat("/").concat("v1");
				ResponseMsg<String> responseMsg = RestClient.doPost(restUrl, sysMenu, new GenericType<ResponseMsg<String>>() {
				});
				if (!responseMsg.getRetCode().equals("200")) {
					loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
					mav.addObject("error", responseMsg.getErrorDesc());
					return mav;
				}
				mav.addObject("type", "1");
				HashMap<String, Object> attr = new HashMap<String, Object>(1);
				attr.put("count", 0);
				// isMenu 0 and the "icon-menures" icon mark this node as a resource, not a menu,
				// in the tree.
				attr.put("isMenu", 0);
				treeNode.setAttributes(attr);
				treeNode.setId(responseMsg.getResponseBody());
				treeNode.setIconCls("icon-menures");
			} else {// 修改数据
				String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "updatemenu/".concat(language).concat("/").concat("v1");
				ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl, sysMenu, new GenericType<ResponseMsg<Void>>() {
				});
				if (!responseMsg.getRetCode().equals("200")) {
					loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
					treeNode.setId(sysMenu.getId());
					mav.addObject("error", responseMsg.getErrorDesc());
					return mav;
				}
				mav.addObject("type", "2");
				// 资源是没有菜单组的
				mav.addObject("menuGroupName", "无");
			}
			mav.addObject("flag", OpResult.success);
			treeNode.set_parentId(pid);
			treeNode.setText(sysMenu.getName());
			treeNode.setState("open");
			mav.addObject("data", treeNode);
			mav.addObject("pid", pid);
			return mav;
		} catch (Exception ex) {
			loger.debug(ex.getMessage());
			mav.addObject("error", ex.getMessage());
			mav.addObject("flag", OpResult.failure);
			return mav;
		}
	}

	/**
	 * 点击删除
	 *
	 * @param ids
	 *            菜单ID
	 * @param request
	 * @return : {@link ModelAndView }
	 */
	@RequestMapping(value = "/operation/sysmenu/delete", method = RequestMethod.POST)
	public ModelAndView toDeleteSysMenu(@RequestBody String[] ids, HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		try {
			String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "deletemenu/".concat("v1");
			// The id array is posted as is. Success sets only the success flag.
			ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl, ids, new GenericType<ResponseMsg<Void>>() {
			});
			if (responseMsg.getRetCode().equals("200")) {
				mav.addObject("flag", OpResult.success);
				return mav;
			}
			// A non-200 reply returns the error text with no flag set. Only an exception sets the
			// failure flag.
			loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
			mav.addObject("error", responseMsg.getErrorDesc());
			return mav;
		} catch (Exception ex) {
			loger.debug(ex.getMessage());
			mav.addObject("error", ex.getMessage());
			mav.addObject("flag", OpResult.failure);
			return mav;
		}
	}

	/**
	 * 展开树
	 *
	 * @param appId : 应用ID
	 * @param level : 级别
	 * @param id : 节点
	 * @return : {@link List<TreeNode> }
	 */
	@RequestMapping("/{appid}/{language}/sysmenutree/{level}")
	@ResponseBody
	public List<TreeNode> getSysMenuByParentId(HttpServletRequest request, @PathVariable("language") String language, @PathVariable("appid") String appId, @PathVariable("level") int level,
			@RequestParam(required = false) String id) {
		// With no id this is the first load, which starts at the root parent "-1" with the
		// requested depth. With an id, one node is being expanded, so level is forced to 1. For
		// example, .../sysmenutree/2 loads two levels from the root, while ?id=42 loads only 42's
		// direct children.
		if (id == null) {
			id = "-1";
		} else {// 非根节点只展开一层
			level = 1;
		}
		// The org identity from the session is part of the URL, so the tree is fetched for that
		// org.
		String orgId = SessionHelper.getCurrentOrgIdentity(request);
		// Level 1, id 42, application 1, zh_CN and org X give
		// ".../getSysMenuByParentId/1/42/1/zh_CN/X/v1".
		String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "getSysMenuByParentId/".concat(String.valueOf(level)).concat("/").concat(id).concat("/").concat(appId).concat("/")
				.concat(language).concat("/") + orgId + "/v1";
		ResponseMsg<List<TreeNode>> responseMsg = RestClient.doGet(restUrl, new GenericType<ResponseMsg<List<TreeNode>>>() {
		});
		if (responseMsg.getRetCode().equals("200")) {
			return responseMsg.getResponseBody();
		} else {
			loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
			return null;
		}
	}

	/**
	 * <B>方法名称：</B>展开所有可展开节点<BR>
	 * <B>概要说明：</B>进行树的全展开操作，从树的根节点进行展开操作<BR>
	 *
	 * @param appId
	 *            应用系统ID
	 * @param searchText
	 *            搜索文本
	 * @param request
	 * @return List<TreeNode>
	 */
	@RequestMapping("/{appid}/{language}/search")
	@ResponseBody
	public List<TreeNode> searchSysMenuREST(HttpServletRequest request, @PathVariable("language") String language, @PathVariable("appid") String appId,
			@RequestParam(required = true, value = "search_text") String searchText) {
		List<TreeNode> result = new ArrayList<TreeNode>(1);
		// Filled from the service reply, which maps menu id to tree node.
		Map<String, TreeNode> mapTree = new HashMap<String, TreeNode>();

		try {

			String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "getSearchTreeNode/".concat("v1");

			Map<String, String> map = new HashMap<String, String>(6);
			map.put("appid", appId);
			map.put("language", language);
			map.put("searchText", searchText);
			map.put("orgId", SessionHelper.getCurrentOrgIdentity(request));

			// The search criteria travel as one map posted to getSearchTreeNode. Only a non-200
			// reply makes this method return null.
			ResponseMsg<Map<String, TreeNode>> responseMsg = RestClient.doPost(restUrl, map, new GenericType<ResponseMsg<Map<String, TreeNode>>>() {
			});
			if (!responseMsg.getRetCode().equals("200")) {
				loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
				return null;
			}
			mapTree = responseMsg.getResponseBody();
			// 组织树数据
			List<SysMenu> rootMenu = sysMenuAPI.getSubSysMenus("-1", appId, SessionHelper.getCurrentOrgIdentity());
			if (rootMenu.size() == 0) {
				throw new RuntimeException("当前应用系统中没有菜单根节点，请联系管理员");
			}
			TreeNode node = mapTree.get(rootMenu.get(0).getId());
			if (node != null) {// 返回根节点
				result.add(node);
			}
		} catch (Exception e) {
			// Any failure, including a missing root, is logged at debug level, and the list, empty
			// unless the root node was added, is returned.
			loger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * <B>方法名称：</B>根据节点ID查询节点信息<BR>
	 * <B>概要说明：</B>通过Id查询菜单信息<BR>
	 * @param language
	 * @param appId
	 * @param id
	 * @return Map<String, Object>
	 */
	@RequestMapping("/{appid}/{language}/sysmenu/{id}")
	@ResponseBody
	public Map<String, Object> getSysMenuByIdREST(@PathVariable("language") String language, @PathVariable("appid") String appId, @PathVariable("id") String id) {
		// The service's map is returned as is on success. Any other code gives null.
		String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "getSysMenuById/".concat(id).concat("/").concat(appId).concat("/").concat(language).concat("/").concat("v1");
		ResponseMsg<Map<String, Object>> responseMsg = RestClient.doGet(restUrl, new GenericType<ResponseMsg<Map<String, Object>>>() {
		});
		if (responseMsg.getRetCode().equals("200")) {
			return responseMsg.getResponseBody();
		} else {
			loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
			return null;
		}
	}

	/**
	 * <B>方法名称：</B>获取可选菜单列表<BR>
	 * <B>概要说明：</B>根据查询条件查询可选菜单列表<BR>
	 *
	 * @param language
	 *            语言
	 * @param appId
	 *            应用系统
	 * @return : {@link ModelAndView }
	 */
	@RequestMapping("/{appid}/{language}/getLeftMenuList")
	@ResponseBody
	public ModelAndView getLeftMenuListREST(@PathVariable("language") String language, @PathVariable("appid") String appId, HttpServletRequest request) {
		String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "getLeftMenuList/".concat("/").concat(appId).concat("/").concat(language).concat("/").concat("v1");
		ModelAndView mav = new ModelAndView();
		// The MENU_NAME filter may be absent, which gives null. The language, application and user
		// are read from the session, while the path values only build the URL.
		String menuName = request.getParameter("MENU_NAME");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("menuName", menuName);
		params.put("currentLanguageCode", SessionHelper.getCurrentUserLanguageCode(request));
		params.put("applicationId", SessionHelper.getApplicationId());
		params.put("loginSysUserId", SessionHelper.getLoginSysUserId(request));
		ResponseMsg<List<SysMenuVo>> responseMsg = RestClient.doPost(restUrl, params, new GenericType<ResponseMsg<List<SysMenuVo>>>() {
		});
		if (responseMsg.getRetCode().equals("200")) {
			List<SysMenuVo> list = responseMsg.getResponseBody();
			// Results go in the model as "total" (the list size) and "rows". A failed call returns
			// null instead of a model.
			mav.addObject("total", list.size());
			mav.addObject("rows", list);
			return mav;
		} else {
			loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
			return null;
		}
	}

	/**
	 * <B>方法名称：</B>获取已选菜单列表<BR>
	 * <B>概要说明：</B>根据当前用户去查询已选菜单列表<BR>
	 *
	 * @param language
	 *            语言
	 * @param appId
	 *            应用系统ID
	 * @param request
	 * @return : {@link ModelAndView }
	 */
	@RequestMapping("/{appid}/{language}/getRightMenuList")
	@ResponseBody
	public ModelAndView getRightMenuListREST(@PathVariable("language") String language, @PathVariable("appid") String appId, HttpServletRequest request) {
		// Same request as getLeftMenuListREST, sent to the getRightMenuList operation.
		String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "getRightMenuList/".concat("/").concat(appId).concat("/").concat(language).concat("/").concat("v1");
		ModelAndView mav = new ModelAndView();
		String menuName = request.getParameter("MENU_NAME");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("menuName", menuName);
		params.put("currentLanguageCode", SessionHelper.getCurrentUserLanguageCode(request));
		params.put("applicationId", SessionHelper.getApplicationId());
		params.put("loginSysUserId", SessionHelper.getLoginSysUserId(request));
		ResponseMsg<List<SysMenuVo>> responseMsg = RestClient.doPost(restUrl, params, new GenericType<ResponseMsg<List<SysMenuVo>>>() {
		});
		if (responseMsg.getRetCode().equals("200")) {
			List<SysMenuVo> list = responseMsg.getResponseBody();
			mav.addObject("total", list.size());
			mav.addObject("rows", list);
			return mav;
		} else {
			loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
			return null;
		}
	}

	/**
	 * Saves the login user's personal menu. The dataVo parameter is a JSON list of maps, sent with
	 * the session user id as a Muti2Bean, and the service's StringBuffer reply is returned under
	 * "personalMenu".
	 */
	@RequestMapping("/{appid}/{language}/setPersonalMenu")
	@ResponseBody
	public ModelAndView setPersonalMenuREST(@PathVariable("language") String language, @PathVariable("appid") String appId, HttpServletRequest request) {
		String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "setPersonalMenu/".concat("/").concat(appId).concat("/").concat(language).concat("/").concat("v1");
		ModelAndView mav = new ModelAndView();
		request.getParameter("dataVo");
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		String dataVo = request.getParameter("dataVo");
		String userId = SessionHelper.getLoginSysUserId(request);
		// This method has no catch, so a parse failure here propagates out of the handler.
		params = JsonHelper.getInstance().readValue(dataVo, new TypeReference<List<Map<String, Object>>>() {
		});
		Muti2Bean<List<Map<String, Object>>, String> parameterbean = new Muti2Bean<List<Map<String, Object>>, String>();
		parameterbean.setDto1(params);
		parameterbean.setDto2(userId);
		ResponseMsg<StringBuffer> responseMsg = RestClient.doPost(restUrl, parameterbean, new GenericType<ResponseMsg<StringBuffer>>() {
		});
		if (responseMsg.getRetCode().equals("200")) {
			// Here "flag" carries the OpResult ordinal, not the enum itself as in the save
			// handlers.
			mav.addObject("flag", OpResult.success.ordinal());
			mav.addObject("personalMenu", responseMsg.getResponseBody());
		} else {
			loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
			mav.addObject("flag", OpResult.failure.ordinal());
			mav.addObject("msg", "后台处理异常【" + responseMsg.getErrorDesc() + "】,请联系管理员！");
		}
		return mav;
	}

	/**
	 * 得到登录用户的姓名
	 * @param request
	 * @return
	 */
	@RequestMapping("/getLoginUserName")
	@ResponseBody
	public ModelAndView getLoginUserNameREST(HttpServletRequest request){
		ModelAndView mav = new ModelAndView();
		// The name comes from the session's login user object.
		String userName = SessionHelper.getLoginSysUser(request).getName();
		mav.addObject("userName", userName);
		return mav;
	}

	/**
	 * 根据CODE得到业务系统的菜单
	 *
	 * @param code 菜单CODE
	 * @return : {@link SysMenu }
	 */
	@RequestMapping("/getSysmenuByCode/{code}")
	@ResponseBody
	public SysMenu getSysMenuByCode(@PathVariable("code") String code) {
		String appid = sysApplicationAPI.getCurrentAppId();
		// Application "1" uses the code as given. Any other application puts its application code
		// in front, e.g. application code "APP2" and code "HOME" give "APP2_HOME".
		if (!"1".equals(appid)) {
			code = this.sysApplicationAPI.getSysApplication(appid).getApplicationCode() + "_" + code;
		}
		SysMenu menu = this.sysMenuAPI.getSysMenuByCode(code, this.sysApplicationAPI.getCurrentAppId());
		return menu;

	}

	@RequestMapping("/reload")
	@ResponseBody
	public IxranoResponseBody reLoadSysMenu(){
		try {
			// Any exception from the reload is wrapped as a failure with its localized message
			// instead of propagating.
			this.sysMenuAPI.reLoad();
			return new IxranoResponseBody(OpResult.success);
		}catch (Exception e){
			return new IxranoResponseBody(OpResult.failure, e.getLocalizedMessage());
		}
	}

	/**
	 * 保存移动
	 *
	 * @param request
	 * @param srcId     : 源节点
	 * @param desId     : 目标节点
	 * @param callBack  : 回调
	 * @return : {@link Map }
	 */
	@RequestMapping("/{appid}/{language}/save/move")
	@ResponseBody
	public Map<String, Object> toSaveMove(HttpServletRequest request, @PathVariable("language") String language, @PathVariable("appid") String appId, @RequestParam("src") String srcId,
			@RequestParam("des") String desId, @RequestParam("callback") int callBack) {
		// 将原节点的父节点改为目标节点并更新
		SysMenu srcMenu = this.sysMenuAPI.getSysMenuById(srcId);
		// When the source menu has a translation in the given language, its name, comments and
		// tl id are copied onto the menu before the update.
		SysMenuTl menutl = this.sysMenuAPI.getSysMenusTlById(srcId, language);
		// Only the parent changes. The rest of the record is posted back as loaded, with
		// translated fields copied on when a translation exists.
		srcMenu.setParentId(desId);
		if (menutl != null) {
			srcMenu.setMenuName(menutl.getName());
			srcMenu.setComments(menutl.getComments());
			srcMenu.setTlId(menutl.getId());
		}
		// Uses the same updatemenu operation as an edit from the form.
		String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "updatemenu/".concat(language).concat("/").concat("v1");
		Map<String, Object> result = new HashMap<String, Object>();
		ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl, srcMenu, new GenericType<ResponseMsg<Void>>() {
		});
		if (responseMsg.getRetCode().equals("200")) {
			// "flag" is the OpResult ordinal here as well.
			result.put("flag", OpResult.success.ordinal());
			// 检查是否需要返回子节点
			if (callBack == 2) {
				// Callback 2 asks for the target's direct children (level 1), so the page can
				// refresh that branch. If the child fetch fails, success is still reported but
				// "sub" is left out.
				String orgId = SessionHelper.getCurrentOrgIdentity(request);
				String url = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "getSysMenuByParentId/1/".concat(desId).concat("/").concat(appId).concat("/").concat(language).concat("/") + orgId
						+ "/v1";
				ResponseMsg<List<TreeNode>> response = RestClient.doGet(url, new GenericType<ResponseMsg<List<TreeNode>>>() {
				});
				if (response.getRetCode().equals("200")) {
					result.put("sub", response.getResponseBody());
				}
			}
			return result;
		}
		// A failed update reports failure with the service's error text.
		result.put("flag", OpResult.failure.ordinal());
		result.put("msg", "菜单移动失败【" + responseMsg.getErrorDesc() + "】！");
		return result;
	}

	/**
	 * <B>方法名称：</B>操作菜单资源<BR>
	 * <B>概要说明：</B>对指定菜单下的资源进行修改、插入操作<BR>
	 *
	 * @param language
	 *            语言
	 * @param appId
	 *            应用系统id
	 * @param type
	 *            操作类型
	 * @param id
	 *            菜单资源id
	 * @param request
	 * @return ModelAndView
	 */
	@RequestMapping("/{appid}/{language}/res/{type}/{id}")
	public ModelAndView toInsertSysMenuRes(@PathVariable("language") String language, @PathVariable("appid") String appId, @PathVariable("type") String type, @PathVariable("id") String id,
			HttpServletRequest request) {
		// Same single-segment check as toInsertOrModifySysMenu, because type is again part of the
		// view name.
		checkViewSegment(type);
		ModelAndView mav = new ModelAndView();
		// The resource form posts to toSaveSysMenuRes, where this id arrives as pid.
		String url = "platform/sysmenu/" + appId + "/" + language + "/savemenures/" + id;
		if ("modify".equals(type)) {// 修改
			SysMenu sysmenu = sysMenuAPI.getSysMenuById(id);
			SysMenuTl sysmenuTL = sysMenuAPI.getSysMenusTlById(id, language);
			if (sysmenuTL != null) {
				sysmenu.setTlId(sysmenuTL.getId());
				sysmenu.setName(sysmenuTL.getName());
				sysmenu.setComments(sysmenuTL.getComments());
			} else {
				sysmenu.setTlId("");
				sysmenu.setName("");
				sysmenu.setComments("");
			}
			request.setAttribute("sysmenu", sysmenu);
		}
		request.setAttribute("url", url);
		request.setAttribute("id", id);

		// Type "modify" resolves ".../sysmenu/modifysysmenures".
		mav.setViewName(ComUtil.getExtView("ixrano/platform6/modules/system/sysmenu/" + type + "sysmenures"));
		return mav;
	}

	/**
	 * Accepts only a single path segment: null, '/', '\' or ".." throw IllegalArgumentException.
	 * So "modify" passes and "../x" is rejected before it can reach a view name.
	 */
	private static void checkViewSegment(String segment) {
		if (segment == null || segment.indexOf('/') >= 0 || segment.indexOf('\\') >= 0 || segment.contains("..")) {
			throw new IllegalArgumentException("invalid type: " + segment);
		}
	}
}
