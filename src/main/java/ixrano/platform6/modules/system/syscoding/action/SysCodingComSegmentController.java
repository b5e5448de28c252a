/*
 * Spring MVC handlers for managing coding segments and their segment values. Every handler hands
 * the real work to the remote "syscoding" REST service. The URL is built from
 * RestClientConfig.getRestHost("syscoding"), then BASE_REST_URL, then an operation path. The
 * payload is posted with RestClient.doPost and the reply's retCode is compared with "200". On
 * success the response body becomes JSON text or is copied into a ModelAndView. On any other code
 * the handler logs the URL and error description and falls back to an empty list, a null model
 * object or a failure flag. Write handlers also turn any exception, such as bad JSON input, into a
 * failure flag instead of letting it escape.
 */
package ixrano.platform6.modules.system.syscoding.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syscoding.dto.SysCodingComSegment;
import ixrano.platform6.api.syscoding.dto.SysCodingComSegmentValues;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Title:系统编码段controller
 */
@Controller
@RequestMapping("/sysCodingComSegmentController")
public class SysCodingComSegmentController {
	/**
	 * Used only to log non-200 replies; exceptions caught in the write handlers go to
	 * printStackTrace instead.
	 */
	Logger log = LoggerFactory.getLogger(SysCodingComSegmentController.class);
	/**
	 * Every endpoint below appends "/<operation>/v1" to this prefix after the syscoding host.
	 */
	public final static String BASE_REST_URL = "/api/platform6/syscoding/sysCodingComSegment";

	/**
	 * 获取编码段数据
	 */
	@RequestMapping(value = "/getComSegmentData")
	@ResponseBody
	public String getComSegmentData(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Only the exact string "true" adds the placeholder row; a missing parameter or any other
		// value leaves it out.
		String isDisplaySelect = request.getParameter("isDisplaySelect");
		// The session's application id is the whole request body, so the remote service returns
		// the segments of that application.
		String appId = SessionHelper.getApplicationId();
		String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/findComSegmentList/v1";
		ResponseMsg<List<SysCodingComSegment>> responseMsg = 
				RestClient.doPost(url, appId, new GenericType<ResponseMsg<List<SysCodingComSegment>>>(){});
		List<SysCodingComSegment> list;
		// The return code is compared as a string; on any other code the list stays empty, so the
		// output is "[]" or only the placeholder row.
		if(responseMsg.getRetCode().equals("200")){
			list = responseMsg.getResponseBody();
		} else {
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			list = new ArrayList<SysCodingComSegment>();
		}
		// 将list转换为json格式
		List<Map<String, Object>> jsonList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		// The placeholder is added before the loop so it becomes the first option, with an empty
		// code.
		if (isDisplaySelect != null && "true".equals(isDisplaySelect)) {
			map = new HashMap<String, Object>();
			map.put("code", "");
			map.put("name", "--请选择--");
			jsonList.add(map);
		}
		// Each segment becomes a map keyed code, name and length, kept in the remote order; for
		// example id "s1", name "Year" and length 4 give {"code":"s1","name":"Year","length":4}.
		for (int i = 0; i < list.size(); i++) {
			SysCodingComSegment comSegment = list.get(i);
			String id = comSegment.getId();
			String segmentName = comSegment.getSegmentName();
			BigDecimal segmentLength = comSegment.getSegmentLength();
			map = new HashMap<String, Object>();
			map.put("code", id);
			map.put("name", segmentName);
			map.put("length", segmentLength);
			jsonList.add(map);
		}
		// @ResponseBody writes this string straight into the response instead of resolving a view.
		return JsonHelper.getInstance().writeValueAsString(jsonList);
	}

	/**
	 * 获取所有编码段信息 将对象转换成json格式，赋值给modelAndView
	 */
	@RequestMapping(value = "/getComSegmentListData")
	public ModelAndView getComSegmentListData(
			PageParameter pageParameter,
			HttpServletRequest request) throws Exception {
		// Paging values come from the request through Spring's binding of the pageParameter
		// argument.
		QueryReqBean<SysCodingComSegment> queryReqBean = new QueryReqBean<SysCodingComSegment>();
		queryReqBean.setPageParameter(pageParameter);
		String searchName = request.getParameter("searchName");
		Map<String, Object> parameter = new HashMap<String, Object>();
		// searchName is passed on even when the request has no such parameter, in which case it is
		// null.
		parameter.put("searchName", searchName);
		String appId = SessionHelper.getApplicationId();
		// Muti3Bean carries three payloads in one body: dto1 the application id, dto2 the paging
		// request, dto3 the filter map.
		Muti3Bean<String, QueryReqBean<SysCodingComSegment>, Map<String, Object>> mb = 
				new Muti3Bean<String, QueryReqBean<SysCodingComSegment>, Map<String,Object>>();
		mb.setDto1(appId);
		mb.setDto2(queryReqBean);
		mb.setDto3(parameter);
		QueryRespBean<SysCodingComSegment> result = null;
		ModelAndView mav = new ModelAndView();
		String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/findComSegmentListPage/v1";
		ResponseMsg<QueryRespBean<SysCodingComSegment>> responseMsg = 
				RestClient.doPost(url, mb, new GenericType<ResponseMsg<QueryRespBean<SysCodingComSegment>>>(){});
		// On success the model holds total and rows, which a paging grid reads; on failure the
		// model is returned empty, with neither key.
		if(responseMsg.getRetCode().equals("200")){
			result = responseMsg.getResponseBody();
			mav.addObject("total", result.getPageParameter().getTotalCount());
			mav.addObject("rows", result.getResult());
		}else {
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
		}
		return mav;
	}

	/**
	 * 根据id获取编码段信息，跳往更新页面
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/toUpdateComSegmentJsp")
	public ModelAndView toUpdateComSegmentJsp(HttpServletRequest request)
			throws Exception {
		// The id is posted as the raw request body.
		String id = request.getParameter("id");
		SysCodingComSegment comSegment = null;
		// 根据id获取编码段信息
		String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getComSegment/v1";
		ResponseMsg<SysCodingComSegment> responseMsg = 
				RestClient.doPost(url, id, new GenericType<ResponseMsg<SysCodingComSegment>>(){});
		// On failure comSegment stays null, and the update page is still rendered with a null
		// "comSegment".
		if(responseMsg.getRetCode().equals("200")){
			comSegment = responseMsg.getResponseBody();
		} else {
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
		}
		ModelAndView mav = new ModelAndView();
		mav.addObject("comSegment", comSegment);
		mav.setViewName("avicit/platform6/modules/system/syscodingcomsegment/sysCodingComSegmentUpdate");
		return mav;
	}

	/**
	 * 添加编码段信息
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/addComSegment")
	public ModelAndView addComSegment(HttpServletRequest request)
			throws Exception {
		// The parameter holds a SysCodingComSegment as JSON text; a parse error is caught below
		// and reported as failure.
		String comSegment = request.getParameter("comSegment");
		ModelAndView mav = new ModelAndView();
		try {
			SysCodingComSegment comSegmentBean = JsonHelper.getInstance()
					.readValue(comSegment, SysCodingComSegment.class);
			String appId = SessionHelper.getApplicationId();
			// The session's application id replaces any value the client sent, so a new segment
			// always belongs to the current application.
			comSegmentBean.setSysApplicationId(appId);
			String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/addComSegment/v1";
			ResponseMsg<Map<String, Object>> responseMsg = 
					RestClient.doPost(url, comSegmentBean, new GenericType<ResponseMsg<Map<String, Object>>>(){});
			if(responseMsg.getRetCode().equals("200")){
				Map<String, Object> rmap = responseMsg.getResponseBody();
				// addAllObjects copies every key of the remote reply into the model, so the remote
				// service decides the outcome keys, such as flag.
				mav.addAllObjects(rmap);
			} else {
				log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			    // A non-200 code gives the client a failure flag, with the error description
			    // written only to the log.
			    mav.addObject("flag", PlatformConstant.OpResult.failure);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
		return mav;
	}

	/**
	 * 根据id更新编码段信息
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/updateComSegment")
	public ModelAndView updateComSegment(HttpServletRequest request) throws Exception {
		String comSegment = request.getParameter("comSegment");
		ModelAndView mav = new ModelAndView();
		try {
			// Unlike addComSegment, no application id is set here; the bean is sent exactly as
			// parsed.
			SysCodingComSegment comSegmentBean = JsonHelper.getInstance().readValue(comSegment, SysCodingComSegment.class);
			String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/updateComSegment/v1";
			ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, comSegmentBean, 
					new GenericType<ResponseMsg<Map<String, Object>>>(){});
			if(responseMsg.getRetCode().equals("200")){
				Map<String, Object> rmap = responseMsg.getResponseBody();
				mav.addAllObjects(rmap);
			} else {
			    log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			    mav.addObject("flag", PlatformConstant.OpResult.failure);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
		return mav;
	}

	/**
	 * 根据id删除编码段信息
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/deleteComSegment")
	public ModelAndView deleteComSegment(HttpServletRequest request) throws Exception {
		String ids = request.getParameter("ids");
		ModelAndView mav = new ModelAndView();
		try {
			// A null or empty ids value skips the remote call and reports failure at once.
			if (ids != null && !"".equals(ids)) {
				String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/deleteComSegment/v1";
				// The ids string is posted unchanged, as a single value.
				ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, ids, 
						new GenericType<ResponseMsg<Map<String, Object>>>(){});
				if(responseMsg.getRetCode().equals("200")){
					Map<String, Object> rmap = responseMsg.getResponseBody();
					mav.addAllObjects(rmap);
				} else {
					log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
				    mav.addObject("flag", PlatformConstant.OpResult.failure);
				}
			} else {
				mav.addObject("flag", PlatformConstant.OpResult.failure);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
		return mav;
	}

	/**
	 * 根据段id获取段值信息
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/getComSegmentValuesListData")
	public ModelAndView getComSegmentValuesListData(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String segmentId = request.getParameter("segmentId");
		// 根据段id获取该段的段值信息列表
		String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/findComSegmentValues/v1";
		// The segment id is posted as the raw body, with no check for null or empty.
		ResponseMsg<List<SysCodingComSegmentValues>> responseMsg = 
				RestClient.doPost(url, segmentId, new GenericType<ResponseMsg<List<SysCodingComSegmentValues>>>(){});
		List<SysCodingComSegmentValues> segmentValuesList;
		if(responseMsg.getRetCode().equals("200")){
			segmentValuesList = responseMsg.getResponseBody();
		} else {
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			// An empty list keeps "rows" in the model as an empty array rather than leaving the
			// key out.
			segmentValuesList = new ArrayList<SysCodingComSegmentValues>();
		}
		ModelAndView mav = new ModelAndView();
		mav.addObject("rows", segmentValuesList);
		return mav;
	}

	/**
	 * 根据段id获取编码段信息，跳往段值添加页面
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/toAddComSegmentValueJsp")
	public ModelAndView toAddComSegmentValueJsp(HttpServletRequest request)
			throws Exception {
		String segmentId = request.getParameter("segmentId");
		SysCodingComSegment segment = null;
		// 根据段id获取段信息
		String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getComSegment/v1";
		ResponseMsg<SysCodingComSegment> responseMsg = 
				RestClient.doPost(url, segmentId, new GenericType<ResponseMsg<SysCodingComSegment>>(){});
		if(responseMsg.getRetCode().equals("200")){
			segment = responseMsg.getResponseBody();
		} else {
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
		}
		ModelAndView mav = new ModelAndView();
		mav.addObject("segment", segment);
		mav.setViewName("avicit/platform6/modules/system/syscodingcomsegment/sysCodingComSegmentValuesAdd");
		return mav;
	}

	/**
	 * 跳往段值更新页面
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/toUpdateComSegmentValueJsp")
	public ModelAndView toUpdateComSegmentValueJsp(HttpServletRequest request)
			throws Exception {
		String id = request.getParameter("id");
		String segmentId = request.getParameter("segmentId");
		SysCodingComSegment segment = null;
		SysCodingComSegmentValues segmentValues = null;
		// The two lookups are independent: if one fails, the other still runs, and the failed one
		// leaves its model object null.
		String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getComSegment/v1";
		ResponseMsg<SysCodingComSegment> responseMsg = 
				RestClient.doPost(url, segmentId, new GenericType<ResponseMsg<SysCodingComSegment>>(){});
		if(responseMsg.getRetCode().equals("200")){
			segment = responseMsg.getResponseBody();
		} else {
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
		}
		// 获取段值信息
		String url2 = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getComSegmentValues/v1";
		ResponseMsg<SysCodingComSegmentValues> responseMsg2 = 
				RestClient.doPost(url2, id, new GenericType<ResponseMsg<SysCodingComSegmentValues>>(){});
		if(responseMsg2.getRetCode().equals("200")){
			segmentValues = responseMsg2.getResponseBody();
		} else {
			log.error("url:" + url2 + ",error:" + responseMsg2.getErrorDesc());
		}
		ModelAndView mav = new ModelAndView();
		mav.addObject("segment", segment);
		mav.addObject("segmentValues", segmentValues);
		mav.setViewName("avicit/platform6/modules/system/syscodingcomsegment/sysCodingComSegmentValuesUpdate");
		return mav;
	}

	/**
	 * 添加段值信息
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/addSegmentValue")
	public ModelAndView addSegmentValue(HttpServletRequest request)
			throws Exception {
		// The parameter holds a SysCodingComSegmentValues as JSON text; parse errors go to the
		// catch block below.
		String dataValue = request.getParameter("dataValue");
		ModelAndView mav = new ModelAndView();
		try {
			SysCodingComSegmentValues segmentValues = JsonHelper.getInstance()
					.readValue(dataValue, SysCodingComSegmentValues.class);
			// The parsed bean is sent unchanged; no application id or segment id is added on this
			// side.
			String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/addSegmentValue/v1";
			ResponseMsg<Map<String, Object>> responseMsg = 
					RestClient.doPost(url, segmentValues, new GenericType<ResponseMsg<Map<String, Object>>>(){});
			if(responseMsg.getRetCode().equals("200")){
				Map<String, Object> rmap = responseMsg.getResponseBody();
				mav.addAllObjects(rmap);
			} else {
				log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			    mav.addObject("flag", PlatformConstant.OpResult.failure);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
		return mav;
	}

	/**
	 * 更新段值信息
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/updateSegmentValue")
	public ModelAndView updateSegmentValue(HttpServletRequest request)
			throws Exception {
		String dataValue = request.getParameter("dataValue");
		ModelAndView mav = new ModelAndView();
		try {
			SysCodingComSegmentValues segmentValues = JsonHelper.getInstance()
					.readValue(dataValue, SysCodingComSegmentValues.class);
			// Same request and reply handling as addSegmentValue; only the operation path differs.
			String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/updateSegmentValue/v1";
			ResponseMsg<Map<String, Object>> responseMsg = 
					RestClient.doPost(url, segmentValues, new GenericType<ResponseMsg<Map<String, Object>>>(){});
			if(responseMsg.getRetCode().equals("200")){
				Map<String, Object> rmap = responseMsg.getResponseBody();
				mav.addAllObjects(rmap);
			} else {
				log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
				mav.addObject("flag", PlatformConstant.OpResult.failure);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
		return mav;
	}

	/**
	 * 删除段值信息
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/deleteSegmentValue")
	public ModelAndView deleteSegmentValue(HttpServletRequest request)
			throws Exception {
		String ids = request.getParameter("ids");
		ModelAndView mav = new ModelAndView();
		try {
			if (ids != null && !"".equals(ids)) {
				String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/deleteSegmentValue/v1";
				// This endpoint replies with a Boolean, not a map, so the flag is built here
				// instead of being copied from the reply.
				ResponseMsg<Boolean> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<Boolean>>(){});
				if(responseMsg.getRetCode().equals("200")){
					boolean isSuccess = responseMsg.getResponseBody();
					// true becomes the success flag and false the failure flag; a non-200 code or
					// an exception also ends in failure.
					if(isSuccess){
						mav.addObject("flag", PlatformConstant.OpResult.success);
					} else {
						mav.addObject("flag", PlatformConstant.OpResult.failure);
					}
				} else {
					log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
					mav.addObject("flag", PlatformConstant.OpResult.failure);
				}	
			} else {
				mav.addObject("flag", PlatformConstant.OpResult.failure);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
		return mav;
	}

}
