/*
 * Spring MVC controller under /sysprofile that serves the profile option pages and forwards list,
 * read, save and delete requests to the remote sysprofile REST service. Each data method builds
 * its URL from RestClientConfig.getRestHost("sysprofile") plus an API path, posts through
 * RestClient.doPost, and treats retCode "200" as success. Write operations report through a "flag"
 * model entry, plus "error" on failure. Page methods fill request attributes and pick a view. The
 * literal id "null" marks a profile not yet stored, and pid "-1" marks no parent selected.
 */
package ixrano.platform6.modules.system.sysprofile.action;

import ixrano.platform6.api.application.SysApplicationAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.api.sysprofile.dto.SysProfileOption;
import ixrano.platform6.api.sysprofile.dto.SysProfileOptionValue;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.JsonUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/sysprofile")
public class SysProfileController {
	
	private static Logger log = LoggerFactory.getLogger(SysProfileController.class);
	/**
	 * Supplies the yes/no, valid-flag and usage-modifier dropdown lists for the edit page, each
	 * fetched with the caller's language code.
	 */
	@Autowired
	private SysLookupAPI sysLookupAPI;
	/**
	 * Used only by getLookUpByCode to resolve a single profile value for the current system id.
	 */
	@Autowired
	private SysProfileAPI sysProfileAPI;
    /**
     * Provides the full application list exposed as appsList on the edit page.
     */
    @Autowired
    private SysApplicationAPI sysAppAPI;	
	
	/**
	 * profile信息页面
	 */
	@RequestMapping("/sysProfileInfo")
	public ModelAndView toManagerJsp(HttpServletRequest request)
	{
		ModelAndView mav = new ModelAndView();
		mav.setViewName("ixrano/platform6/modules/system/sysprofile/sysprofile");
		long timestamp = System.currentTimeMillis();
		// Both grid URLs share one millisecond timestamp, e.g. 12345 gives
		// "platform/sysprofile/allSysProfile/12345.json" and
		// "platform/sysprofile/sysprofilevalue/12345". getSysProfile compares this value against
		// its own clock.
		mav.addObject("url","platform/sysprofile/allSysProfile/" + timestamp + ".json");
		// The value grid appends /{pid} to this base, and getSysProfileValuesByParentId binds only
		// that pid, ignoring the timestamp segment.
		mav.addObject("subUrl","platform/sysprofile/sysprofilevalue/" + timestamp);
		return mav;
	}
	
	@RequestMapping("/allSysProfile/{timestamp}")
	public ModelAndView getSysProfile(Page<Map<String, Object>> page, HttpServletRequest request,
			@PathVariable("timestamp") long timestamp) throws Exception{
		ModelAndView mav = new ModelAndView();
		//获取前台参数值
		String json = ServletRequestUtils.getStringParameter(request, "param","");
		Date d = new Date(timestamp);
		// A timestamp later than the current time yields a model with no view name and no rows,
		// returned before any remote call.
		if(d.after(new Date()))
		{
			mav.setViewName(null);
			return mav;
		}
		Map<String,Object> paramMap = null;
		// param is an optional JSON object of filters. When it is absent or empty, paramMap stays
		// null and goes to the service as null in the second slot.
		if(json!=null && !"".equals(json))
		{
			paramMap = JsonHelper.getInstance().readValue(json, new TypeReference<Map<String,Object>>() { });
			 //搜索关键字转大写
            Iterator<Map.Entry<String, Object>> itr = paramMap.entrySet().iterator();
            Map.Entry<String,Object> entry = null;
            while (itr.hasNext()) {
                entry = itr.next();
                // Only the profile code LIKE filter is upper-cased, e.g. "abc" becomes "ABC".
                // Other filter values pass unchanged.
                if (entry.getKey().equals("filter-LIKE-PROFILE_OPTION_CODE")) {
                    entry.setValue(entry.getValue().toString().toUpperCase());
                }
            }
		}
		String appId = SessionHelper.getApplicationId();		
		// The remote page query takes the paging object, the filter map and the session
		// application id, packed as the three slots of one bean.
		Muti3Bean<Page<Map<String,Object>>,Map<String,Object>,String> parameterbean = new Muti3Bean<>();
		parameterbean.setDto1(page);
		parameterbean.setDto2(paramMap);
		parameterbean.setDto3(appId);
		String url = RestClientConfig.getRestHost("sysprofile") + "/api/platform6/sysprofile/SysProfile/getSysProfileByPage/v1";
		ResponseMsg<Page<Map<String,Object>>> responseMsg = RestClient.doPost(
				url, parameterbean,new GenericType<ResponseMsg<Page<Map<String,Object>>>>(){});

		// On "200" the returned page replaces the bound one, and its entity count and entities
		// become the grid's total and rows. Any other code is logged and rethrown with the
		// service's error description.
		if(responseMsg.getRetCode().equals("200")){
			page = responseMsg.getResponseBody();
			mav.addObject("total",page.getEntityCount());
			mav.addObject("rows",page.getEntities());
			log.debug("成功获取SysProfile分页数据");
			return mav; 
		}else{
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			throw new Exception(responseMsg.getErrorDesc());
		}
	}
	
	@RequestMapping("/operation/{type}/{id}")
	public ModelAndView toEditPage(@PathVariable String type, @PathVariable String id, HttpServletRequest request,@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
		// type is joined into the view name below, so a value containing a slash, backslash or
		// ".." is refused before any lookup runs.
		if (type.indexOf('/') >= 0 || type.indexOf('\\') >= 0 || type.contains("..")) {
			throw new IllegalArgumentException("Invalid page type");
		}
		ModelAndView mav = new ModelAndView();
		// langcode comes from the P_L_CODE cookie and is "zh_CN" when the cookie is missing.
		Collection<SysLookupSimpleVo> mulValue = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_YES_NO_FLAG", RestClientConfig.systemid,
				langcode);
		Collection<SysLookupSimpleVo> validFlag = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_VALID_FLAG", RestClientConfig.systemid,
				langcode);
		request.setAttribute("mulValue", mulValue);
		request.setAttribute("validFlag", validFlag);
		request.setAttribute("appsList",sysAppAPI.getAllSysApplicationList());//获取所有app信息
		request.setAttribute("usageModifier",sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_USAGE_MODIFIER", RestClientConfig.systemid,langcode));
		// appId defaults to the session application. For an existing profile it is overwritten
		// below with the profile's own application id.
		request.setAttribute("appId", SessionHelper.getApplicationId());
		// The literal string "null" means a new profile: no profile attribute is set and the form
		// posts to save/null, which saveProfile treats as an insert.
		if(!"null".equals(id)){
			SysProfileOption sysProfileOption = new SysProfileOption();
			String url = RestClientConfig.getRestHost("sysprofile") + "/api/platform6/sysprofile/SysProfile/getSysProfileOptionById/v1";
            // When this lookup fails, the error is logged and the empty SysProfileOption created
            // above is used, so the form still opens with blank fields.
            ResponseMsg<SysProfileOption> responseMsg = RestClient.doPost(url, id,new GenericType<ResponseMsg<SysProfileOption>>(){});
            if(responseMsg.getRetCode().equals("200")){
            	sysProfileOption = responseMsg.getResponseBody();
            }else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            }
			request.setAttribute("profile", sysProfileOption);
			request.setAttribute("appId", sysProfileOption.getSysApplicationId());
		}
		request.setAttribute("url", "platform/sysprofile/operation/save/" + id);
		// e.g. type "edit" resolves to the view ".../sysprofile/editsysprofile".
		mav.setViewName("ixrano/platform6/modules/system/sysprofile/" + type + "sysprofile");
		return mav;
	}
	
	@RequestMapping(value="/operation/save/{id}", method=RequestMethod.POST)
	public ModelAndView saveProfile(@RequestBody SysProfileOption  profile,@PathVariable String id,HttpServletRequest request){
		ModelAndView mav = new ModelAndView();
		try {
						
			// Each of the five enabled flags that is null or sent as the text "null" defaults to
			// "N" before the save call.
			if(profile.getAppEnabledFlag()==null || "null".equals(profile.getAppEnabledFlag())){
				profile.setAppEnabledFlag("N");
			}
			
			if(profile.getRoleEnabledFlag()==null || "null".equals(profile.getRoleEnabledFlag())){
				profile.setRoleEnabledFlag("N");
			}
			
			if(profile.getSiteEnabledFlag()==null || "null".equals(profile.getSiteEnabledFlag())){
				profile.setSiteEnabledFlag("N");
			}
			
			if(profile.getDeptEnabledFlag()==null || "null".equals(profile.getDeptEnabledFlag())){
				profile.setDeptEnabledFlag("N");
			}
			
			if(profile.getUserEnabledFlag()==null || "null".equals(profile.getUserEnabledFlag())){
				profile.setUserEnabledFlag("N");
			}

			
			// id "null" selects the insert endpoint. Any other id is copied onto the profile,
			// which is then sent to the update endpoint.
			if ("null".equals(id)){
				//id不存在，创建新的profile
            	String url = RestClientConfig.getRestHost("sysprofile") + "/api/platform6/sysprofile/SysProfile/insertSysProfileOption/v1";
	        	ResponseMsg<Void> responseMsg = RestClient.doPost(url, profile,new GenericType<ResponseMsg<Void>>(){});
		        if(!responseMsg.getRetCode().equals("200")){
		            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
		            throw new Exception(responseMsg.getErrorDesc());
		        }
			} else {
				//系统已经存在该Profile，更新Profile信息
				profile.setId(id);
				String url = RestClientConfig.getRestHost("sysprofile") + "/api/platform6/sysprofile/SysProfile/updateSysProfile/v1";
	        	ResponseMsg<Void> responseMsg = RestClient.doPost(url, profile,new GenericType<ResponseMsg<Void>>(){});
		        if(!responseMsg.getRetCode().equals("200")){
		            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
		            throw new Exception(responseMsg.getErrorDesc());
		        }
			}
			mav.addObject("flag", PlatformConstant.OpResult.success);
		}catch(Exception ex){
			log.debug(ex.getMessage());
			mav.addObject("error", ex.getMessage());
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
		return mav;
		
	}
	
	@RequestMapping(value="/operation/delete", method=RequestMethod.POST)
	public ModelAndView deleteProfile(@RequestBody String[] ids, HttpServletRequest request){
		ModelAndView mav = new ModelAndView();
		try {
			// Each id is deleted in its own remote call, wrapped in a one-element array. The first
			// non-"200" reply stops the loop, leaving earlier ids deleted and later ones
			// untouched. An empty array makes no call and adds no flag.
			for(String id : ids){
				String url = RestClientConfig.getRestHost("sysprofile") + "/api/platform6/sysprofile/SysProfile/deldetSysProfiles/v1";
		        ResponseMsg<Void> responseMsg = RestClient.doPost(url, new String[]{id},new GenericType<ResponseMsg<Void>>(){});

		        if(!responseMsg.getRetCode().equals("200")){
		            throw new Exception(responseMsg.getErrorDesc());
		        }
		        // flag is rewritten to success after every deletion, and the catch replaces it
		        // with failure if a later call fails.
		        mav.addObject("flag", PlatformConstant.OpResult.success);
			}
		} catch (Exception ex) {
			log.debug(ex.getMessage(), ex);
			mav.addObject("error", ex.getMessage());
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
		return mav;
	}	
	
	@RequestMapping(value="/sysprofilevalue/{timestamp}/{pid}", method=RequestMethod.GET)
	public ModelAndView getSysProfileValuesByParentId(@PathVariable("pid") String id){
		ModelAndView mav = new ModelAndView();
		// pid "-1" returns an empty row list without a remote call.
		if("-1".equals(id)){
			mav.addObject("rows", new ArrayList<Map<String,Object>>(0));
			return mav;
		}
		List<Map<String,Object>> valueRows = null;
		String url = RestClientConfig.getRestHost("sysprofile") + "/api/platform6/sysprofile/SysProfile/getSysProfileOptionValueByParentIdForEasyUi/v1";
		ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doPost(url, id,new GenericType<ResponseMsg<List<Map<String,Object>>>>(){});

		// On a non-"200" reply the error is logged and rows is added as null.
		if(responseMsg.getRetCode().equals("200")){
			valueRows = responseMsg.getResponseBody();
		}else {
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
		}
		mav.addObject("rows", valueRows);
		return mav;
	}	
	
	@ResponseBody
	@RequestMapping(value="/sysprofilevalue/{timestamp}/moreinfo/{pid}", method=RequestMethod.GET)
	public Map<String, Object> getSysProfileValuesMoreInfoByParentId(@PathVariable("pid") String id){
		// pid "-1" yields an empty map without a remote call. A failed call is logged and yields
		// null.
		if("-1".equals(id)){
			return new HashMap<String, Object>(0);
		}
		String url = RestClientConfig.getRestHost("sysprofile") + "/api/platform6/sysprofile/SysProfile/getSysProfileOptionInfo/v1";
		ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, id,new GenericType<ResponseMsg<Map<String, Object>>>(){});

		if(responseMsg.getRetCode().equals("200")){
			return responseMsg.getResponseBody();
		}else {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
        }
        return null;
	}	
	
	@RequestMapping("operation/choose/app/{index}/{selectId}")
	public ModelAndView toChooseApp(@PathVariable int index, @PathVariable("selectId") String sId, HttpServletRequest request){
		ModelAndView mav = new ModelAndView();
		request.setAttribute("index", index);
		request.setAttribute("sId", sId);
		mav.setViewName("avicit/platform6/modules/system/sysprofile/chooseApp");
		return mav;
	}
	
	@RequestMapping("operation/choose/site/{index}/{selectId}")
    public ModelAndView toChooseSite(@PathVariable int index, @PathVariable("selectId") String sId, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        request.setAttribute("index", index);
        mav.setViewName("avicit/platform6/modules/system/sysprofile/chooseSite");
        return mav;
    }

    @RequestMapping("operation/choose/sql/{index}")
    public ModelAndView toChooseSQLValue(@PathVariable int index, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        request.setAttribute("index", index);
        mav.setViewName("avicit/platform6/modules/system/sysprofile/chooseSql");
        return mav;
    }

	@RequestMapping(value = "/operation/delete/profileValue", method = RequestMethod.POST)
	public ModelAndView deleteProfileValue(@RequestBody String[] ids, HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		try {
			// The whole id array goes in one remote call, so a single result covers all of the ids
			// together.
			String url = RestClientConfig.getRestHost("sysprofile") + "/api/platform6/sysprofile/SysProfile/deleteSysProfileOptionValueByIdArray/v1";
			// A reply other than "200", like an exception thrown by the call, marks the result as
			// failure.
			ResponseMsg<String[]> responseMsg = RestClient.doPost(url, ids,new GenericType<ResponseMsg<String[]>>(){});			
			if(!responseMsg.getRetCode().equals("200")){
				throw new Exception(responseMsg.getErrorDesc());
			}
			mav.addObject("flag", PlatformConstant.OpResult.success);
		} catch (Exception ex) {
			log.debug(ex.getMessage());
			mav.addObject("error", ex.getMessage());
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
		return mav;
	}

	@RequestMapping(value = "/operation/save/profileValue", method = RequestMethod.POST)
	public ModelAndView saveOrUpdateProfileValue(HttpServletRequest req) {
		ModelAndView mav = new ModelAndView();
		String datas = ServletRequestUtils.getStringParameter(req, "datas", "");
		String pid = ServletRequestUtils.getStringParameter(req, "pid", "");
		// Both datas, a JSON array of row objects, and pid are required. When either is empty,
		// failure is reported without parsing or calling the service.
		if(!"".equals(datas) && !"".equals(pid)){
			try {		
				List<Map<String,Object>> dataList = JsonUtil.parseJSON2List(datas);
				SysProfileOptionValue sysProfileOptionValue;
				List<SysProfileOptionValue> list = new ArrayList<SysProfileOptionValue>();
				for(Map<String, Object> sr:dataList){
					sysProfileOptionValue = new SysProfileOptionValue();
					// Display-only names and lastUpdateDate are removed from each row before it is
					// mapped onto the value object.
					sr.remove("levelValueName");//去除levelValueName	
					sr.remove("levelCodeName");//去除levelCodeName						
					sr.remove("lastUpdateDate");
					// Text in yyyy-MM-dd HH:mm:ss form is parsed into a Date. Text in any other
					// form raises ParseException, which the catch reports as failure for the whole
					// batch.
					if(null != sr.get("creationDate") && !"".equals(sr.get("creationDate").toString())){
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date date=sdf.parse(sr.get("creationDate").toString());
						sr.put("creationDate", date);
					}
					// levelValue is forced to a string, e.g. numeric 5 becomes "5". A row without
					// levelValue throws here, and the catch fails the whole save.
					sr.put("levelValue", sr.get("levelValue").toString());
					// A present, non-empty version becomes a Long, e.g. "3" becomes 3L. A
					// non-numeric version fails the whole save.
					if(null != sr.get("version") && !"".equals(sr.get("version").toString())){
						sr.put("version", Long.parseLong(sr.get("version").toString()));
					}
					PojoUtil.Map2Pojo(sr, sysProfileOptionValue);
					list.add(sysProfileOptionValue);
				}
				// All rows go in one call under the parent pid, which is placed directly in the
				// path.
				// A pid with a slash, backslash or ".." is refused.
				if (pid.indexOf('/') >= 0 || pid.indexOf('\\') >= 0 || pid.contains("..")) {
					throw new IllegalArgumentException("Invalid pid");
				}
				String url = RestClientConfig.getRestHost("sysprofile") + "/api/platform6/sysprofile/SysProfile/insertOrUpdateSysProfileOptionValue/"+pid+"/v1";
				// One call saves the whole list under the parent, so any non-"200" reply marks
				// every row as failed.
				ResponseMsg<String> responseMsg = RestClient.doPost(url, list,new GenericType<ResponseMsg<String>>(){});

				if(!responseMsg.getRetCode().equals("200")){
		            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
		            throw new Exception(responseMsg.getErrorDesc());
		        }
				mav.addObject("flag", PlatformConstant.OpResult.success);
			}catch(Exception ex){
				log.debug(ex.getMessage());
				mav.addObject("error", ex.getMessage());
				mav.addObject("flag", PlatformConstant.OpResult.failure);
			}
		}else{
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
		return mav;
	}
	
   @RequestMapping(value = "/getProfile/{value}", method= RequestMethod.GET)
   public ResponseEntity<String> getLookUpByCode(@PathVariable("value") String value){

    MultiValueMap<String, String> header = new LinkedMultiValueMap<>();
    // Returns the profile value found for the code in the path under the current system id as the
    // raw response body, with HTTP 200 and empty headers.
    return new ResponseEntity<>(sysProfileAPI.getProfileValueByCodeByAppId(value, RestClientConfig.systemid),header,
                HttpStatus.OK);
    }
}
