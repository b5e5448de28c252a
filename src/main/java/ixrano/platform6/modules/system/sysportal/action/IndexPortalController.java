/*
 * Serves the portal home page. It works out which layout file and which portlet string apply to
 * the current user, turns them into PortletModel and LayoutModel lists, and saves, copies or syncs
 * those settings between organizations. Settings come either from a shared SysPortletConfig chosen
 * by id when isgloable is set, or from a per-user SysPortal record keyed by user, application and
 * organization, whose attribute01 holds the layout file name and attribute02 the portlet string. A
 * portlet string joins entries with "@", and each entry has the form "rowId;portletId;xy", where
 * portletId is a menu id. SysPortal records are read and written through REST calls that throw
 * when the reply code is not "200", so a failed call aborts the calling handler.
 */
package ixrano.platform6.modules.system.sysportal.action;

import ixrano.platform6.api.portal.SysPortalAPI;
import ixrano.platform6.api.portal.dto.LayoutModel;
import ixrano.platform6.api.portal.dto.PortletModel;
import ixrano.platform6.api.portal.dto.SysPortal;
import ixrano.platform6.api.portal.dto.SysPortletConfig;
import ixrano.platform6.api.portal.utils.SysPortletUtil;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysmenu.dto.SysMenuTl;
import ixrano.platform6.api.sysmenu.dto.SysMenuVo;
import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;
import ixrano.platform6.api.sysuser.SysOrgAPI;
import ixrano.platform6.api.sysuser.SysUserRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysOrg;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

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
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/IndexPortalController")
public class IndexPortalController{
	
	private static Logger log = LoggerFactory.getLogger(IndexPortalController.class);
		
	@Autowired
	private SysUserRoleAPI sysUserRoleAPI;
	@Autowired
	private SysPortalAPI sysPortalAPI;
	/**
	 * Supplies menu records by id or code, their per-language names, the layout models and the
	 * menu cache reload.
	 */
	@Autowired
	private SysMenuAPI sysMenuLoader;
	/**
	 * Used only to turn organization ids into organization codes and to list all organizations for
	 * suffix stripping.
	 */
	@Autowired
	private SysOrgAPI sysOrgAPI;

	/**
	 * Layout file stored when saveIndexPortlet creates a new per-user record and the request
	 * carries no layout.
	 */
	private final String defultLayoutId="layout1.xml";
		
	/**
	 * Global mode needs isgloable to be exactly "true" (case-sensitive here) and a non-empty
	 * config id. Otherwise the per-user record is used when its layout is set, and role matching
	 * is the last fallback. When nothing matches, layout and portlet stay empty, which gives an
	 * empty portletList.
	 */
	@RequestMapping(value = "/getIndexPortlet")
	public ModelAndView getIndexPortlet(HttpServletRequest request) throws Exception{
		String isgloable=request.getParameter("isgloable");
		String sysPortletConfigId=request.getParameter("sysPortletConfigId");
		String baseUrl=request.getParameter("baseUrl");
		String layout="";
		String portlet="";

		if(isgloable!=null&&isgloable.equals("true")&&sysPortletConfigId!=null&&!sysPortletConfigId.equals("")){
			SysPortletConfig myRoleConfig=sysPortalAPI.getSysPortletConfigById(sysPortletConfigId);
			if(myRoleConfig!=null){
				layout=myRoleConfig.getLayout();
				portlet=myRoleConfig.getAttribute02();
			}
		}else{
			// Throws if the portal service replies with a non-200 code; a null result just means
			// the user has no record in this organization.
			SysPortal sysPortal= getSysPortalBySysUserId(SessionHelper.getLoginSysUser(request).getId(), RestClientConfig.systemid,SessionHelper.getCurrentOrgIdentity(request));
			if(sysPortal!=null&&sysPortal.getAttribute01()!=null){
				layout=sysPortal.getAttribute01();
				portlet=sysPortal.getAttribute02();
			}else{
				// If the record is missing or has no layout, the config that SysPortletUtil
				// matches against the user's roles for this system is used.
				List<SysRole> currentUserSysRoles = sysUserRoleAPI.getSysRoleListBySysUserId(SessionHelper.getLoginSysUser(request).getId(), RestClientConfig.systemid);
				List<SysPortletConfig> portletConfigList=sysPortalAPI.getList(RestClientConfig.systemid);
				SysPortletConfig myRoleConfig=SysPortletUtil.getInstance().getSysPortletConfig(portletConfigList, currentUserSysRoles);
				if(myRoleConfig!=null){
					layout=myRoleConfig.getLayout();
					portlet=myRoleConfig.getAttribute02();
				}
			}
		}
		List<PortletModel> portletList=getPortletList(portlet,baseUrl,request);
		List<LayoutModel> layoutList=sysMenuLoader.getLayoutModelList(layout);
		ModelAndView mav = new ModelAndView();
		mav.addObject("flag", "success");
		mav.addObject("layout", layout);
		mav.addObject("layoutList", layoutList);
		mav.addObject("portletList", portletList);
		mav.setViewName(null);
		return mav;
	}
	/**
	 * Builds one portlet on demand for a single menu id and position taken straight from the
	 * request, with an empty row id.
	 */
	@RequestMapping(value = "/getPortletInfo")
	public ModelAndView getPortletInfo(HttpServletRequest request) throws Exception{
		String portletId=request.getParameter("portletId");
		String baseUrl=request.getParameter("baseUrl");
		String xy=request.getParameter("xy");
		PortletModel pm=createPortletModel("", "",portletId, xy,baseUrl,request);
		ModelAndView mav = new ModelAndView();
		mav.addObject("flag", "success");
		mav.addObject("portletModel", pm);
		mav.setViewName(null);
		return mav;
	}
		
	/**
	 * Parses the stored portlet string: each "@" entry is split on ";" into row id, menu id and
	 * xy. Example: "r1;m1;p1@r2;m2;p2" gives two models, with row ids r1 and r2, menu ids m1 and
	 * m2, and xy values p1 and p2. An entry with fewer than three parts throws
	 * ArrayIndexOutOfBoundsException, which aborts the request.
	 */
	private List<PortletModel> getPortletList(String portlet,String baseUrl,HttpServletRequest request) throws Exception{
		List<PortletModel> list=new ArrayList<PortletModel>();
		if(portlet==null||portlet.equals("")){
			return list;
		}else{
			String[] portletArray=portlet.split("@");
			PortletModel pm = null;
			if(portletArray!=null){
				for(int i=0;i<portletArray.length;i++){
					pm = createPortletModel("", portletArray[i].split(";")[0],portletArray[i].split(";")[1], portletArray[i].split(";")[2],baseUrl,request);
					list.add(pm);
				}
			}
			return list;
		}
	}
	
	/**
	 * Fills a PortletModel from the menu whose id is portletId. Only menus of type "2" get URLs
	 * and display settings. A missing menu or any other type yields a model whose title is a fixed
	 * not-found notice and whose isClose is "1", so the page still shows an empty box.
	 */
	private PortletModel createPortletModel(String layoutId,String rowId,String portletId,String xy,String baseUrl,HttpServletRequest request){
		PortletModel pm=new PortletModel();
		pm.setXy(xy);
		pm.setLayoutId("");
		pm.setPortletId(portletId);
		pm.setRowId(rowId);
		SysMenu sysMenu = sysMenuLoader.getSysMenuById(portletId);
		// The localized name is looked up with the session's language code; when it is absent, the
		// title falls back to the menu code plus "_c".
		SysMenuTl sysMenuTl = sysMenuLoader.getSysMenusTlById(portletId, SessionHelper.getCurrentUserLanguageCode(request));
		if(sysMenu != null){
			if(sysMenu.getType().equals("2")){
				String url=getUrl(baseUrl, sysMenu.getUrl());
				String moreUrl=getUrl(baseUrl, sysMenu.getMoreurl());
				// Blank or missing settings get defaults: height "300", show title "1", draggable
				// "1" and scroll "0"; further down, close button "1" and an empty refresh time.
				String height=sysMenu.getHeight()==null||sysMenu.getHeight().trim().length() == 0?"300":sysMenu.getHeight();
				String portletIcon=sysMenu.getImage();
				String isShowTitle=sysMenu.getIsShowTitle()==null||sysMenu.getIsShowTitle().trim().length() == 0?"1":sysMenu.getIsShowTitle();
				String isDrag=sysMenu.getIsDrag()==null||sysMenu.getIsDrag().trim().length() == 0?"1":sysMenu.getIsDrag();;
				String isDisplayScroll=sysMenu.getScroll()==null||sysMenu.getScroll().trim().length() == 0?"0":sysMenu.getScroll();
				//是否显示关闭窗口按钮 
				String isclose = sysMenu.getIsclose()==null||sysMenu.getIsclose().trim().length() == 0?"1":sysMenu.getIsclose();
				String refreshTime = sysMenu.getRefresh() == null || sysMenu.getRefresh().trim().length() == 0 ? "" : sysMenu.getRefresh();
				if(sysMenuTl!=null)
					pm.setTitle(sysMenuTl.getName());
				else
					pm.setTitle(sysMenu.getCode()+"_c");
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
				//把页面呈现出来，就是一个空的portlet加上提示语
				pm.setTitle("该页面不存在，请检查菜单配置");
				pm.setIsClose("1");
			}
		}else{
			pm.setTitle("该页面不存在，请检查菜单配置");
			pm.setIsClose("1");
		}
		return pm;
	}
	
	
	private String getUrl(String basePath,String url) {
		if (url == null || url.trim().length() <= 0) {
			return "";
		}
		
		if (url.toLowerCase().startsWith("javascript")) {
			return "";
		}
		if (url.indexOf("http:")==-1 && url.indexOf("https:")==-1){
			url=basePath+url;
		}
		return url;
	}
	/**
	 * 配置首页门户
	 * @param request
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(value = "/getPortletConfig")
	private ModelAndView getPortletConfig(HttpServletRequest request) throws Exception {
		String isgloable=request.getParameter("isgloable");
		String layoutTemplateName=request.getParameter("layoutTemplateName");
		String sysPortletConfigId=request.getParameter("sysPortletConfigId");
		if(!Boolean.valueOf(isgloable)){
			SysPortal sysPortal=getSysPortalBySysUserId(SessionHelper.getLoginSysUserId(request), SessionHelper.getApplicationId(),SessionHelper.getCurrentOrgIdentity(request));
			if(sysPortal!=null&&sysPortal.getAttribute01()!=null){
				layoutTemplateName=sysPortal.getAttribute01();
			}else{
				List<SysRole> currentUserSysRoles = sysUserRoleAPI.getSysRoleListBySysUserId(SessionHelper.getLoginSysUser(request).getId(), SessionHelper.getApplicationId());
				
				List<SysPortletConfig> portletConfigList=sysPortalAPI.getList(RestClientConfig.systemid);
				
				SysPortletConfig myRoleConfig=SysPortletUtil.getInstance().getSysPortletConfig(portletConfigList, currentUserSysRoles);
				if(myRoleConfig!=null){
					layoutTemplateName=myRoleConfig.getLayout();
				}
			}
		}else{
			SysPortletConfig myRoleConfig=sysPortalAPI.getSysPortletConfigById(sysPortletConfigId);
			if(myRoleConfig!=null){
				layoutTemplateName=myRoleConfig.getLayout();
			}
		}
	ModelAndView view = new ModelAndView();
	view.addObject("layoutTemplateName", layoutTemplateName);
	// layoutContent is the chooser HTML, with the radio button of the resolved template checked.
	view.addObject("layoutContent", getConfigLayoutTemplateHtml(layoutTemplateName,request));
	view.addObject("isgloable", isgloable);
	view.setViewName(null);
	return view;
}
	
	/**
	 * 配置首页门户的输入模板
	 * @param layoutTemplateName
	 * @return
	 */
	private String getConfigLayoutTemplateHtml(String layoutTemplateName,HttpServletRequest request) throws Exception{
		// Each inner list describes one layout file; only its first element is read, so every
		// inner list must be non-empty.
		List<List<LayoutModel>> layoutList=sysMenuLoader.getAllLayoutModelList();
		// With no layouts at all, the result is an empty string rather than an empty table.
		if(layoutList.size()>0){
			StringBuffer html=new StringBuffer();
			html.append("<table width='100%' border='0' cellpadding='2' cellspacing='2'>\n");
			for(int i=0;i<layoutList.size();i++){
				// Entries whose file name does not contain ".xml" are skipped, but i still counts
				// them. Row breaks every three cells therefore follow positions in the full list,
				// not the number of cells shown.
				if((layoutList.get(i)).get(0).getFileName().toLowerCase().lastIndexOf(".xml")!=-1){
					if(i%3==0)
						html.append("<tr>");
					html.append("<td align='center'  layoutTemplateNameValue='").append((layoutList.get(i)).get(0).getFileName()).append("' valign='middle' height='90%' style='cursor:pointer;'>");
					ArrayList<HashMap<String, String>> layouts=(layoutList.get(i)).get(0).getLayouts();
					//多行处理
					html.append("<table width='100px' border='0' cellpadding='0' cellspacing='0'>\n");
					for(int m=0;m<layouts.size();m++){
							html.append("<tr>\n<td align='center' valign='middle'>\n");
							// Each row's height is 90 divided by the row count using integer
							// division: 3 rows give "30px" and 4 give "22px". The loop body only
							// runs when rows exist, so this never divides by zero.
							html.append(getLayoutContent(m, "&nbsp;", layouts, 90/layouts.size()+"px"));
							html.append("</td>\n</tr>");
					}
					html.append("</table> \n");
					boolean isSelected=false;
					// Marks as selected the layout whose file name equals the resolved template
					// name exactly.
					if((layoutList.get(i)).get(0).getFileName().equals(layoutTemplateName)){
						isSelected=true;
					}
					String layoutTemplateAttrubiteName=(layoutList.get(i)).get(0).getLayoutName();
					String layoutTemplateId=(layoutList.get(i)).get(0).getLayoutId();
					html.append(getLayOutTemplateNameHtml(layoutTemplateAttrubiteName, layoutTemplateId,isSelected));
					html.append("</td>");
					if((i+1)%3==0) html.append("</tr>\n");
				}
			}
			html.append("</table>");
			return html.toString();
		}else{
			return "";
		}
	}
	
	/**
	 * 获取单行内容html
	 * @return
	 */
	private String getLayoutContent(int layoutsIndex,String innerInfo,ArrayList<HashMap<String, String>> layouts,String height ){
		StringBuffer html=new StringBuffer();
		String boderStyle=(layoutsIndex==0)?"border-top: 2px solid #999999;border-left:2px solid #999999;border-right:2px solid #999999;":
			(layoutsIndex==layouts.size()-1)?"border-bottom: 2px solid #999999;border-left:2px solid #999999;border-right:2px solid #999999;":
				"border-left:2px solid #999999;border-right:2px solid #999999;";
		html.append("<table width='100%' style='").append(boderStyle).append("' class='columns'  cellpadding='0' cellspacing='0'>");
			HashMap<String, String> layout=layouts.get(layoutsIndex);
			html.append("<tr height='").append(height).append("'>");
			if(layout!=null&&layout.size()>0){
				Iterator<Map.Entry<String, String>> iterator=layout.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					String columnId = entry.getKey();
					String width=layout.get(columnId);
					html.append("<td style='border: 1px solid #999999' id='columnId_").append(columnId).append("' width='").append(width).append("' align='center' valign='top' style=\"overflow-y:auto;\">").append(innerInfo).append("</td>");
				}
			}
			html.append("</tr>");
		html.append("</table>\n");
		return html.toString();
	}
	/**
	 * 配置门户首页的标题和，是否被选中时的图标
	 * @param layoutTemplateName
	 * @param layoutTemplateId
	 * @param isSelected
	 * @return
	 */
	private String getLayOutTemplateNameHtml(String layoutTemplateName,String layoutTemplateId,boolean isSelected){
		if(isSelected){
			return "<table width='100%' heigth='10px'><tr><td align='center'>"+layoutTemplateName+"<input type='radio' name='layoutId' value='"+layoutTemplateId+".xml' checked></td></tr></table>";
		}else {
			return "<table width='100%' heigth='10px'><tr><td align='center'>"+layoutTemplateName+"<input type='radio' name='layoutId' value='"+layoutTemplateId+".xml' ></td></tr></table>";
		}
	}
	/**
	 * 保存首页的模板布局的选择
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/saveIndexLayout", method = RequestMethod.POST)
	public void saveIndexLayout(HttpServletRequest request,HttpServletResponse response) throws Exception{
		String isgloable=request.getParameter("isgloable");
		String layoutKey=request.getParameter("layoutKey");
		String sysPortletConfigId=request.getParameter("sysPortletConfigId");
		
		if(Boolean.valueOf(isgloable)){
			SysPortletConfig sysPortletConfig=sysPortalAPI.getSysPortletConfigById(sysPortletConfigId);
			if(sysPortletConfig!=null){
				updateSysPortletConfigForIndex(sysPortletConfigId, layoutKey, null);
			}
		}else{
			SysPortal sysPortal=getSysPortalBySysUserId(SessionHelper.getLoginSysUserId(request), SessionHelper.getApplicationId(),SessionHelper.getCurrentOrgIdentity(request));
			if(sysPortal!=null){
				sysPortal.setAttribute01(layoutKey);
				sysPortal.setOrgIdentity(SessionHelper.getCurrentOrgIdentity());
				updateSysPortal(sysPortal);
			}else{
				sysPortal=new SysPortal();
				sysPortal.setId(ComUtil.getId());
				sysPortal.setSysUserId(SessionHelper.getLoginSysUserId(request));
				sysPortal.setAttribute01(layoutKey);
				sysPortal.setSysApplicationId(SessionHelper.getApplicationId());
				sysPortal.setOrgIdentity(SessionHelper.getCurrentOrgIdentity());
				insertSysPortal(sysPortal);
			}
		}
		response.getWriter().write("");
	}

	/**
	 * 保存portlet数据（模块、布局）
	 * @param request
	 * @param response
	 * @throws Exception 
	 */
	@RequestMapping(value = "/saveIndexPortlet", method = RequestMethod.POST)
	public void saveIndexPortlet(HttpServletRequest request,HttpServletResponse response) throws Exception {
		String isgloable=request.getParameter("isgloable");
		String portlet=request.getParameter("portlet");
		String sysPortletConfigId=request.getParameter("sysPortletConfigId");
		String layout=request.getParameter("layout");
		if(layout==null||layout.equals("")){
			layout=defultLayoutId;
		}
		if(Boolean.valueOf(isgloable)){
			SysPortletConfig sysPortletConfig=sysPortalAPI.getSysPortletConfigById(sysPortletConfigId);
			if(sysPortletConfig!=null){
				updateSysPortletConfigForIndex(sysPortletConfigId, null, portlet);
			}
		}else{
			SysPortal sysPortal=getSysPortalBySysUserId(SessionHelper.getLoginSysUserId(request), SessionHelper.getApplicationId(),SessionHelper.getCurrentOrgIdentity(request));
			if(sysPortal!=null){
				sysPortal.setAttribute02(portlet);
				sysPortal.setOrgIdentity(SessionHelper.getCurrentOrgIdentity(request));
				updateSysPortal(sysPortal);
			}else{
				sysPortal=new SysPortal();
				sysPortal.setId(ComUtil.getId());
				sysPortal.setSysUserId(SessionHelper.getLoginSysUserId(request));
				sysPortal.setAttribute01(layout);
				sysPortal.setAttribute02(portlet);
				sysPortal.setSysApplicationId(SessionHelper.getApplicationId());
				sysPortal.setOrgIdentity(SessionHelper.getCurrentOrgIdentity(request));
				insertSysPortal(sysPortal);
			}
		}
		response.getWriter().write("");
	}
	
	/**
	 * 根据源组织将门户复制到其他组织，使用相同的布局。
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(value = "/copyIndexProtlet")
	public ModelAndView copyIndexProtlet(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView();
		String fromOrgId = request.getParameter("fromOrgId");
		String toOrgId = request.getParameter("toOrgId");
		String toAppId = SessionHelper.getApplicationId();
		SysPortal fromSysPortal = getSysPortalBySysUserId(SessionHelper.getLoginSysUserId(request), SessionHelper.getApplicationId(),fromOrgId);
		SysPortal toSysPortal = getSysPortalBySysUserId(SessionHelper.getLoginSysUserId(request), SessionHelper.getApplicationId(),toOrgId);
		if(fromSysPortal!=null&&toSysPortal==null){
			toSysPortal = new SysPortal();
			toSysPortal.setId(ComUtil.getId());
			toSysPortal.setSysUserId(SessionHelper.getLoginSysUserId(request));
			toSysPortal.setAttribute01(fromSysPortal.getAttribute01());
			// 获取组织编码
			String fromOrgCode = sysOrgAPI.getSysOrgBySysOrgId(fromOrgId)!=null?sysOrgAPI.getSysOrgBySysOrgId(fromOrgId).getOrgCode():"";
			String toOrgCode = sysOrgAPI.getSysOrgBySysOrgId(toOrgId)!=null?sysOrgAPI.getSysOrgBySysOrgId(toOrgId).getOrgCode():"";
			String fromIndexPortlets= fromSysPortal.getAttribute02();
			// An empty source portlet string leaves the new record without portlets, but the
			// record is still inserted.
			if(fromIndexPortlets == null || fromIndexPortlets.equals("")){

			}else{
				String[] fromPortlets = fromIndexPortlets.split("@");
				StringBuilder toIndexPortlets = new StringBuilder();
				SysMenu toPortletMenu = null;
				String toPortletId = "";
				String portletId = "";
				String portletCode = "";
				String toPortletCode = "";
				String meunOrgIdentity = "";
				for(String portlet : fromPortlets){
					portletId = portlet.split(";")[1];
					if(sysMenuLoader.getSysMenuById(portletId) == null){
						continue;
					}
					portletCode = sysMenuLoader.getSysMenuById(portletId).getCode();
					// The first attempt prefixes the whole source code with the target code, and
					// is accepted only if that menu belongs to toOrgId. Failing that, if the
					// source code starts with the source org code, that code plus one separator
					// character is stripped and the lookup is retried. Example: with codes "A" and
					// "B" and menu "A_news", "B_A_news" is tried first, then "B_news".
					toPortletCode = toOrgCode+"_"+portletCode;
					toPortletMenu = sysMenuLoader.getSysMenuByCode(toPortletCode, toAppId);
					meunOrgIdentity = toPortletMenu!=null?toPortletMenu.getOrgIdentity():"";
					if(!meunOrgIdentity.equals(toOrgId)){
						if(portletCode.startsWith(fromOrgCode)){
							portletCode= portletCode.substring(fromOrgCode.length()+1);
							toPortletCode = toOrgCode+"_"+portletCode;
							toPortletMenu = sysMenuLoader.getSysMenuByCode(toPortletCode, toAppId);
							meunOrgIdentity = toPortletMenu!=null?toPortletMenu.getOrgIdentity():"";
							if(!meunOrgIdentity.equals(toOrgId)){
								continue;
							}
						}else{
							continue;
						}
					}
					toPortletId = toPortletMenu.getId();
					if(!(toPortletId == null || toPortletId.equals(""))){
						// replaceAll treats portletId as a regular expression and replaces every
						// match anywhere in the entry, not only in the id field.
						portlet = portlet.replaceAll(portletId, toPortletId);
						// Each kept entry is prefixed with "@", and the first "@" is removed after
						// the loop.
						toIndexPortlets.append("@");
						toIndexPortlets.append(portlet);
					}
				}
				if(toIndexPortlets.length()>0){
					toIndexPortlets.deleteCharAt(0);
					toSysPortal.setAttribute02(toIndexPortlets.toString());
				}
			}
			// The new record is bound to the session application and to toOrgId. A failed insert
			// throws instead of returning "failure".
			toSysPortal.setSysApplicationId(toAppId);
			toSysPortal.setOrgIdentity(toOrgId);
			insertSysPortal(toSysPortal);
			mav.addObject("flag", "success");
			return mav;
		}else{
			mav.addObject("flag", "failure");
			return mav;
		}
	}
	
	/**
	 * @Description: 获取源机构可选门户组件
	 * @param request
	 * @return
	 */
	@RequestMapping("/getOrgPortlets")
	@ResponseBody
	public ModelAndView getOrgPortlets(HttpServletRequest request){
		String orgID = ServletRequestUtils.getStringParameter(request, "orgId", "");
		Boolean isAdmin = Boolean.valueOf(ServletRequestUtils.getStringParameter(request, "isAdmin", "false"));
		String menuType = ServletRequestUtils.getStringParameter(request, "menuType", "");
		ModelAndView modelAndView = new ModelAndView();
		if("menuPortlet".equals(menuType)){
			List<PortletModel> portletList = new ArrayList<PortletModel>();
			Collection<SysMenuVo> sysMenuVoList = SessionHelper.getSecurityUser(request).getMenus(RestClientConfig.systemid, orgID);
			if (sysMenuVoList != null) {
				PortletModel pm  = null;
				for(SysMenuVo sysMenuVo : sysMenuVoList){
					// Only type "2" leaf menus with a non-null URL qualify. Among those, a menu
					// passes if checkUrl accepts it, or if isAdmin is true and the session admin
					// flag is TRUE; && binds tighter than ||, so isAdmin alone never admits a
					// menu.
					if(sysMenuVo.getType()!=null ){
						//只增加菜单类型、子节点为空的叶子节点
						if("2".equals(sysMenuVo.getType())&&!sysMenuVo.getHasChild()){
							//用户可以访问的相关菜单
							if ((sysMenuVo.getUrl() != null)&& (SecurityUtil.checkUrl(sysMenuVo.getUrl()) || isAdmin && Boolean.TRUE.equals(request.getSession().getAttribute(SessionHelper.USER_ADMIN)))) {
								pm = new PortletModel();
								pm.setPortletId(sysMenuVo.getId());
								// A menu with comments gets the title "name(comments)".
								if(StringUtils.isEmpty(sysMenuVo.getComments())){
									pm.setTitle(sysMenuVo.getName());
								}else{
									pm.setTitle(sysMenuVo.getName()+"("+sysMenuVo.getComments()+")");
								}
								portletList.add(pm);
							}
						}
					}
				}
			}
			modelAndView.addObject("rows", portletList);
			modelAndView.addObject("total", portletList.size());
		}else if("indexPortlet".equals(menuType)){
			try {
				SysPortal sysPortal = getSysPortalBySysUserId(SessionHelper.getLoginSysUserId(request), SessionHelper.getApplicationId(), orgID);
				List<PortletModel> portletList = new ArrayList<PortletModel>();
				if(sysPortal!=null){
					String portletSet = sysPortal.getAttribute02();
					if(portletSet!=null && !portletSet.equals("")){
						String[] portletArray = portletSet.split("@");
						for(String portlet : portletArray){
							PortletModel pm = new PortletModel();
							// Throws on an entry without ";". The catch below then returns an
							// empty list, with total as the string "0".
							String portletId = portlet.split(";")[1];
							if(sysMenuLoader.getSysMenuById(portletId) == null){
								continue;
							}
							String portletName = sysMenuLoader.getSysMenuById(portletId).getName();
							pm.setPortletId(portletId);
							pm.setTitle(portletName);
							portletList.add(pm);
						}
					}
				}
				modelAndView.addObject("rows", portletList);
				modelAndView.addObject("total", portletList.size());
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
				modelAndView.addObject("rows", new ArrayList<PortletModel>());
				modelAndView.addObject("total", "0");
			}
		}
		return modelAndView;
	}
	
	/**
	 * @Description：同步首页组件
	 * @param request
	 * @return
	 */
	@RequestMapping("/syncOrgPortlets")
	public ModelAndView syncOrgPortlets(HttpServletRequest request){
		ModelAndView view = new ModelAndView();
		StringBuilder syncLog=new StringBuilder();
		String orgIdFrom = request.getParameter("orgIdFrom");
		String orgIdTo = request.getParameter("orgIdTo");
		String menuType = request.getParameter("menuType");
		String menuIds = request.getParameter("menuIds");
		// menuIds is a comma-separated list of source menu ids and must be present. Both
		// organization ids must resolve, or a NullPointerException escapes.
		String[] idArray = menuIds.split(",");
		String appId = SessionHelper.getApplicationId();
		int syncCount = 0;
		//获取目标组织的组织编码
		String orgCodeTo = sysOrgAPI.getSysOrgBySysOrgId(orgIdTo).getOrgCode();
		String orgCodeFrom = sysOrgAPI.getSysOrgBySysOrgId(orgIdFrom).getOrgCode();
		// 获取目标组织后缀与菜单对应映射关系
		Map<String, SysMenuVo> suffixMenuMapTo = new HashMap<String, SysMenuVo>();
		Collection<SysMenuVo> sysMenuVoList = SessionHelper.getSecurityUser(request).getMenus(RestClientConfig.systemid, orgIdTo);
		// Maps each suffix to a target menu of type "2"; when two menus share a suffix, the later
		// one in iteration wins.
		for(SysMenuVo sysMenuVo : sysMenuVoList){
			if (sysMenuVo.getType()!=null&&"2".equals(sysMenuVo.getType())) {
				String menuCode = sysMenuVo.getCode();
				String suffix =  getMenuSuffix(menuCode, orgCodeTo);
				suffixMenuMapTo.put(suffix, sysMenuVo);
			}
		}
		// 菜单组件
		if("menuPortlet".equals(menuType)){
			SysMenu portletMenu = null;
			String codePrefix = "";
			Collection<SysMenuVo> sysMenuVos = SessionHelper.getSecurityUser(request).getMenus(RestClientConfig.systemid, orgIdTo);
			// The root menu is the one with parent id "-1". Its code minus the last character is
			// the prefix, and prefix plus "portal" names the parent node; for example, root code
			// "XR" gives the lookup "Xportal".
			for(SysMenuVo menuVo : sysMenuVos){
				if(menuVo.getParentId().equals("-1")){
					String rootCode = menuVo.getCode();
					codePrefix = rootCode.substring(0, rootCode.length()-1);
					break;
				}
			}
			// 通过编码定位目标组织中门户小页的父级节点
			portletMenu = sysMenuLoader.getSysMenuByCode(codePrefix+"portal", appId);
			if(portletMenu == null){
				log.error("复制失败，不能定位目标组织中门户小页的父级节点");
				// The model keeps a reference to the StringBuilder, so the message appended on the
				// next line still appears in synclog.
				view.addObject("syncflag", PlatformConstant.OpResult.failure).addObject("synclog", syncLog);
				syncLog.append("同步失败：不能定位目标组织中门户小页的父级节点\n");
				return view;
			}
			String parentId = portletMenu.getId();
			for (String id : idArray) {
				// If a target menu has the same suffix, its code is reused. Otherwise the target
				// code and "_" are put before the full source code, so "A_news" becomes "B_A_news"
				// for target code "B".
				SysMenu sysMenu = sysMenuLoader.getSysMenuById(id);
				String suffixFrom = getMenuSuffix(sysMenu.getCode(), orgCodeFrom);
				// 源组织门户小页在目标组织中是否已定义的判断逻辑
				if (suffixMenuMapTo.containsKey(suffixFrom)) {
					// 已定义，沿用目标组织中的编码
					sysMenu.setCode(suffixMenuMapTo.get(suffixFrom).getCode());
				} else {
					// 未定义，加上目标组织编码前缀
					sysMenu.setCode(orgCodeTo + "_" + sysMenu.getCode());
				}
				// The id is cleared before the code check, so the check receives the empty id as
				// its third value. The copy is then assigned to the target org and the parent
				// node.
				sysMenu.setId("");
				sysMenu.setOrgIdentity(orgIdTo);
				sysMenu.setParentId(parentId);
				//先去校验参数
				String BASE_REST_URL= RestClientConfig.getRestHost("sysmenu")+"/api/platform6/sysmenu/SysMenu/";
				String checkCode = BASE_REST_URL+"checkmenucode/v1";
				Muti3Bean<String,String,String> checkparam = new Muti3Bean<String,String,String>();
				checkparam.setDto1(appId);
				checkparam.setDto2(sysMenu.getCode());
				checkparam.setDto3(sysMenu.getId());        	    
        	    ResponseMsg<Integer> response = RestClient.doPost(checkCode, checkparam, new GenericType<ResponseMsg<Integer>>() {});
    	    	if(response.getRetCode().equals("200")){
    	    		int code = response.getResponseBody();
    	    		// A check result of 0 passes. The values -2 (no application), -1 (empty code),
    	    		// 1 (duplicate code) and any other value are logged and skip the insert.
    	    		switch(code){
    	    		case -2:
    	    			log.error("菜单没有所属应用，保存失败");
            	    	syncLog.append("同步失败：门户小页'"+sysMenu.getName()+"'没有所属应用\n");
    	    			break;
    	    		case -1:
    	    			log.error("菜单代码为空，保存失败");
            	    	syncLog.append("同步失败：门户小页'"+sysMenu.getName()+"'代码为空\n");
    	    			break;
    	    		case 0:
    	    			break;
    	    		case 1:
    	    			log.error("菜单代码重复，保存失败");
            	    	syncLog.append("同步失败：门户小页'"+sysMenu.getName()+"'代码重复\n");
    	    			break;
    	    		default:
    	    			log.error("其他错误，保存失败");
            	    	syncLog.append("同步失败：门户小页'"+sysMenu.getName()+"'有其他错误\n");
    	    			break;
    	    		}
    	    		if(code==0){
    	    			String langcode=SessionHelper.getCurrentUserLanguageCode(request);
    					// The insert puts the session language code into the path, and only a
    					// "200" reply counts toward syncCount.
    					String restUrl=BASE_REST_URL+"insertmenu/"+langcode+"/v1";			
    					ResponseMsg<String> responseMsg = RestClient.doPost(restUrl, sysMenu, new GenericType<ResponseMsg<String>>() {});
    		    	    if(responseMsg.getRetCode().equals("200")){
    		    	    	log.info("同步成功："+sysMenu.getCode());
    		    	    	syncCount += 1;
    		    	    	syncLog.append("同步成功：门户小页'"+sysMenu.getName()+"'\n");
    		    	    }else {
    		    	    	log.error("sync Error: " + responseMsg.getErrorDesc());
    		    	    	syncLog.append("同步失败：门户小页'"+sysMenu.getName()+"'"+responseMsg.getErrorDesc()+"\n");
    		    	    }
    	    		}
    	    	}else{
    	    		log.error("url:"+checkCode+",error:"+response.getErrorDesc());
    	    		syncLog.append("同步失败：门户小页'"+sysMenu.getName()+"',"+response.getErrorDesc()+"\n");
    	    	}				   	    			   
			}
			// The menu cache is reloaded only if at least one insert succeeded. A reload error is
			// reported as cacheflag failure without failing the sync.
			if (syncCount > 0) {
				// 成功
				view.addObject("syncflag", PlatformConstant.OpResult.success);
				view.addObject("count", syncCount);
				try {
					sysMenuLoader.reLoad();
					view.addObject("cacheflag", PlatformConstant.OpResult.success);
				} catch (Exception e) {
					log.error("缓存刷新失败");
					view.addObject("cacheflag", PlatformConstant.OpResult.failure);
				}
			} else {
				view.addObject("syncflag", PlatformConstant.OpResult.failure);
			}
			view.addObject("synclog", syncLog);
			return view;
		}
		// 首页门户组件
		else if("indexPortlet".equals(menuType)){
			// Maps each suffix to a source menu id; ids with the same suffix collapse to the last
			// one.
			Map<String, String> suffixidMapFrom = new HashMap<String, String>();
			// 获取源组织门户小页后缀与ID对应映射关系
			for (String id : idArray) {
				SysMenu sysMenu = sysMenuLoader.getSysMenuById(id);
				String menuCode = sysMenu.getCode();
				String suffix = getMenuSuffix(menuCode, orgCodeFrom);
				suffixidMapFrom.put(suffix, id);
			}
			// 源门户小页ID与目标门户小页ID的对应关系
			Map<String, String> existIdMap = new HashMap<String, String>();
			String menuName;
			// Source ids whose suffix exists in the target are mapped to the target menu id. They
			// are logged as success before the portal is rewritten.
			for (Map.Entry<String, String> entry : suffixidMapFrom.entrySet()) {
				menuName = sysMenuLoader.getSysMenuById(entry.getValue()).getName();
				if (suffixMenuMapTo.containsKey(entry
						.getKey())) {
					existIdMap.put(entry
							.getValue(), suffixMenuMapTo.get(
							entry.getKey()).getId());
					syncLog.append("同步成功：门户小页'"+menuName+"'\n");
				} else {
					log.error("目标组织中没有对应门户小页");
					syncLog.append("同步失败：门户小页'"+menuName+"'在目标组织中未定义\n");
				}
			}
			// count is the number of mapped ids. It is set before the portal update and kept even
			// if that update fails.
			view.addObject("count", existIdMap.size());
			if(!existIdMap.isEmpty()){
			SysPortal sysPortalTo = null;
			SysPortal sysPortalFrom = null;
				String configBlockFrom = null;
				try {
					sysPortalTo = getSysPortalBySysUserId(SessionHelper.getLoginSysUserId(request), SessionHelper.getApplicationId(), orgIdTo);
					sysPortalFrom = getSysPortalBySysUserId(SessionHelper.getLoginSysUserId(request), SessionHelper.getApplicationId(), orgIdFrom);
					String layout = sysPortalFrom.getAttribute01();
					configBlockFrom = sysPortalFrom.getAttribute02();
					// Rebuilds the portlet string, keeping only entries whose menu id was mapped.
					// String.replace swaps every literal occurrence of the id in the entry, and
					// the trailing "@" is dropped. A missing source portal or portlet string
					// throws inside the try and is reported as failure.
					String[] configArray = configBlockFrom.split("@");
					StringBuilder configBuilder = new StringBuilder();
					String portletId;
					for (String config : configArray) {
						portletId = config.split(";")[1];
						// 存在于源portlet，才会抽取
						if (existIdMap.containsKey(portletId)) {
							String configTo = config.replace(portletId,
									existIdMap.get(portletId));
							configBuilder.append(configTo);
							configBuilder.append("@");
						}
					}
					// Even an empty result overwrites the target's portlets, and the target layout
					// is always replaced by the source layout.
					String configBlockTo = "";
					if(configBuilder.length()>0){
						configBuilder.deleteCharAt(configBuilder.length()-1);
						configBlockTo = configBuilder.toString();
					}
					// 目标门户记录不存在则新建，已存在则更新
					if (sysPortalTo == null) {
						sysPortalTo = new SysPortal();
						sysPortalTo.setId(ComUtil.getId());
						sysPortalTo.setSysUserId(SessionHelper.getLoginSysUserId(request));
						sysPortalTo.setSysApplicationId(SessionHelper.getApplicationId());
						sysPortalTo.setOrgIdentity(orgIdTo);
						sysPortalTo.setAttribute01(layout);
						sysPortalTo.setAttribute02(configBlockTo);
						insertSysPortal(sysPortalTo);
					} else {
						sysPortalTo.setAttribute01(layout);
						sysPortalTo.setAttribute02(configBlockTo);
						updateSysPortal(sysPortalTo);
					}
					view.addObject("syncflag", PlatformConstant.OpResult.success);
					view.addObject("cacheflag", PlatformConstant.OpResult.success);
				} catch (Exception e2) {
					log.error("获取门户配置信息出错");
					view.addObject("syncflag", PlatformConstant.OpResult.failure);
					syncLog.append("同步失败：获取门户首页配置出错\n");
				}
			}else{
				view.addObject("syncflag", PlatformConstant.OpResult.failure);
				syncLog.append("同步失败：门户小页在目标组织中未定义\n");
			}
			view.addObject("synclog", syncLog);
		}
		return view;
	}

	/**
	 * @Description: 获取当前组织下可选的门户小页
	 * @param request
	 * @param isAdmin
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getIndexPortletList/{isadmin}")
	public ModelAndView getIndexPortletList(HttpServletRequest request,@PathVariable("isadmin") Boolean isAdmin) throws Exception {
		List<PortletModel> portletList = new ArrayList<PortletModel>();
		Collection<SysMenuVo> sysMenuVoList =SessionHelper.getSecurityUser(request).getMenus(RestClientConfig.systemid,SessionHelper.getCurrentOrgIdentity(request));
		if (sysMenuVoList != null) {
			PortletModel pm=null;
			for(SysMenuVo sysMenuVo:sysMenuVoList){
				if(sysMenuVo.getType()!=null ){
					if("2".equals(sysMenuVo.getType())&&!sysMenuVo.getHasChild()){
						if ((sysMenuVo.getUrl() != null)&& (SecurityUtil.checkUrl(sysMenuVo.getUrl()) || isAdmin && Boolean.TRUE.equals(request.getSession().getAttribute(SessionHelper.USER_ADMIN)))) {
							pm = new PortletModel();
							pm.setPortletId(sysMenuVo.getId());
							if(StringUtils.isEmpty(sysMenuVo.getComments())){
								pm.setTitle(sysMenuVo.getName());
							}else{
								pm.setTitle(sysMenuVo.getName()+"("+sysMenuVo.getComments()+")");
							}
							portletList.add(pm);
						}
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
	 * 根据系统用户id查找门户配置
	 * @param userId  系统用户id
	 * @param appId 应用id
	 * @param orgId 组织id
	 * @return SysPortal
	 */
	private SysPortal getSysPortalBySysUserId(String userId,String appId,String orgId) throws Exception {
		SysPortal sysPortal = null;
		String url= RestClientConfig.getRestHost("sysPortal")+"/api/platform6/sysportal/Sysportal/getSysPortalBySysUserId/"+userId+"/"+appId+"/"+orgId+"/v1";
		ResponseMsg<SysPortal> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<SysPortal>>() {});
		if(responseMsg.getRetCode().equals("200")){
			sysPortal = responseMsg.getResponseBody();
		}else{
			log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
			throw new Exception(responseMsg.getErrorDesc());
		}
		return sysPortal;
	}

	/**插入门户配置
	 * @param sysPortal 首页配置对象
	**/
	private void insertSysPortal(SysPortal sysPortal) throws Exception {
		String url= RestClientConfig.getRestHost("sysPortal")+"/api/platform6/sysportal/Sysportal/insertSysPortal/v1";
		ResponseMsg<String> responseMsgU = RestClient.doPost(url, sysPortal, new GenericType<ResponseMsg<String>>() {});
		if(!responseMsgU.getRetCode().equals("200")){
			log.error("url:"+url+",error:"+responseMsgU.getErrorDesc());
			throw new Exception(responseMsgU.getErrorDesc());
		}
	}
	/**更新门户配置
	 * @param sysPortal 门户配置对象
	**/
	private void updateSysPortal(SysPortal sysPortal) throws Exception {		
		String urlU= RestClientConfig.getRestHost("sysPortal")+"/api/platform6/sysportal/Sysportal/updateSysPortal/v1";
		ResponseMsg<String> responseMsgU = RestClient.doPost(urlU, sysPortal, new GenericType<ResponseMsg<String>>() {});
		if(!responseMsgU.getRetCode().equals("200")){
			log.error("url:"+urlU+",error:"+responseMsgU.getErrorDesc());
			throw new Exception(responseMsgU.getErrorDesc());
		}
	}
	/**更新模块配置
	 * @param id
	 * @param templet
	 * @param portlet
	 */
	private void updateSysPortletConfigForIndex(String id,String templet, String portlet) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if(id!=null)
			map.put("id", id);
		if(templet!=null)
			map.put("templet", templet);
		if(portlet!=null)
			map.put("portlet", portlet);
		String url= RestClientConfig.getRestHost("sysPortal")+"/api/platform6/sysportal/Sysportal/updateSysPortletConfigForIndex/v1";
		ResponseMsg<String> responseMsgU = RestClient.doPost(url, map, new GenericType<ResponseMsg<String>>() {});
		if(!responseMsgU.getRetCode().equals("200")){
			log.error("url:"+url+",error:"+responseMsgU.getErrorDesc());
			throw new Exception(responseMsgU.getErrorDesc());
		}
	}
	/**获取菜单编码的后缀
	 * @param menuCode 菜单编码
	 * @param orgCode 本组织编码
	 * @return
	 */
	private String getMenuSuffix(String menuCode,String orgCode) {
		if(menuCode.indexOf(orgCode) == -1){
			return menuCode;
		}
		List<SysOrg> allOrgs = sysOrgAPI.getAllSysOrgList();
		String code;
		for (SysOrg org : allOrgs) {
			code = org.getOrgCode();
			if (menuCode.indexOf(code) != -1) {
				menuCode = menuCode.replaceAll(code + "_", "");
			}
		}
		return menuCode;
	}
}
