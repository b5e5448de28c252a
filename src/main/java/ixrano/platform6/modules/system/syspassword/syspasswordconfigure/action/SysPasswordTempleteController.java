/*
 * Gives administrators list, save and delete handlers for password templet levels, and list and
 * bulk update handlers for templet entries. Each handler builds a request object: a plain DTO, a
 * lone id string, or a Muti2Bean or Muti3Bean that bundles paging, filter map and application id.
 * It posts that object with RestClient.doPost and turns the ResponseMsg retCode into "result",
 * "flag", "msg" or "error" entries of the ModelAndView. Saving a level needs two calls in order:
 * checkTemplet validates the level first, and insert or update runs only when it returns 0. Any
 * exception inside a handler becomes the failure ordinal.
 */
package ixrano.platform6.modules.system.syspassword.syspasswordconfigure.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syspassword.dto.SysPasswordTemplet;
import ixrano.platform6.api.syspassword.dto.SysPasswordTempletLevel;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.hibernate.annotations.common.util.StringHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Every handler forwards to the "sysuser" REST host under _BASE_URL. A non-200 reply from a remote
 * call is logged; a save or delete then reports failure, a query goes on with its own page.
 */
@Controller
@RequestMapping("/syspasswordtemplate/sysPasswordTemplateController")
public class SysPasswordTempleteController {

    private static Logger log = LoggerFactory.getLogger(SysPasswordTempleteController.class);

    /**
     * Each endpoint URL is the "sysuser" host, then this prefix, then the operation name, then
     * "/v1".
     */
    private static final String _BASE_URL="/api/platform6/syspassword/SysPassword/";
    @Autowired
    private SysUserAPI sysUserLoader;


	/**
	 * Paging.fromRequest builds the page and fills the parameter map from the request. The session
	 * application id is sent as the third part of the bundle, so levels are filtered by
	 * application.
	 */
	@RequestMapping("/querySysPasswordTempletLevel")
	public ModelAndView querySysPasswordTempletLevel(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		try {
            Map<String, Object> parameter = new HashMap<>();
            Paging<SysPasswordTempletLevel> page = Paging.fromRequest(request, parameter); // 获取分页对象
            //最终参数
            Muti3Bean<Paging<SysPasswordTempletLevel>,Map<String,Object>,String> mult3Bean = new Muti3Bean<>();
            mult3Bean.setDto1(page);
            mult3Bean.setDto2(parameter);
            mult3Bean.setDto3(SessionHelper.getApplicationId());

            String url = RestClientConfig.getRestHost("sysuser") + _BASE_URL+"getSysPasswordTempletLevelPageList/v1";
            ResponseMsg<Paging<SysPasswordTempletLevel>> responseMsg = RestClient.doPost(url, mult3Bean,new GenericType<ResponseMsg<Paging<SysPasswordTempletLevel>>>(){});
            if(responseMsg.getRetCode().equals("200")) {
                page = responseMsg.getResponseBody();
            }else {
                log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
            }
			// A null page or a zero total is rendered as total 0 with an empty rows list, never as
			// null rows.
			if (null != page && page.getTotalCount() > 0) {
				mav.addObject("total", page.getTotalCount());
				mav.addObject("rows", page.getResult());
			} else {
				mav.addObject("total", 0);
				mav.addObject("rows", new ArrayList<SysPasswordTempletLevel>());
			}
			// "result" holds the ordinal int of OpResult, while the save handler's "flag" holds
			// the enum constant itself.
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		}
		catch (Exception e){
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "后台处理异常,请联系管理员！");
		}
		return mav;
	}

	@RequestMapping("/saveSysPasswordTempletLevel")
	public ModelAndView saveSysPasswordTempletLevel(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();

		try {
			String data = request.getParameter("data");
            SysPasswordTempletLevel sysPasswordTempletLevel = JsonHelper.getInstance().readValue(data, SysPasswordTempletLevel.class);
            sysPasswordTempletLevel.setSysApplicationId(SessionHelper.getApplicationId());
            //密码模版标识检查
            String curl = RestClientConfig.getRestHost("sysuser") + _BASE_URL+"checkTemplet/v1";
            ResponseMsg<Integer> response = RestClient.doPost(curl, sysPasswordTempletLevel,new GenericType<ResponseMsg<Integer>>(){});
            if(response.getRetCode().equals("200")) {
                // checkTemplet returns 0 to allow the save and a negative code to reject it. If
                // the response body is null, unboxing it to int throws, and the catch block
                // reports failure.
                int rcode = response.getResponseBody();
                switch (rcode){
                    case 0:
                        // 保存，返回成功
                        if (StringHelper.isEmpty(sysPasswordTempletLevel.getId())) {
                            Muti2Bean<SysPasswordTempletLevel,String> muti2Bean = new Muti2Bean<>();
                            muti2Bean.setDto1(sysPasswordTempletLevel);
                            muti2Bean.setDto2(SessionHelper.getApplicationId());
                            String url = RestClientConfig.getRestHost("sysuser") + _BASE_URL+"insertSysPasswordTempletLevel/v1";
                            ResponseMsg<Void> responseMsg = RestClient.doPost(url, muti2Bean,new GenericType<ResponseMsg<Void>>(){});
                            // A failed insert or update is logged and reported as failure.
                            if(!responseMsg.getRetCode().equals("200")) {
                                log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                                throw new Exception(responseMsg.getErrorDesc());
                            }

                        } else {
                            String url = RestClientConfig.getRestHost("sysuser") + _BASE_URL+ "updateSysPasswordTempletLevel/v1";
                            ResponseMsg<Void> responseMsg = RestClient.doPost(url, sysPasswordTempletLevel,new GenericType<ResponseMsg<Void>>(){});
                            if(!responseMsg.getRetCode().equals("200")) {
                                log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                                throw new Exception(responseMsg.getErrorDesc());
                            }
						}
                        break;
                    // Each rejection code returns at once with "msg" and "flag" set. "result" is
                    // not set on these returns.
                    case -1:
                        mav.addObject("msg", "密码模版标识不能为空，保存失败");
                        mav.addObject("flag", PlatformConstant.OpResult.failure);
                        return mav;
                    case -2:
                        mav.addObject("msg", "密码模版名称不能为空，保存失败");
                        mav.addObject("flag", PlatformConstant.OpResult.failure);
                        return mav;
                    case -3:
                        mav.addObject("msg", "密码模版名称不能为空，保存失败");
                        mav.addObject("flag", PlatformConstant.OpResult.failure);
                        return mav;
                    case -4:
                        mav.addObject("msg", "密码模板名称重复，保存失败");
                        mav.addObject("flag", PlatformConstant.OpResult.failure);
                        return mav;
                    case -5:
                        mav.addObject("msg", "密码模板标识重复，保存失败");
                        mav.addObject("flag", PlatformConstant.OpResult.failure);
                        return mav;
                    case -6:
                        mav.addObject("msg", "用户密级重复，保存失败");
                        mav.addObject("flag", PlatformConstant.OpResult.failure);
                        return mav;
                    // Any code other than 0 through -6 gets the generic save failure message.
                    default:
                        mav.addObject("msg", "其他错误，保存失败");
                        mav.addObject("flag", PlatformConstant.OpResult.failure);
                        return mav;
                }

            }else {
                // When the check call itself fails, only "error" is set, carrying the remote error
                // description. Neither "result" nor "msg" is added.
                log.error("url:"+curl+",error:"+response.getErrorDesc());
                mav.addObject("error", response.getErrorDesc());
                return mav;
            }
        }
		catch (Exception e){
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "后台处理异常,请联系管理员！");
			return mav;
		}
		// Reached only after code 0 and a successful insert or update.
		mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		return mav;
	}

	@RequestMapping("/deleteSysPasswordTempletLevel")
	public ModelAndView deleteSysPasswordTempletLevel(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		try {
			// ids is a comma-separated list, and each id is deleted with its own remote call. A
			// failed delete is logged and the loop continues, and "result" is then failure. A
			// missing ids parameter throws here and is reported as failure.
			String ids = request.getParameter("ids");
            // Example: "a,b" gives two delete calls, and each posts a single id string as its
            // body. An empty parameter still gives one call, with an empty id.
            String[] idArray = ids.split(",");
            boolean failed = false;
            for(String id : idArray) {
                String url = RestClientConfig.getRestHost("sysuser") + _BASE_URL+"deleteSysPasswordTempletLevelCascadeById/v1";
                ResponseMsg<Void> responseMsg = RestClient.doPost(url, id,new GenericType<ResponseMsg<Void>>(){});
                if(!responseMsg.getRetCode().equals("200")) {
                    log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                    failed = true;
                }
            }
            // Throwing here only jumps to the catch block, which sets the failure ordinal. Delete
            // never adds a "msg".
            if (failed) throw new Exception();
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        }
		catch (Exception e){
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
        }
		return mav;
	}

	//密码模板
	@RequestMapping("/querySysPasswordTemplet")
	public ModelAndView querySysPasswordTemplet(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		try {
            Map<String, Object> parameter = new HashMap<>();
            Paging<SysPasswordTemplet> page = Paging.fromRequest(request, parameter); // 获取分页对象
            if (!parameter.containsKey("filter_EQ_templetType"))
                parameter.put("filter_EQ_templetType", "-1");
            Muti2Bean<Paging<SysPasswordTemplet>,Map<String,Object>> mult2Bean = new Muti2Bean<>();
            mult2Bean.setDto1(page);
            mult2Bean.setDto2(parameter);
            String url = RestClientConfig.getRestHost("sysuser") + _BASE_URL+"getSysPasswordTempletPageList/v1";
            ResponseMsg<Paging<SysPasswordTemplet>> responseMsg = RestClient.doPost(url, mult2Bean,new GenericType<ResponseMsg<Paging<SysPasswordTemplet>>>(){});
            if(responseMsg.getRetCode().equals("200")) {
                page = responseMsg.getResponseBody();
            }else {
                log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
            }

			// A null page or a zero total is rendered as total 0 with empty rows, just as in the
			// level list.
			if (null != page && page.getTotalCount() > 0) {
				mav.addObject("total", page.getTotalCount());
				mav.addObject("rows", page.getResult());
			} else {
				mav.addObject("total", 0);
				mav.addObject("rows", new ArrayList<SysPasswordTemplet>());
			}
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		}
		catch (Exception e){
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "后台处理异常,请联系管理员！");
		}
		return mav;
	}

	@RequestMapping("/saveSysPasswordTemplet")
	public ModelAndView saveSysPasswordTemplet(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		try {
			// "datas" holds a JSON array of templets, read into a List with a TypeReference. An
			// empty array makes no remote calls and reports success.
			String datas = request.getParameter("datas");
            List<SysPasswordTemplet> sysPasswordTempletArray = JsonHelper.getInstance().readValue(datas, new TypeReference<List<SysPasswordTemplet>>() {
            });
            // Each template is updated with a separate call, and there is no rollback across
            // items. A failure is logged, the remaining items are still sent, and the save then
            // reports failure.
            boolean failed = false;
            for(SysPasswordTemplet spt : sysPasswordTempletArray){
                // Each templet is posted to updateSysPasswordTemplet as it was read, and the
                // endpoint URL is the same for every item.
                String url = RestClientConfig.getRestHost("sysuser") + _BASE_URL+"updateSysPasswordTemplet/v1";
                ResponseMsg<Void> responseMsg = RestClient.doPost(url, spt,new GenericType<ResponseMsg<Void>>(){});
                if(!responseMsg.getRetCode().equals("200")) {
                    log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                    failed = true;
                }
            }
            if (failed) throw new Exception();
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        }
		catch (Exception e){
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "后台处理异常,请联系管理员！");
        }
		return mav;
	}
}
