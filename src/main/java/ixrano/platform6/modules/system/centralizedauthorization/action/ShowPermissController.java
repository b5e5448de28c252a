/*
 * Serves pages that show which menus a user can reach, turning nested menus into flat rows of up
 * to four level names. findUserResources walks a flat SysMenuVo permission list by parent id,
 * starting from cached menus. newfindUserResources and portalfindUserResources build nested
 * name/url/children maps through the MenuAPI builder and keep only the branches whose url-or-id
 * key is in the user's permission set from SecurityUtil; a keyword can narrow the rows. Each row
 * is a ShowMenu, and the list goes into the model as "rows". getUserRoleInfo separately reports
 * whether the user holds the platform_manager role.
 */
package ixrano.platform6.modules.system.centralizedauthorization.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmenu.MenuAPI;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.MenuDto;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysmenu.dto.SysMenuVo;
import ixrano.platform6.api.sysshirolog.context.ContextHolder;
import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.core.properties.PlatformProperties;
import ixrano.platform6.core.redisCacheManager.BaseCacheManager;
import ixrano.platform6.core.spring.CacheSpringFactory;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.PathParam;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/ShowPermissController")
public class ShowPermissController  {
	private static Logger log = LoggerFactory.getLogger(ShowPermissController.class);
	/**
	 * Used only by getUserRoleInfo to load the user's roles for the current application.
	 */
	@Autowired
    private SysRoleAPI sysRoleAPI;

    @Autowired
    private SysMenuAPI sysMenuAPI;

    /**
     * Backs getSubSysMenus, which reads menu lists from the cache keyed by parent id.
     */
    @Autowired
    private BaseCacheManager baseCacheManager;

    /**
     * Menu query builder used to build the tree maps. Several loops declare a local also named
     * menu that hides this field, so any builder call must stay outside those loops.
     */
    @Autowired
    private MenuAPI menu;

    @RequestMapping("/permissControllerInfo/{userId}")
    public ModelAndView toUserManager(HttpServletRequest reques,
            @PathVariable("userId") String userId) throws Exception {
    	// Only passes the path user id to the view; no menu data is loaded here.
    	ModelAndView mav = new ModelAndView();
    	mav.addObject("userId", userId);
        mav.setViewName("avicit/platform6/modules/system/sysaccesscontrol/sysshowpermisstion/showPermisstionMenu");
        return mav;
    }

    /**
     * 获取资源权限树，用来在窗口中显示
     * @param request
     * @param userId 用户ID
     * @return ModelAndView
     * @throws Exception
     */
    @RequestMapping(value = "/findUserResources")
    public ModelAndView findUserResources(HttpServletRequest request, @PathParam("userId") String userId) throws Exception {
    	ModelAndView mav = new ModelAndView();
        //获取用户权限
    	List<SysMenuVo> menuvoList = getAllSubObjectInPermisson(userId);
        // Top-level menus come from the cache for the current application and are then filtered to
        // the current org identity by the three-argument getSubSysMenus.
        List<SysMenu> rootList = getSubSysMenus("-1",SessionHelper.getApplicationId(), SessionHelper.getCurrentOrgIdentity());
        Collection<SysMenuVo> sysMenuVoList= new ArrayList<SysMenuVo>();
        Collection<SysMenu> sysMenuList= new ArrayList<SysMenu>();
        SysMenuVo sysMenuVo2,sysMenuVo3,sysMenuVo4;
        String name;String sendcodName;String thridName;String forthName;
        // Only the first root is used. Its cached children become the first level. With no root,
        // sysMenuList stays empty and the view gets an empty "rows" list.
        if (rootList.size() > 0){
        	sysMenuList = getSubSysMenus(rootList.get(0).getId(), SessionHelper.getApplicationId(), SessionHelper.getCurrentOrgIdentity());
        }
        List<ShowMenu> smList = new ArrayList<ShowMenu>();
        // First-level items come from the cache without a permission check. An item with no
        // children adds no row, because every row is added in a deeper branch.
        for(SysMenu sysMenuVo:sysMenuList){
        	 name = sysMenuVo.getName();
        	 if (sysMenuVo.getHasChild()){
        		 // sysMenuVoList is reassigned at each depth, but every loop already holds its own
        		 // iterator, so deeper reassignments do not disturb the outer loops.
        		 sysMenuVoList  = getMenusByParentId(menuvoList, sysMenuVo.getId());
        		 Iterator<SysMenuVo> itpv = sysMenuVoList.iterator();
       			 while (itpv.hasNext()) {
       				 sysMenuVo2 = itpv.next();
       				 sendcodName = sysMenuVo2.getName();
       				// Example: first level A, second level B, with children C1 (a leaf) and C2
       				// (children D1, D2). This gives rows (A,B,C1), (A,B,C2,D1) and (A,B,C2,D2). A
       				// leaf B alone would give (A,B).
       				if (sysMenuVo2.getHasChild()){
       					sysMenuVoList = getMenusByParentId(menuvoList, sysMenuVo2.getId());
       					Iterator<SysMenuVo> itpv2 = sysMenuVoList.iterator();
           				while (itpv2.hasNext()){
           					sysMenuVo3 = itpv2.next();
           					thridName = sysMenuVo3.getName();
           					if (sysMenuVo3.getHasChild()){
           						sysMenuVoList = getMenusByParentId(menuvoList, sysMenuVo3.getId());
           						
           						Iterator<SysMenuVo> itpv3 = sysMenuVoList.iterator();
           						while (itpv3.hasNext()){
           							sysMenuVo4 = itpv3.next();
           							forthName = sysMenuVo4.getName();
           							if (sysMenuVo4.getHasChild()){
           								sysMenuVoList = getMenusByParentId(menuvoList, sysMenuVo4.getId());
           								
           							}
           								// 第四级菜单有无下级都列出（只显示四级）
           								ShowMenu sm = new  ShowMenu();
           								sm.setName(name);
           								sm.setSencondName(sendcodName);
           								sm.setThirdName(thridName);
           								sm.setFourthName(forthName);
           								smList.add(sm);
           							}
           					}else{
           						ShowMenu sm = new  ShowMenu();
           						sm.setName(name);
           						sm.setSencondName(sendcodName);
           						sm.setThirdName(thridName);
           						smList.add(sm);
           					}
           				}
       				}else{
       					// A permitted second-level leaf gives a row with only two names. The third
       					// and fourth names stay null.
       					ShowMenu sm = new  ShowMenu();
       					sm.setName(name);
       					sm.setSencondName(sendcodName);
       					smList.add(sm);
       				}
       			 }
        	 }
        }
        
        mav.addObject("rows", smList);
        return mav;
    }
    
    
    /**
     * 获取资源权限树，用来在窗口中显示
     * @param request
     * @param userId 用户ID
     * @return ModelAndView
     * @throws Exception
     */
    @RequestMapping(value = "/newfindUserResources")
    public ModelAndView newfindUserResources(HttpServletRequest request, @PathParam("userId") String userId) throws Exception {
    	ModelAndView mav = new ModelAndView();
        //获取用户权限
        Collection<Map<String, Object>> menuvoList = getAllSubObjectInPermissonnew(userId);
        System.out.println(menuvoList);
    	// The keyword defaults to an empty string when the request parameter is absent.
    	String keyWord =  ServletRequestUtils.getStringParameter(request, "keyWord", "");
        Collection<Map<String, Object>> result2 = new ArrayList<Map<String, Object>>();
        Collection<Map<String, Object>> result3 = new ArrayList<Map<String, Object>>();
        Collection<Map<String, Object>> result4 = new ArrayList<Map<String, Object>>();
        String name;String sendcodName;String thridName;String forthName;
        String sendUrl; String thridUrl; String fouthUrl;
        List<ShowMenu> smList = new ArrayList<ShowMenu>();
        Boolean flag = true;
        if(StringUtils.isNotBlank(keyWord)){
        	  flag = false;
        }
        // Permission keys for the user. Each tree node is matched by its url, or by its id when
        // the url is null or empty.
        Set<String> userPermissResouce = SecurityUtil.findPermissions(userId);
              for (Map<String, Object> menu : menuvoList) {
           	 name = (String)menu.get("name");
           	// flag is recomputed at every level from all names on the current path. A row is kept
           	// when any of them contains the keyword. With an empty keyword every non-null name
           	// matches, so all rows are kept.
           	flag = checkName(name, keyWord);
           	result2 = (Collection<Map<String, Object>>)menu.get("children");
           	if (result2!=null&&result2.size()>0){
           		boolean  onlyOneMenu2 = true;
           		int  numMenu2 = 0 ;
           		for (Map<String, Object> menu2 : result2) {
           			 numMenu2++;
           			sendcodName = (String)menu2.get("name");
           			flag = checkName(name, keyWord) || checkName(sendcodName, keyWord);
           			// The permission key for a node: its url if non-empty, otherwise its id.
           			// getMenusByPid puts an id into every child map, so the fallback always has a
           			// value.
           			sendUrl = (String) (menu2.get("url")!= null&& !"".equals(menu2.get("url")) ? menu2.get("url") :  menu2.get("id"));
           			// Children the user lacks are skipped, with one exception. If the last child
           			// is reached and no sibling was permitted, a row with just the parent name is
           			// written. Example: A has B1 and B2, neither permitted. At B2, numMenu2 is 2,
           			// equal to the size, and onlyOneMenu2 is still true, so the row is (A).
           			if (userPermissResouce.contains(sendUrl)) {
           				 onlyOneMenu2 = false;
           				result3 = (Collection<Map<String, Object>>)menu2.get("children");
           				// A permitted second-level node with no children becomes a two-name row
           				// (the else branch below).
           				if (result3!=null&&result3.size()>0){
           					boolean  onlyOneMenu3 = true;
           					int  numMenu3 = 0 ;
           					for (Map<String, Object> menu3 : result3) {
           						numMenu3++;
           						thridName = (String)menu3.get("name");
           						flag = checkName(name, keyWord) || checkName(sendcodName, keyWord) || checkName(thridName, keyWord);
           						thridUrl = (String) (menu3.get("url")!= null&& !"".equals(menu3.get("url")) ?menu3.get("url"):menu3.get("id"));
           						if (userPermissResouce.contains(thridUrl)) {
           							onlyOneMenu3 = false;
           							result4 = (Collection<Map<String, Object>>)menu3.get("children");
           							// Same rule one level down. Permitted fourth-level nodes each
           							// give a four-name row. If none of C's children is permitted,
           							// one three-name row for C is written when its last child is
           							// reached.
           							if (result4!=null&&result4.size()>0){
           								boolean  onlyOneMenu4 = true;
           								int  numMenu4 = 0 ;
           								for (Map<String, Object> menu4 : result4) {
           									numMenu4++;
           									forthName = (String)menu4.get("name");
           									flag = checkName(name, keyWord) || checkName(sendcodName, keyWord) || checkName(thridName, keyWord) || checkName(forthName, keyWord);
           									fouthUrl = (String) (menu4.get("url")!= null&& !"".equals(menu4.get("url")) ? menu4.get("url"):menu4.get("id"));
           									// The fourth level is the deepest read. Any children
           									// below it are ignored.
           									if (userPermissResouce.contains(fouthUrl)) {
        											onlyOneMenu4 = false;
        											ShowMenu sm = new  ShowMenu();
           											sm.setName(name);
           											sm.setSencondName(sendcodName);
           											sm.setThirdName(thridName);
           											sm.setFourthName(forthName);
           											if (flag){
           											smList.add(sm);}
           										}else if (onlyOneMenu4&&result4.size() == numMenu4){
           											onlyOneMenu4 = false;
           											ShowMenu sm = new  ShowMenu();
           											sm.setName(name);
           											sm.setSencondName(sendcodName);
           											sm.setThirdName(thridName);
           											if (flag){
           												smList.add(sm);
           												}
           										}
           									}
           							}else{
           								ShowMenu sm = new  ShowMenu();
           								sm.setName(name);
           								sm.setSencondName(sendcodName);
           								sm.setThirdName(thridName);
           								if (flag){
           								smList.add(sm);}
           							}
           						}else  if (onlyOneMenu3&&result3.size() == numMenu3){
           							onlyOneMenu3 = false;
           							ShowMenu sm = new  ShowMenu();
           							sm.setName(name);
           							sm.setSencondName(sendcodName);
           							if (flag){
           								smList.add(sm);}
           						 }
           					}
           				}else{
           					ShowMenu sm = new  ShowMenu();
           					sm.setName(name);
           					sm.setSencondName(sendcodName);
           					if (flag){
           					smList.add(sm);}
           				}
           			}else if (onlyOneMenu2&&result2.size() == numMenu2){
           				onlyOneMenu2 = false;
           				ShowMenu sm = new  ShowMenu();
           				sm.setName(name);
           				if (flag){
           				smList.add(sm);}
           			}
           		}
           		}          	
           }
        // Rows are in tree order, because the builder's lists are ordered and the loops add rows
        // depth-first.
        mav.addObject("rows", smList);
        return mav;
    }
    
  /**
   * portal侧菜单查看
   * @param request
   * @param userId 用户ID
   * @return ModelAndView
   * @throws Exception
   */
    @RequestMapping(value = "/portalfindUserResources")
    public ModelAndView portalfindUserResources(HttpServletRequest request, @PathParam("userId") String userId) throws Exception {
    	ModelAndView mav = new ModelAndView(); 
    	String keyWord =  ServletRequestUtils.getStringParameter(request, "keyWord", "");
    	//获取用户权限
    	Collection<Map<String, Object>> menuvoList = getAllSubObjectInPermissonPortal(userId);
    	System.out.println(menuvoList);
    	Collection<Map<String, Object>> result2 = new ArrayList<Map<String, Object>>();
    	Collection<Map<String, Object>> result3 = new ArrayList<Map<String, Object>>();
    	Collection<Map<String, Object>> result4 = new ArrayList<Map<String, Object>>();
    	String name;String sendcodName;String thridName;String forthName;
    	String sendUrl; String thirdUrl; String forthUrl;
    	Boolean flag = true;
    	if(StringUtils.isNotBlank(keyWord)){
    		flag = false;
    	}
    	List<ShowMenu> smList = new ArrayList<ShowMenu>();
    	// The same url-or-id permission keys used to filter each level below.
    	Set<String> userPermissResouce = SecurityUtil.findPermissions(userId);
    	for (Map<String, Object> menu : menuvoList) {
    		name = (String)menu.get("name");
    		// Keyword matching works as in newfindUserResources: a row survives when any name on
    		// its path contains the keyword.
    		flag = checkName(name, keyWord);
    		result2 = (Collection<Map<String, Object>>)menu.get("children");
    		if (result2!=null&&result2.size()>0){
    			boolean  onlyOneMenu2 = true;
    			int  numMenu2 = 0 ;
    			for (Map<String, Object> menu2 : result2) {
    				numMenu2++;
    				sendcodName = (String)menu2.get("name");
    				flag = checkName(name, keyWord) || checkName(sendcodName, keyWord);
    				sendUrl = (String) (menu2.get("url")!= null&& !"".equals(menu2.get("url")) ?menu2.get("url"):menu2.get("id"));
    				// The same last-child fallback as the console version. If no child at a level
    				// is permitted, one row ending at the parent is written when the last child is
    				// reached.
    				if (userPermissResouce.contains(sendUrl)) {
    					onlyOneMenu2 = false;
    					result3 = (Collection<Map<String, Object>>)menu2.get("children");
    					if (result3!=null&&result3.size()>0){
    						boolean  onlyOneMenu3 = true;
    						int  numMenu3 = 0 ;
    						for (Map<String, Object> menu3 : result3) {
    							numMenu3++;
    							thridName = (String)menu3.get("name");
    							flag = checkName(name, keyWord) || checkName(sendcodName, keyWord) || checkName(thridName, keyWord);
    							thirdUrl = (String) (menu3.get("url")!= null&& !"".equals(menu3.get("url")) ?menu3.get("url"):menu3.get("id"));
    							if (userPermissResouce.contains(thirdUrl)) {
    								onlyOneMenu3 = false;
    								result4 = (Collection<Map<String, Object>>)menu3.get("children");
    								if (result4!=null&&result4.size()>0){
    									boolean  onlyOneMenu4 = true;
   	           							int  numMenu4 = 0 ;
    									for (Map<String, Object> menu4 : result4) {
    										numMenu4++;
    										forthName = (String)menu4.get("name");
    										flag = checkName(name, keyWord) || checkName(sendcodName, keyWord) || checkName(thridName, keyWord) || checkName(forthName, keyWord);
    										forthUrl = (String) (menu4.get("url")!= null&& !"".equals(menu4.get("url"))?menu4.get("url"):menu4.get("id"));
    										// Only permitted fourth-level nodes produce four-name
    										// rows. Deeper children are not read.
    										if (userPermissResouce.contains(forthUrl)) {
    	           								onlyOneMenu4 = false;
           										ShowMenu sm = new  ShowMenu();
           										sm.setName(name);
           										sm.setSencondName(sendcodName);
           										sm.setThirdName(thridName);
           										sm.setFourthName(forthName);
           										if (flag){
           											smList.add(sm);}
    	           							}else if (onlyOneMenu4&&result4.size() == numMenu4){
           									onlyOneMenu4 = false;
           									ShowMenu sm = new  ShowMenu();
           									sm.setName(name);
           									sm.setSencondName(sendcodName);
           									sm.setThirdName(thridName);
           									if (flag){
           										smList.add(sm);}
    	           							}
    													}
    										}else{
    											ShowMenu sm = new  ShowMenu();
    											sm.setName(name);
    											sm.setSencondName(sendcodName);
    											sm.setThirdName(thridName);
    											if (flag){
    												smList.add(sm);}
    										}
    									}else  if (onlyOneMenu3&&result3.size() == numMenu3){
    										onlyOneMenu3 = false;
    										ShowMenu sm = new  ShowMenu();
    										sm.setName(name);
    										sm.setSencondName(sendcodName);
    										if (flag){
    											smList.add(sm);}
    									}
    								}
    							}else{
    								ShowMenu sm = new  ShowMenu();
    								sm.setName(name);
    								sm.setSencondName(sendcodName);
    								if (flag){
    									smList.add(sm);}
    								}
    							}else if (onlyOneMenu2&&result2.size() == numMenu2){
    								onlyOneMenu2 = false;
    								ShowMenu sm = new  ShowMenu();
    								sm.setName(name);
    								if (flag){
    									smList.add(sm);}
    							}
    					}
    				}
    				// flag is reset here after each first-level item when a keyword is given. The
    				// next item recomputes it before any row is added.
    				if(StringUtils.isNotBlank(keyWord)){
    					flag = false;
    				}
    	}
    	mav.addObject("rows", smList);
    	return mav;
    }

    /**
     * 按父菜单ID筛选子菜单并排序
     * @param menuvoList
     * @param pid
     * @return Collection
     */
    private  Collection<SysMenuVo>  getMenusByParentId(List<SysMenuVo> menuvoList,final String pid)
	{
		//子菜单列表
		List<SysMenuVo> tm = new ArrayList<SysMenuVo>();
		// A null list is returned as is (null), not as an empty list. Callers iterating the result
		// need a non-null input.
		if(menuvoList == null)
				return menuvoList;
		//将所有子菜单添加到一个列表里面
		Iterator<SysMenuVo> it_menu = menuvoList.iterator();
		// pid must not be null, because it is the receiver of equals. Null entries in the list are
		// skipped, and so are entries with a null parentId.
		while (it_menu.hasNext()) {
			SysMenuVo s_menu = it_menu.next();
			if (s_menu==null) continue;
			if (pid.equals(s_menu.getParentId()))
				tm.add(s_menu);
		}
		// Uses SysMenuVo's own compareTo, so sibling order follows that class's natural ordering.
		// The input list is left unchanged; a new list is returned.
		Collections.sort(tm , new Comparator<SysMenuVo>() {
			public int compare(SysMenuVo arg0, SysMenuVo arg1) {
				return arg0.compareTo(arg1);
			}
		});
		return tm;
	}
    

    /**
     * Same filter-and-sort steps as getMenusByParentId: keep entries whose parentId equals pid,
     * then sort by natural order.
     */
    private  Collection<SysMenuVo>  getMenusByParentIdnew(List<SysMenuVo> menuvoList,final String pid)
    {
        //子菜单列表
        List<SysMenuVo> tm = new ArrayList<SysMenuVo>();
        if(menuvoList == null)
            return menuvoList;
        //将所有子菜单添加到一个列表里面
        Iterator<SysMenuVo> it_menu = menuvoList.iterator();
        while (it_menu.hasNext()) {
        SysMenuVo s_menu = it_menu.next();
        if (s_menu==null) continue;
        if (pid.equals(s_menu.getParentId()))
            tm.add(s_menu);
        }
        Collections.sort(tm , new Comparator<SysMenuVo>() {
            public int compare(SysMenuVo arg0, SysMenuVo arg1) {
                return arg0.compareTo(arg1);
            }
        });
        return tm;
    }

    	/**
    	 * Loads the cached children and then removes those from other orgs. Every cached SysMenu
    	 * needs a non-null org identity, because equals is called on it.
    	 */
    	public List<SysMenu> getSubSysMenus(String parentId, String appId,String orgId) {
        List<SysMenu> list = getSubSysMenus(parentId, appId);
        Iterator<SysMenu> it = list.iterator();
        while (it.hasNext()) {
            if (!it.next().getOrgIdentity().equals(orgId)) it.remove();
        }
        return list;
    }

    /**
     * The cache key is a fixed prefix plus the parent id, scoped by application id. Entries are
     * read back as SysMenu.
     */
    public List<SysMenu> getSubSysMenus(String parentId, String appId) {
        return baseCacheManager.getAllFromCache("PLATFORM6_MENU_MENU_" + parentId, new TypeReference<SysMenu>() {
        }, appId);
    }

   /**
    * One output row, holding the menu names from level one down to the deepest level written.
    * Levels not reached stay null.
    */
   class ShowMenu {
	   String name;
	   String sencondName;
	   String thirdName;
	   String fourthName;
	   /**
	    * No shown code sets or reads this count, so it keeps its default of 0.
	    */
	   int conutChild ;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSencondName() {
		return sencondName;
	}
	public void setSencondName(String sencondName) {
		this.sencondName = sencondName;
	}
	public String getThirdName() {
		return thirdName;
	}
	public void setThirdName(String thirdName) {
		this.thirdName = thirdName;
	}
	public String getFourthName() {
		return fourthName;
	}
	public void setFourthName(String fourthName) {
		this.fourthName = fourthName;
	}
	public int getConutChild() {
		return conutChild;
	}
	public void setConutChild(int conutChild) {
		this.conutChild = conutChild;
	}
   }
   
   
      /**
       * 获取用户权限
       * @param userId
       * @return List<SysMenuVo>
       */
	@SuppressWarnings("unchecked")
	private  List<SysMenuVo>  getAllSubObjectInPermisson(String userId){
        // The API bean is fetched from the cache-backed Spring factory rather than the injected
        // field. Application, org and language come from the current request context.
        SysMenuAPI menuAPI = CacheSpringFactory.getInstance().getBean(SysMenuAPI.class);
        HttpServletRequest req = ContextHolder.getRequest();
        // Passes the platform's default page-grant setting and null as the last argument. The
        // result is the flat list that getMenusByParentId splits by parent id.
        List<SysMenuVo>  allMenus =  menuAPI.getAllSubObjectInPermisson(
			SessionHelper.getApplicationId(),
			SessionHelper.getCurrentOrgIdentity(req),userId,
			SessionHelper.getCurrentUserLanguageCode(req),
			PlatformProperties.defaultPageAuthIsGranted(),null);
	return allMenus;
	}
	    

	    private  Collection<Map<String, Object>>  getAllSubObjectInPermissonnew(String userId){
	        SysMenuAPI menuAPI = CacheSpringFactory.getInstance().getBean(SysMenuAPI.class);
	        HttpServletRequest req = ContextHolder.getRequest();
	        Collection<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	        // The same permission set the handlers use, but here it filters first-level menus
	        // only.
	        Set<String> userPermissResouce = SecurityUtil.findPermissions(userId);
	        // The console first level is read first and the portal first level is appended to it,
	        // so console menus come before portal menus in the tree.
	        List<MenuDto> firstMenu = menu.builder().orgIndentity(SessionHelper.getCurrentOrgIdentity(req))
	    			.langCode(SessionHelper.getCurrentUserLanguageCode(req)).orderBy().listConsoleFistLevel();
	        List<MenuDto> firstMenuPortal = menu.builder().orgIndentity(SessionHelper.getCurrentOrgIdentity(req))
	    			.langCode(SessionHelper.getCurrentUserLanguageCode(req)).orderBy().listPortalFistLevel();
	         
	        if(!firstMenuPortal.isEmpty()){
	        	firstMenu.addAll(firstMenuPortal);
	        }
	        // The whole subtree is built through getMenusByPid before the permission check, so
	        // unpermitted first-level menus still cost their full subtree lookup.
	        for (MenuDto menu : firstMenu){
	        	Map<String, Object> map = new HashMap<String, Object>();
	        	// Uses the same url-or-id key rule as the handlers. Top-level maps get no "id"
	        	// entry; child maps get one in getMenusByPid.
	        	String authId = menu.getMenuUrl()!= null&& !"".equals(menu.getMenuUrl()) ?menu.getMenuUrl():menu.getId();
	        	 	map.put("name",menu.getMenuName());
		        	map.put("code", menu.getMenuCode()); 
		        	map.put("icon", menu.getMenuIcon());	 
		        	map.put("url", menu.getMenuUrl());		
		        	map.put("openType", menu.getOpenType());
		        	List<Map<String, Object>> subMenus =getMenusByPid(menu.getId(),SessionHelper.getCurrentUserLanguageCode(req));
		        	map.put("children", subMenus);
		        	// isleaf is true exactly when the built children list is empty.
		        	map.put("isleaf", subMenus.size() == 0?true:false);	
		        	if (userPermissResouce.contains(authId)) {
		        		result.add(map);
		        	}
	        }
		return result;
		}
	    
	    private  Collection<Map<String, Object>>  getAllSubObjectInPermissonPortal(String userId){
	        SysMenuAPI menuAPI = CacheSpringFactory.getInstance().getBean(SysMenuAPI.class);
	        HttpServletRequest req = ContextHolder.getRequest();
	         Collection<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	         Set<String> userPermissResouce = SecurityUtil.findPermissions(userId);
	        // Like getAllSubObjectInPermissonnew, but only portal first-level menus are read.
	        List<MenuDto> firstMenu = menu.builder().orgIndentity(SessionHelper.getCurrentOrgIdentity(req))
	    			.langCode(SessionHelper.getCurrentUserLanguageCode(req)).orderBy().listPortalFistLevel();
	        for (MenuDto menu : firstMenu){
	        	Map<String, Object> map = new HashMap<String, Object>();
	        	String authId = menu.getMenuUrl()!= null&& !"".equals(menu.getMenuUrl()) ?menu.getMenuUrl():menu.getId();
	        	map.put("name",menu.getMenuName());
	        	map.put("code", menu.getMenuCode()); 
	        	map.put("icon", menu.getMenuIcon());	 
	        	map.put("url", menu.getMenuUrl());	
	        	map.put("openType", menu.getOpenType());
	        	List<Map<String, Object>> subMenus =getMenusByPid(menu.getId(),SessionHelper.getCurrentUserLanguageCode(req));
	        	map.put("children", subMenus);
	        	map.put("isleaf", subMenus.size() == 0?true:false);	
	        	// Only first-level menus whose url-or-id key is in the permission set are
	        	// returned. Deeper levels are filtered by the calling handler.
	        	if (userPermissResouce.contains(authId)) {
	        		result.add(map);
	        	}
	        }
	        return result;
	    }
	    
	    /**
	     * Builds the subtree under pid depth-first, recursing on each child's id until listByPid
	     * returns an empty list. The children are queried through authorize() in the given
	     * language and ordered by the builder. The recursion ends only if the menu parent links
	     * contain no cycle.
	     */
	    private List<Map<String, Object>> getMenusByPid(String pid,String code){
	    	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	    	List<MenuDto> subMenu = menu.builder().authorize().langCode(code).orderBy().listByPid(pid);
	    	for (MenuDto menu : subMenu){
	    		Map<String, Object> map = new HashMap<String, Object>();
	    		// Children are built before the map is filled, so isleaf can be derived from their
	    		// count.
	    		List<Map<String, Object>> subMenus =getMenusByPid(menu.getId(),code);
	    		map.put("openType", menu.getOpenType());
	    		map.put("children", subMenus);
	    		map.put("isleaf", subMenus.size() == 0?true:false);						
	    		map.put("name",menu.getMenuName());
	    		map.put("code", menu.getMenuCode());
	    		map.put("icon", menu.getMenuIcon());
	    		map.put("url", menu.getMenuUrl());
	    		map.put("id", menu.getId());
	    				result.add(map);
	    			}
	    			return result;
	    		}

	    /**
	     * StringUtils.contains is null-safe: a null name or keyword gives false. Example: ("User
	     * Admin", "Admin") gives true, and any non-null name with "" gives true.
	     */
	    private boolean checkName(String name,String keyWord){
	    	boolean flag = false;
	    	if (StringUtils.contains(name, keyWord)){
    			flag = true;
    		}
	    	 return flag;
	     }
	    

	    @RequestMapping("/getUserRoleInfo/{userId}")
	    public ModelAndView getUserRoleInfo(HttpServletRequest reques,
	            @PathVariable("userId") String userId) throws Exception {
	    	ModelAndView mav = new ModelAndView(); 
	    	// Roles are read for the current application only. A null or empty list leaves the
	    	// model without "msg".
	    	List<SysRole> roles= sysRoleAPI.getRolesByUserId(userId, SessionHelper.getApplicationId());
	    	if(roles!=null&&roles.size()>0){
	    		for (int i=0;i<roles.size();i++){
	    			// "msg" is set to the role code when any role matches. Several matches write
	    			// the same value again, and no match leaves "msg" absent.
	    			if("platform_manager".equals(roles.get(i).getRoleCode())){
	    				mav.addObject("msg",roles.get(i).getRoleCode());
		    		}
	    		}
	    	}
	    	return mav;
	    } 
}
