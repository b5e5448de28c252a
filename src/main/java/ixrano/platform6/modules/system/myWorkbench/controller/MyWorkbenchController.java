/*
 * Serves a logged-in user's personal workbench: a set of up to twelve shortcut menus, and a portal
 * page of portlets arranged by a layout template. Handlers take the user and organisation from
 * SessionHelper. They read workbench entries through WorkbenchMenuAPI and system menus through
 * SysMenuAPI. The per-user portlet configuration is read and written either through
 * WorkbenchSysPortletConfigAPI or by REST calls to the "sysPortal" host. That configuration stores
 * a layout file name and a portlet string of ';'-separated triples joined by '@', which
 * getPortletList splits and createPortletModelWorkbench turns into display models. Several
 * handlers return HTML fragments built as strings.
 */
package ixrano.platform6.modules.system.myWorkbench.controller;

import ixrano.platform6.api.myWorkbench.WorkbenchMenuAPI;
import ixrano.platform6.api.myWorkbench.WorkbenchSysPortletConfigAPI;
import ixrano.platform6.api.myWorkbench.dto.WorkbenchLayoutModel;
import ixrano.platform6.api.myWorkbench.dto.WorkbenchMenuDTO;
import ixrano.platform6.api.myWorkbench.dto.WorkbenchPortletModel;
import ixrano.platform6.api.myWorkbench.dto.WorkbenchSysPortletConfigDTO;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.dto.SecurityMenu;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysmenu.dto.SysMenuTl;
import ixrano.platform6.api.sysmenu.dto.SysMenuVo;
import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.JavaScriptUtils;

/**
 * 个人工作台Controller类
 *
 */
@Controller
@RequestMapping("/myWorkbenchController")
public class MyWorkbenchController {
	/**
	 * REST failures are logged here and the handler carries on, except in
	 * updateWorkbenchSysPortletConfigForIndex, which also throws.
	 */
	private static final Logger log = LoggerFactory.getLogger(MyWorkbenchController.class);
	/**
	 * 个人工作台 API类
	 */
	@Autowired
	private WorkbenchMenuAPI workbenchMenuAPI;
	/**
	 * 系统菜单 API类
	 */
	@Autowired
	private SysMenuAPI sysMenuAPI;
	/**
	 * 工作台配置 API类
	 */
	@Autowired
	private WorkbenchSysPortletConfigAPI workbenchSysPortletConfigAPI;
	
	/**
	 * 前后台交互人性化方法
	 * @return
	 * @throws IOException
	 */
	public static ModelAndView customizeJsonBack(String statusCode,String message,
			                                     String refreshType, String refreshDiv, 
			                                     String refreshUrl, String closeModalDiv) throws IOException{
		// Returns a model with no view name that carries the six values. In this class "300" marks
		// rejected input and "200" success; only the successful menu save passes a non-empty
		// closeModalDiv ("mainModal-50pct").
		ModelAndView mav = new ModelAndView();
		mav.addObject("statusCode", statusCode);
		mav.addObject("message", message);
		mav.addObject("refreshType", refreshType);
		mav.addObject("refreshDiv", refreshDiv);
		mav.addObject("refreshUrl", refreshUrl);
		mav.addObject("closeModalDiv", closeModalDiv);
		return mav;
	}
	
	/**
	 * 当前登录人的个人工作台页面初始化
	 * @param request
	 * @throws Exception
	 */
	@RequestMapping("/getIndex")
	public void getIndex(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// User and organisation together select whose workbench entries and portlet configuration
		// are loaded.
		String sysUserId = SessionHelper.getLoginSysUserId(request);
		String orgId = SessionHelper.getCurrentOrgIdentity();

		/* 查询自定义工作台菜单 */
		WorkbenchMenuDTO searchDTO = new WorkbenchMenuDTO();
		searchDTO.setSysUserId(sysUserId);
		searchDTO.setOrgIdentity(orgId);
		List<WorkbenchMenuDTO> myWorkbenchMenuList = this.workbenchMenuAPI.searchWorkbenchMenu(searchDTO);
		List<SysMenu> mySysMenuList = new ArrayList<SysMenu>();
		// One getSysMenuById call per entry. Each result is added, so mySysMenuList has the same
		// size and order as myWorkbenchMenuList.
		for (int i = 0; i < myWorkbenchMenuList.size(); i++) {
			//获得所有子菜单
			SysMenu sysMenu = this.sysMenuAPI.getSysMenuById(myWorkbenchMenuList.get(i).getSysMenuId());
			mySysMenuList.add(sysMenu);
		}
		request.setAttribute("myWorkbenchMenuList", myWorkbenchMenuList);
		request.setAttribute("mySysMenuList", mySysMenuList);
		
		/* 判断是否存在工作台配置  */
		String url = RestClientConfig.getRestHost("sysPortal") + "/system/myWorkbench/WorkbenchSysPortletConfigRest/getSysPortletConfigByUserId/"+sysUserId+"/"+orgId+"/v1";
		ResponseMsg<WorkbenchSysPortletConfigDTO> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<WorkbenchSysPortletConfigDTO>>(){});
		WorkbenchSysPortletConfigDTO sysPortletConfig = null;
		if (responseMsg.getRetCode().equals("200")) {
			sysPortletConfig = responseMsg.getResponseBody();
		} else {
			log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
		}		
		// With no configuration the page receives null. Both save handlers treat a
		// sysPortletConfigId of "null" as the signal to insert a new record.
		if (sysPortletConfig == null) {
			request.setAttribute("sysPortletConfigId", null);
		} else {
			request.setAttribute("sysPortletConfigId", sysPortletConfig.getId());
		}

		// Forwards straight to the JSP instead of returning a ModelAndView, so the request
		// attributes set above reach the page.
		request.getRequestDispatcher("/ixrano/platform6/modules/system/myWorkbench/index.jsp").forward(request, response);
	}
	
	/**
	 * 当前登录人的个人工作台菜单刷新
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getRefreshMenu")
	public ModelAndView getRefreshMenu(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String sysUserId = SessionHelper.getLoginSysUserId(request);
		String orgId = SessionHelper.getCurrentOrgIdentity();

		/* 查询自定义工作台菜单 */
		WorkbenchMenuDTO searchDTO = new WorkbenchMenuDTO();
		searchDTO.setSysUserId(sysUserId);
		searchDTO.setOrgIdentity(orgId);
		List<WorkbenchMenuDTO> myWorkbenchMenuList = this.workbenchMenuAPI.searchWorkbenchMenu(searchDTO);
		List<SysMenu> mySysMenuList = new ArrayList<SysMenu>();
		for (int i = 0; i < myWorkbenchMenuList.size(); i++) {
			//获得所有子菜单
			SysMenu sysMenu = this.sysMenuAPI.getSysMenuById(myWorkbenchMenuList.get(i).getSysMenuId());
			mySysMenuList.add(sysMenu);
		}
		// Builds one <li> per workbench entry. For each, it scans mySysMenuList for the menu whose
		// id equals the entry's sysMenuId; with no match the <li> stays empty.
		String backHtml="";
		for(int i =0; i < myWorkbenchMenuList.size(); i++){
			backHtml+="<li>";
			WorkbenchMenuDTO workbenchMenu = myWorkbenchMenuList.get(i);
			for(int j =0; j < mySysMenuList.size(); j++){
				SysMenu sysMenu = mySysMenuList.get(j);
				// Skips null menus, which are the entries for which getSysMenuById returned
				// nothing.
				if(sysMenu != null && sysMenu.getId().equals(workbenchMenu.getSysMenuId())){
					// The alias sits inside a JavaScript string inside an HTML attribute. It is
					// JS-escaped first and HTML-escaped second because the browser decodes the
					// attribute before running the script.
					backHtml+="<div onclick='addTab(\"";
					backHtml+=HtmlUtils.htmlEscape(JavaScriptUtils.javaScriptEscape(workbenchMenu.getAliasMenuName()));
					backHtml+="\",\"";
					backHtml+=sysMenu.getUrl();
					backHtml+="\",\"\",\"";
					backHtml+=workbenchMenu.getId();
					backHtml+="\",\"\");activeMenu(this);return false;' style='margin-bottom: -28px; margin-top: 2px;'>";
					backHtml+="<i class='";
					// String.valueOf turns a null icon class into the text "null" instead of
					// failing.
					backHtml+= HtmlUtils.htmlEscape(String.valueOf(workbenchMenu.getIconClass()));
					backHtml+="' style='font-size: 210%;'></i>";
					backHtml+="</div>";
					backHtml+="<a href='javascript:void(0)' onclick='addTab(\"";
					backHtml+=HtmlUtils.htmlEscape(JavaScriptUtils.javaScriptEscape(workbenchMenu.getAliasMenuName()));
					backHtml+="\",\"";
					backHtml+=sysMenu.getUrl();
					backHtml+="\",\"\",\"";
					backHtml+=workbenchMenu.getId();
					backHtml+="\",\"\");activeMenu(this);return false;'>";
					// Link labels keep at most six characters: an alias "abcdefgh" shows as
					// "abcdef", while a six-character alias is shown whole.
					if(workbenchMenu.getAliasMenuName().length() >= 6){
						backHtml+=HtmlUtils.htmlEscape(workbenchMenu.getAliasMenuName().substring(0, 6));
					}else{
						backHtml+=HtmlUtils.htmlEscape(workbenchMenu.getAliasMenuName());
					}
					backHtml+="</a>";
					// Stops at the first matching menu, so each <li> gets at most one link pair.
					break;
				}
			}
			backHtml+="</li>";
		}
		ModelAndView mav = new ModelAndView();
		mav.addObject("backHtml", backHtml);
		return mav;
	}
	
	/**
	 * 当前登录人的菜单列表查询
	 * @param request
	 * @throws IOException
	 */
	@RequestMapping("/getMySysMenu/{pId}")
	public void getMySysMenu(HttpServletRequest request,HttpServletResponse response,@PathVariable String pId)  throws IOException {
		String appId = SessionHelper.getApplicationId();
		String orgId = SessionHelper.getCurrentOrgIdentity();
		// A pId of "0" asks for the top of the tree. It is replaced by the id of the first child
		// of "-1" for this application and organisation; if none exists, the error is logged and
		// pId stays "0".
		if(pId.equals("0")){
		  //获得根菜单
			List<SysMenu> rootList = sysMenuAPI.getSubSysMenus("-1", appId, orgId);
			List<SysMenuVo> mySysMenuList = new ArrayList<SysMenuVo>();
			if (rootList.size() > 0) {
				pId = rootList.get(0).getId();
			} else {
				log.error("根菜单id丢失");
			}
		}
	   //1、获取子菜单
		SecurityMenu menu = new SecurityMenu();
		// Child menus come from the menu set kept in the session under "PORTLET_MENU", not from
		// SysMenuAPI.
		menu.reflashMenu(appId,request.getSession().getAttribute("PORTLET_MENU"));
		List<SysMenuVo> mySysMenuList = menu.getMenusByParentId(pId);
		Map backJson = new HashMap();
		// The JSON object is keyed by menu id, for example
		// {"m1":{"text":"Reports","type":"folder","additionalParameters":{"id":"m1"}}}.
		for(int i = 0; i< mySysMenuList.size(); i++){
			Map temp = new HashMap();
			temp.put("text", mySysMenuList.get(i).getName());
			// Makes one extra API call per child: zero sub-menus gives "item", any other count
			// gives "folder".
			if(this.sysMenuAPI.getSubSysMenusSize(mySysMenuList.get(i).getId()) == 0){
				temp.put("type", "item");
			}else{
				temp.put("type", "folder");
			}
			Map temp2 = new HashMap();
			temp2.put("id", mySysMenuList.get(i).getId());
			temp.put("additionalParameters", temp2);
			backJson.put(""+mySysMenuList.get(i).getId()+"", temp);
		}
		String backString = JsonHelper.getInstance().writeValueAsString(backJson);
		//2、返回json
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter pw = response.getWriter();
		pw.write(backString);
	}
	
	/**
	 * 自定义工作台菜单Init页面
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/workbenchMenuEditInit")
	public ModelAndView workbenchMenuEditInit(HttpServletRequest request) throws Exception {
		// Loads the current entries so the edit dialog can show the existing selection.
		String sysUserId = SessionHelper.getLoginSysUserId(request);
		String orgId = SessionHelper.getCurrentOrgIdentity();
		WorkbenchMenuDTO searchDTO = new WorkbenchMenuDTO();
		searchDTO.setSysUserId(sysUserId);
		searchDTO.setOrgIdentity(orgId);
		List<WorkbenchMenuDTO> myWorkbenchMenuList = this.workbenchMenuAPI.searchWorkbenchMenu(searchDTO);
		ModelAndView mav = new ModelAndView();
		mav.addObject("myWorkbenchMenuList",myWorkbenchMenuList);
		return mav;
	}
	
	/**
	 * 保存自定义工作台菜单
	 * @param request
	 * @return
	 * @throws IOException
	 */
	@RequestMapping("/subWorkbenchMenuEdit")
	public ModelAndView subWorkbenchMenuEdit(HttpServletRequest request) throws IOException {
		String orgId = SessionHelper.getCurrentOrgIdentity();
		
		/*  判断用户是否选择了工作台菜单 */
		String[] itemSort = request.getParameterValues("itemSort[]");
		if (itemSort == null) {
			return customizeJsonBack("300", "至少添加1个工作台菜单，请选择", "", "", "", "");
		} else if (itemSort.length>12) {
			return customizeJsonBack("300", "最多只能添加12个工作台菜单，请重新选择", "", "", "", "");
		}

		/* 先删除掉原有的所有个人工作台菜单 */
		String sysUserId = SessionHelper.getLoginSysUserId(request);
		WorkbenchMenuDTO searchDTO = new WorkbenchMenuDTO();
		searchDTO.setSysUserId(sysUserId);
		searchDTO.setOrgIdentity(orgId);
		List<WorkbenchMenuDTO> myWorkbenchMenuList = this.workbenchMenuAPI.searchWorkbenchMenu(searchDTO);
		if (myWorkbenchMenuList.size() != 0) {
			for (int i = 0; i < myWorkbenchMenuList.size(); i++) {
				this.workbenchMenuAPI.deleteWorkbenchMenu(myWorkbenchMenuList.get(i).getId());
			}
		}
		
		/* 添加个人工作台菜单 */
		for (int i = 0; i < itemSort.length; i++) {
			String sysMenuId = itemSort[i];
			// Per-menu fields are named by suffixing the menu id, so for id "m7" the handler reads
			// "iconClass-m7" and "aliasMenuName-m7".
			String iconClass = request.getParameter("iconClass-"+sysMenuId);
			String aliasMenuName = request.getParameter("aliasMenuName-"+sysMenuId);
			WorkbenchMenuDTO saveDTO = new WorkbenchMenuDTO();
			// Each save creates fresh ids, so entry ids change on every save.
			saveDTO.setId(ComUtil.getId());
			saveDTO.setSysUserId(sysUserId);
			saveDTO.setSysMenuId(sysMenuId);
			saveDTO.setAliasMenuName(aliasMenuName);
			saveDTO.setIconClass(iconClass);
			// The sort value is the 0-based position in itemSort, so the first chosen menu gets 0.
			saveDTO.setSort(i);
			saveDTO.setOrgIdentity(orgId);
			this.workbenchMenuAPI.addWorkbenchMenu(saveDTO);
		}
		return customizeJsonBack("200", "自定义工作台菜单成功", "", "", "", "mainModal-50pct");
	}
	
	/** 默认模板ID */
	private final String defultLayoutId = "layout1.xml";
	
	/** 模板配置页面属性前台页面占用存放 */
	private static final String COLUMNID_ATTR_LAYOUT = "columnId_";// 列ID

	/**
	 * 加载页面完成获得布局页面和项目页面
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getIndexPortlet")
	public ModelAndView getIndexPortlet(HttpServletRequest request) throws Exception{
		// The stored layout and portlet string are read only when isgloable is exactly "true" and
		// a non-empty configuration id is given. Otherwise both stay "" and the portlet list is
		// empty.
		String isgloable = request.getParameter("isgloable");//是否共用布局方式
		String sysPortletConfigId = request.getParameter("sysPortletConfigId");//工作台配置id
		WorkbenchSysPortletConfigDTO myRoleConfig=null;
		String layout="";//布局文件名
		String portlet="";//projectId;rowId;portletId@projectId;rowId;portletId
		if(isgloable!=null&&isgloable.equals("true")&&sysPortletConfigId!=null&&!sysPortletConfigId.equals("")){//如果是共用布局方式并且模板文件id不为空
			myRoleConfig = this.workbenchSysPortletConfigAPI.getSysPortletConfigWorkbenchById(sysPortletConfigId);
			if(myRoleConfig!=null){
				layout=myRoleConfig.getLayout();
				// attribute02 of the configuration holds the '@'-joined portlet string.
				portlet = myRoleConfig.getAttribute02();
			}
		}
		String baseUrl = request.getParameter("baseUrl");//请求的项目基地址
		List<WorkbenchPortletModel> portletList = getPortletList(portlet, baseUrl, request);
		List<WorkbenchLayoutModel> layoutList = this.workbenchSysPortletConfigAPI.getLayoutModelList(layout);
		ModelAndView mav = new ModelAndView();
		mav.addObject("flag", "success");
		mav.addObject("layout", layout);
		mav.addObject("layoutList", layoutList);
		mav.addObject("portletList", portletList);
		mav.setViewName(null);
		return mav;
	}
	
	/**
	 * 获得项目的配置
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getPortletInfo")
	public ModelAndView getPortletInfo(HttpServletRequest request) throws Exception{
		String portletId = request.getParameter("portletId");//项目的id
		String baseUrl = request.getParameter("baseUrl");//请求的项目基地址
		// Builds a single model on demand. The row id is left empty and xy is passed through
		// unchanged.
		String xy = request.getParameter("xy");
		WorkbenchPortletModel pm = createPortletModelWorkbench("",	"", portletId, xy,baseUrl,request);
		ModelAndView mav = new ModelAndView();
		mav.addObject("flag", "success");
		mav.addObject("portletModel", pm);
		mav.setViewName(null);
		return mav;
	}
	
	/**
	 * 创建portlet项目List
	 * @param portlet
	 * @param baseUrl
	 * @return
	 * @throws Exception
	 */
	private List<WorkbenchPortletModel> getPortletList(final String portlet, final String baseUrl ,HttpServletRequest request) throws Exception {
		List<WorkbenchPortletModel> list = new ArrayList<WorkbenchPortletModel>();
		// A null or empty portlet string gives an empty list.
		if(portlet!=null&&!portlet.equals("")){
			String[] portletArray = portlet.split("@");
			if (portletArray != null) {
				for (int i = 0; i < portletArray.length; i++) {
					// Each '@' part is split on ';'. The first field becomes rowId, the second
					// portletId (a system menu id) and the third xy. For example,
					// "r1;m5;a@r2;m9;b" yields two models (r1,m5,a) and (r2,m9,b). A part with
					// fewer than three fields throws ArrayIndexOutOfBoundsException.
					list.add(createPortletModelWorkbench("", portletArray[i].split(";")[0], portletArray[i].split(";")[1], portletArray[i].split(";")[2],baseUrl,request));
				}
			}
			return list;
		}else{
			return list;
		}
		
	}
	
	/**
	 * 创建 portletModel
	 * @param layoutId
	 * @param rowId
	 * @param portletId
	 * @param xy
	 * @param baseUrl
	 * @return
	 */
	private WorkbenchPortletModel createPortletModelWorkbench(String layoutId, String rowId,String portletId,String xy,String baseUrl,HttpServletRequest request){	
		WorkbenchPortletModel pm = new WorkbenchPortletModel();
		pm.setXy(xy);				
		pm.setLayoutId("");			
		pm.setPortletId(portletId);
		pm.setRowId(rowId);
		// The portlet id is used as a system menu id. The menu supplies display settings, and its
		// translation row in the user's current language supplies the title.
		SysMenu sysMenu = this.sysMenuAPI.getSysMenuById(portletId);
		SysMenuTl sysMenuTl = this.sysMenuAPI.getSysMenusTlById(portletId,SessionHelper.getCurrentUserLanguageCode(request));
		// For an unknown menu the model keeps only xy, rowId and portletId, plus a fixed title
		// telling the user to check the menu configuration.
		if(sysMenu != null){			
			String url = getUrl(baseUrl, sysMenu.getUrl());
			String moreUrl = getUrl(baseUrl, sysMenu.getMoreurl());
			// Blank or whitespace-only settings fall back to defaults: height "300", show title
			// "1", drag "1", scroll "0", close "1", refresh "".
			String height = (sysMenu.getHeight() == null || sysMenu.getHeight().trim().length() == 0) ?  "300" : sysMenu.getHeight();
			String portletIcon = sysMenu.getImage();
			String isShowTitle = (sysMenu.getIsShowTitle() == null || sysMenu.getIsShowTitle().trim().length() == 0) ? "1" : sysMenu.getIsShowTitle();
			String isDrag = (sysMenu.getIsDrag() == null || sysMenu.getIsDrag().trim().length() == 0) ? "1" : sysMenu.getIsDrag();
			String isDisplayScroll = (sysMenu.getScroll()== null || sysMenu.getScroll().trim().length() == 0) ? "0" : sysMenu.getScroll();
			String isclose = (sysMenu.getIsclose() == null || sysMenu.getIsclose().trim().length() == 0) ? "1" : sysMenu.getIsclose();
			String refreshTime = (sysMenu.getRefresh() == null || sysMenu.getRefresh().trim().length() == 0) ? "" : sysMenu.getRefresh();
			// Without a translation the title is the menu code plus "_c", so code "REPORT" gives
			// "REPORT_c".
			if(sysMenuTl != null){
				pm.setTitle(sysMenuTl.getName());
			}else{
				pm.setTitle(sysMenu.getCode()+"_c");
			}
			pm.setMenuCode(sysMenu.getCode());
			pm.setHeight(height);
			pm.setIsDisplayScroll(isDisplayScroll);
			pm.setIsDrag(isDrag);
			pm.setIsShowTitle(isShowTitle);
			pm.setMoreUrl(moreUrl);
			pm.setPortletIcon(portletIcon);
			pm.setPortletId(portletId);
			pm.setIsClose(isclose);
			pm.setUrl(url);
			pm.setRefreshTime(refreshTime);
		}else{
			pm.setTitle("该页面不存在，请检查菜单配置");
		}
		return pm;
	}
	
	/**
	 * 得到门户页面项目的url
	 * @param basePath
	 * @param url
	 * @return
	 */
	private String getUrl(String basePath,String url){
		// A null or blank URL yields "".
		if(url != null && url.trim().length() > 0){
			// URLs starting with "javascript" in any letter case are replaced by "".
			if(url.toLowerCase().startsWith("javascript")){
				return "";
			}
			// Any URL containing "http:" or "https:" anywhere is kept as is. Others are appended
			// to basePath with no separator added, so "/app" and "sys/list.do" give
			// "/app/sys/list.do".
			if(url.indexOf("http:") == -1 && url.indexOf("https:") == -1){
				url = basePath + url;
			}
			return url;
		}else{
			return "";
		}
	}
	
	/**
	 * 门户设置页面 可选布局模版的加载
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getPortletConfig")
	private ModelAndView getPortletConfig(HttpServletRequest request) throws Exception{
		// Boolean.valueOf accepts "true" in any letter case here, whereas getIndexPortlet requires
		// exactly "true".
		String isgloable=request.getParameter("isgloable");//是否共用布局方式
		String layoutTemplateName=request.getParameter("layoutTemplateName");//布局文件名
		String sysPortletConfigId=request.getParameter("sysPortletConfigId");//工作台配置表id
		WorkbenchSysPortletConfigDTO myRoleConfig=null;
		// In shared mode the stored layout, when found, overrides the requested
		// layoutTemplateName.
		if(isgloable!=null&&Boolean.valueOf(isgloable)){//如果是共用布局方式
			myRoleConfig = this.workbenchSysPortletConfigAPI.getSysPortletConfigWorkbenchById(sysPortletConfigId);
			if(myRoleConfig!=null){
				layoutTemplateName=myRoleConfig.getLayout();
			}
		}
		ModelAndView view = new ModelAndView();
		view.addObject("layoutTemplateName",layoutTemplateName);
		// The returned HTML marks the template whose file name equals layoutTemplateName as
		// checked.
		String content=getConfigLayoutTemplateHtml(layoutTemplateName,request);
		view.addObject("layoutContent",content);
		view.addObject("isgloable",isgloable);
		view.setViewName(null);
		return view;
	}
	
	/**
	 * Renders every layout template as a thumbnail cell in a table, three cells per row. Only the
	 * first model of each inner list is used, and an empty list of templates yields "".
	 */
	private String getConfigLayoutTemplateHtml(String layoutTemplateName,HttpServletRequest request) throws Exception{
		List<List<WorkbenchLayoutModel>> layoutList  = this.workbenchSysPortletConfigAPI.getAllLayoutModelList();
		if(layoutList.size()>0){
			StringBuffer html = new StringBuffer();
			html.append("<table width='100%' border='0' cellpadding='2' cellspacing='2'>\n");
			for (int i = 0; i < layoutList.size(); i++) {
				// Templates whose file name lacks ".xml" are skipped. Row grouping still counts by
				// list index i rather than by cells written, so a skipped template leaves its slot
				// in the three-per-row pattern empty.
				if(layoutList.get(i).get(0).getFileName().toLowerCase().lastIndexOf(".xml") != -1){
					if(i%3 == 0){
						html.append("<tr>");
					}
					html.append("<td align='center'  layoutTemplateNameValue='").append(layoutList.get(i).get(0).getFileName()).append("' valign='middle' height='90%' style='cursor:pointer;'>");
					ArrayList<HashMap<String, String>> layouts = layoutList.get(i).get(0).getLayouts();
					html.append("<table width='100px' border='0' cellpadding='0' cellspacing='0'>\n");
					for(int m = 0; m < layouts.size(); m++){
						html.append("<tr>\n<td align='center' valign='middle'>\n");
						// The 90px thumbnail height is shared by integer division: 3 layout rows
						// give 30px each, 4 rows give 22px.
						html.append(getLayoutContent(m,"&nbsp;",layouts,(90/layouts.size())+"px"));
						html.append("</td>\n</tr>");
					}
					html.append("</table> \n");
					boolean isSelected = false;
					// A match needs exact, case-sensitive equality with the file name.
					if(layoutList.get(i).get(0).getFileName().equals(layoutTemplateName)){
						isSelected = true;
					}
					String layoutTemplateAttrubiteName = layoutList.get(i).get(0).getLayoutName();
					String layoutTemplateId = layoutList.get(i).get(0).getLayoutId();
					html.append(getLayOutTemplateNameHtml(layoutTemplateAttrubiteName,layoutTemplateId,isSelected));
					html.append("</td>");
					if((i+1)%3 == 0){
						html.append("</tr>\n");
					}
				}
			}
			html.append("</table>");
			return html.toString();
		}else{
			return "";
		}	
	} 
	
	/**
	 * Draws one layout row as a one-row table with one cell per column.
	 */
	private String getLayoutContent(int layoutsIndex,String innerInfo,ArrayList<HashMap<String, String>> layouts,String height){
		StringBuffer html = new StringBuffer();
		// The first row gets a top border and the last a bottom border, with side borders on all.
		// A single-row layout takes the first branch and so has no bottom border.
		String boderStyle = layoutsIndex == 0 ? "border-top: 2px solid #999999;border-left:2px solid #999999;border-right:2px solid #999999;":( layoutsIndex == (layouts.size() - 1) ?  "border-bottom: 2px solid #999999;border-left:2px solid #999999;border-right:2px solid #999999;" : "border-left:2px solid #999999;border-right:2px solid #999999;"  );
		html.append("<table width='100%' style='").append(boderStyle).append("' class='columns'  cellpadding='0' cellspacing='0'>");
		HashMap<String, String> layout = layouts.get(layoutsIndex);
		html.append("<tr height='").append(height).append("'>");
		if(layout!=null&&layout.size()>0){
			// Each map entry is a column id and its width, and each cell gets the id "columnId_"
			// plus the key. Cells follow HashMap iteration order, not the order the columns were
			// added.
			Iterator<Map.Entry<String, String>> iterator = layout.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				String columnId = entry.getKey();
				String width = layout.get(columnId);
				html.append("<td style='border: 1px solid #999999' id='").append(COLUMNID_ATTR_LAYOUT).append(columnId).append("' width='").append(width).append("' align='center' valign='top' style=\"overflow-y:auto;\">").append(innerInfo).append("</td>");
			}
		}
		html.append("</tr>");
		html.append("</table>\n");
		return html.toString();
	}
	
	
	/**
	 * The two branches differ only in the checked attribute. The radio value is the template's
	 * layout id plus ".xml", while selection is decided by its file name.
	 */
	private String getLayOutTemplateNameHtml(String layoutTemplateName,String layoutTemplateId,boolean isSelected){
		if(isSelected){
			return "<table width='100%' heigth='10px'><tr><td align='center'>"+layoutTemplateName+"<input type='radio' name='layoutId' value='"+layoutTemplateId+".xml' checked></td></tr></table>";
		}else{
			return "<table width='100%' heigth='10px'><tr><td align='center'>"+layoutTemplateName+"<input type='radio' name='layoutId' value='"+layoutTemplateId+".xml' ></td></tr></table>";
		}
	}
	
	/**
	 * 调整布局
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value="/saveIndexLayout", method=RequestMethod.POST)
	public void saveIndexLayout(HttpServletRequest request,HttpServletResponse response) throws Exception{
		String sysUserId = SessionHelper.getLoginSysUserId(request);
		String appId = SessionHelper.getApplicationId();
		// The organisation is read with the request here, unlike in getIndex, which uses the
		// no-argument form.
		String orgId = SessionHelper.getCurrentOrgIdentity(request);
		String isgloable=request.getParameter("isgloable");//是否是共用布局方式 
		String layoutKey =  request.getParameter("layoutKey");//布局文件名称
		String sysPortletConfigId = request.getParameter("sysPortletConfigId");//布局配置表的主健ID
		// The text "null" (as sent by the page) means the user has no configuration yet.
		if (sysPortletConfigId.equals("null")) { //如果工作台配置为空,则创建工作台配置	
			Map<String, String> DataMap=new HashMap<String, String>();
			// The id is sent empty in the insert payload.
			DataMap.put("id", "");
			DataMap.put("userid", sysUserId);
			DataMap.put("orgIdentity", orgId);
			DataMap.put("layout", layoutKey);
			String datas=JsonHelper.getInstance().writeValueAsString(DataMap);
			// Any existing configuration for this user and organisation is deleted before the
			// insert. A failed delete or insert is only logged.
			String DelUrl = RestClientConfig.getRestHost("sysPortal") + "/system/myWorkbench/WorkbenchSysPortletConfigRest/deleteSysPortletConfigByUserId/"+sysUserId+"/"+orgId+"/v1";
			ResponseMsg<String> responseMsgUDel = RestClient.doGet(DelUrl, new GenericType<ResponseMsg<String>>(){});
			if (!responseMsgUDel.getRetCode().equals("200")) {
				log.error("url:"+DelUrl+",error:"+responseMsgUDel.getErrorDesc());
			}
			String urlU = RestClientConfig.getRestHost("sysPortal") + "/system/myWorkbench/WorkbenchSysPortletConfigRest/insertSysPortletConfig/"+appId+"/v1";
			ResponseMsg<String> responseMsgU = RestClient.doPost(urlU,datas,new GenericType<ResponseMsg<String>>(){});
			if (!responseMsgU.getRetCode().equals("200")) {
				log.error("url:"+urlU+",error:"+responseMsgU.getErrorDesc());
			}

		} else { //不为空就更新原来的WorkbenchSysPortletConfig
			// With an id, only the layout is updated, and only if the record exists and
			// isOwnPortletConfig confirms it is the user's own. Otherwise nothing is written and
			// the reply is the same.
			WorkbenchSysPortletConfigDTO sysPortletConfig = workbenchSysPortletConfigAPI.getSysPortletConfigWorkbenchById(sysPortletConfigId);
			if (sysPortletConfig!=null && isOwnPortletConfig(sysPortletConfigId, sysUserId, orgId)) {
				updateWorkbenchSysPortletConfigForIndex(sysPortletConfigId, layoutKey, null);
			}
		}
		// The reply body is empty whatever path was taken.
		response.getWriter().write("");
	}
	
	/**
	 * 保存工作台门户项目
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value="/saveIndexPortlet", method=RequestMethod.POST)
	public void saveIndexPortlet(HttpServletRequest request,HttpServletResponse response) throws Exception{
		String isgloable=request.getParameter("isgloable");//是否是共用布局方式 
		String portlet = request.getParameter("portlet");//可用门户项目  project_id;row_id;portlet_id@project_id;row_id;portlet_id
		String sysPortletConfigId = request.getParameter("sysPortletConfigId");//系统门户配置表ID
		String layout =  request.getParameter("layout");//布局文件名称
		// With no layout given, the default "layout1.xml" is used.
		if(layout==null || layout.equals("")){
			layout=defultLayoutId;
		}
		if (sysPortletConfigId.equals("null")) { //如果工作台配置为空,则创建工作台配置	
			// The insert payload carries user, layout and the portlet string under "attribute_02".
			// The organisation goes into the insert URL instead.
			Map<String, String> DataMap=new HashMap<String, String>();
			DataMap.put("id", "");
			DataMap.put("userid", SessionHelper.getLoginSysUserId(request));
			DataMap.put("layout", layout);
			DataMap.put("attribute_02", portlet);
			String datas=JsonHelper.getInstance().writeValueAsString(DataMap);
			// This delete URL carries only the user id, unlike the one in saveIndexLayout, which
			// also carries the organisation.
			String DelUrl = RestClientConfig.getRestHost("sysPortal") + "/system/myWorkbench/WorkbenchSysPortletConfigRest/deleteSysPortletConfigByUserId/"+SessionHelper.getLoginSysUserId(request)+"/v1";
			ResponseMsg<String> responseMsgUDel = RestClient.doGet(DelUrl, new GenericType<ResponseMsg<String>>(){});
			if (!responseMsgUDel.getRetCode().equals("200")) {
				log.error("url:"+DelUrl+",error:"+responseMsgUDel.getErrorDesc());
			}
			String appId = SessionHelper.getApplicationId();
			String orgId = SessionHelper.getCurrentOrgIdentity(request);
			String urlU = RestClientConfig.getRestHost("sysPortal") + "/system/myWorkbench/WorkbenchSysPortletConfigRest/insertSysPortletConfig/"+appId+"/"+orgId+"/v1";
			ResponseMsg<String> responseMsgU = RestClient.doPost(urlU,datas,new GenericType<ResponseMsg<String>>(){});
			if (!responseMsgU.getRetCode().equals("200")) {
				log.error("url:"+urlU+",error:"+responseMsgU.getErrorDesc());
			}
		} else { //不为空就更新原来的WorkbenchSysPortletConfig
			WorkbenchSysPortletConfigDTO sysPortletConfig = workbenchSysPortletConfigAPI.getSysPortletConfigWorkbenchById(sysPortletConfigId);
			if (sysPortletConfig!=null && isOwnPortletConfig(sysPortletConfigId, SessionHelper.getLoginSysUserId(request), SessionHelper.getCurrentOrgIdentity(request))) {
				// On update only the portlet string is sent; the layout parameter is not.
				updateWorkbenchSysPortletConfigForIndex(sysPortletConfigId, null, portlet);
			}
		}
		response.getWriter().write("");
	}
	
	/**
	 * 可选门户项目
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getIndexPortletList/{isadmin}")
	public ModelAndView getIndexPortletList(HttpServletRequest request, @PathVariable("isadmin")Boolean isAdmin) throws Exception{
		List<WorkbenchPortletModel> portletList = new ArrayList<WorkbenchPortletModel>();
		// Candidates are the security user's menus for the configured system id and the current
		// organisation.
		Collection<SysMenuVo> sysMenuVoList = SessionHelper.getSecurityUser(request).getMenus(RestClientConfig.systemid,SessionHelper.getCurrentOrgIdentity(request));
		if(sysMenuVoList != null){
			WorkbenchPortletModel pm = null;
			for(SysMenuVo sysMenuVo: sysMenuVoList){
				if(sysMenuVo.getType()!=null && "2".equals(sysMenuVo.getType())){
					// A candidate must be of type "2", be a leaf, and have a URL. Because && binds
					// tighter than ||, it also needs either a URL that passes
					// SecurityUtil.checkUrl, or both the isadmin path flag and a session
					// USER_ADMIN value of Boolean.TRUE.
					if((!sysMenuVo.getHasChild()) && (sysMenuVo.getUrl() != null) 
							&& (SecurityUtil.checkUrl(sysMenuVo.getUrl()) || isAdmin && Boolean.TRUE.equals(request.getSession().getAttribute(SessionHelper.USER_ADMIN)))){
						pm = new WorkbenchPortletModel();
						pm.setPortletId(sysMenuVo.getId());
						// Non-empty comments are appended in brackets, so name "Sales" and
						// comments "monthly" give "Sales(monthly)".
						if(StringUtils.isEmpty(sysMenuVo.getComments())){
							pm.setTitle(sysMenuVo.getName());
						} else {
							pm.setTitle(sysMenuVo.getName() +"("+sysMenuVo.getComments()+")");
						}
						portletList.add(pm);
					}
				}
			}
		}
		ModelAndView mav = new ModelAndView();
		mav.addObject("flag", "success");
		mav.addObject("portletList", portletList);
		mav.setViewName(null);
		return mav;
	}
	
	/**
	 * 判断工作台配置是否属于当前用户
	 * @param sysPortletConfigId
	 * @param sysUserId
	 * @param orgId
	 * @return
	 * @throws Exception
	 */
	private boolean isOwnPortletConfig(String sysPortletConfigId, String sysUserId, String orgId) throws Exception {
		// Ownership is checked by fetching the user's own configuration for this organisation and
		// comparing ids. A non-200 reply or a missing body counts as not owned.
		String url = RestClientConfig.getRestHost("sysPortal") + "/system/myWorkbench/WorkbenchSysPortletConfigRest/getSysPortletConfigByUserId/"+sysUserId+"/"+orgId+"/v1";
		ResponseMsg<WorkbenchSysPortletConfigDTO> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<WorkbenchSysPortletConfigDTO>>(){});
		if (!"200".equals(responseMsg.getRetCode())) {
			log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
			return false;
		}
		WorkbenchSysPortletConfigDTO ownConfig = responseMsg.getResponseBody();
		return ownConfig != null && sysPortletConfigId.equals(ownConfig.getId());
	}
	
	/**
	 * 更新工作台配置
	 * @param id
	 * @param templet
	 * @param portlet
	 * @throws Exception
	 */
	private void updateWorkbenchSysPortletConfigForIndex(String id, String templet, String portlet) throws Exception {
		// Only non-null arguments become keys, so a layout-only update sends "id" and "templet"
		// and leaves "portlet" out.
		Map<String,String> map = new HashMap<String,String>();
		if (id!=null) {
			map.put("id", id);
		}
		if (templet!=null) {
			map.put("templet", templet);
		}
		if (portlet!=null) {
			map.put("portlet", portlet);
		}
		String url = RestClientConfig.getRestHost("sysPortal") + "/system/myWorkbench/WorkbenchSysPortletConfigRest/updateSysPortletConfigForIndex/v1";
		ResponseMsg<String> responseMsgU = RestClient.doPost(url, map, new GenericType<ResponseMsg<String>>(){});
		if (!responseMsgU.getRetCode().equals("200")) {
			log.error("url:"+url+",error:"+responseMsgU.getErrorDesc());
			// Unlike the other REST calls in this class, a non-200 reply here throws and so
			// propagates out of the calling save handler.
			throw new Exception(responseMsgU.getErrorDesc());
		}
	}
}
