/*
 * Serves the message pages and endpoints for a user's system messages: paging queries, marking
 * read or unread, deleting, sending, unread counts and polling settings. The paging, mark, delete,
 * send and list handlers build a request from request parameters plus session values (user id,
 * department, application id) and post it to the sysmessage REST host. Among these, the mark,
 * delete and paging handlers turn a retCode other than "200" or any exception into a failure
 * result in the ModelAndView. The count, latest-message and read-status handlers call
 * SysMessageAPI directly instead, and the two settings handlers read profile values through
 * SysProfileAPI.
 */
package ixrano.platform6.modules.system.sysmessage.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmessage.SysMessageAPI;
import ixrano.platform6.api.sysmessage.dto.SysMessage;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.dao.PagingJDBC;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.hibernate.annotations.common.util.StringHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 消息管理（消息的查询和标记）
 */
@Controller
@RequestMapping("/sysmessage/sysMessageController")
public class SysMessageController {
	
	/**默认消息检查间隔**/
	private static final String MESSAGE_REQUEST_DEFAULTINTERVAL = "20000";
	@Autowired
	private SysProfileAPI sysProfileAPI;
	@Autowired
	private SysMessageAPI sysMessageAPI;
	
	/**
	 * 消息管理页
	 *
	 * @param request
	 * @param reponse
	 * @return
	 */
	@RequestMapping("/toSysMessage")
	public ModelAndView toSysOrgList(HttpServletRequest request, HttpServletResponse reponse)
	{
		ModelAndView mav = new ModelAndView(ComUtil.getExtView("ixrano/platform6/modules/system/sysmessage/sysmessage"));
		return mav;
	}
	
	/**
	 * 标记消息已读/未读
	 *
	 * @param request 请求，含消息id列表ids及标记mark
	 *
	 * @return ModelAndView
	 */
	@RequestMapping("/markSysMessages")
	public ModelAndView markSysMessages(HttpServletRequest request) throws Exception
	{
		ModelAndView mav = new ModelAndView();
		try {
			String ids = request.getParameter("ids");
			// ids is a comma-separated list such as "a,b"; a missing parameter makes split throw,
			// and the catch below reports that as a failure result.
			String[] idArray = ids.split(",");
			//消息
			List<SysMessage> sysMessages = new ArrayList<SysMessage>();
			// Loads each full message by id, one REST call per id, so that the batch update below
			// carries whole records with only the read flag changed.
			for(String id:idArray){
				String url=RestClientConfig.getRestHost("sysmessage") + "/api/platform6/sysmessage/SysMessage/getSysMessageById/v1";
				SysMessage message =  RestClient.doPost(url, id, new GenericType<ResponseMsg<SysMessage>>() {}).getResponseBody();
				sysMessages.add(message);
			}
			//消息已读状态
			String mark = request.getParameter("mark");
			for(SysMessage message:sysMessages)
			{
				// The mark value is copied as given onto every loaded message; nothing here limits
				// it to particular values.
				message.setIsReaded(mark);
			}
			// dto1 is the changed messages, dto2 the logged-in user id and dto3 the current
			// department id, posted together to the batch insert-or-update endpoint.
			Muti3Bean<Collection<SysMessage>, String, String> bean = new Muti3Bean();
			bean.setDto1(sysMessages);
			bean.setDto2(SessionHelper.getLoginSysUserId(request));
			bean.setDto3(SessionHelper.getCurrentDeptId(request));
			String url=RestClientConfig.getRestHost("sysmessage") + "/api/platform6/sysmessage/SysMessage/insertOrUpdateSysMessagesJSP/v1";
			 ResponseMsg<Void> responseMsg = RestClient.doPost(url, bean, new GenericType<ResponseMsg<Void>>() {});
			 // Only the batch call's retCode is checked; a value other than "200" is thrown so the
			 // catch reports failure the same way as a transport error.
			 if(!responseMsg.getRetCode().equals("200")){
				 throw new Exception(responseMsg.getErrorDesc());
			 }
			 mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
		}
		return mav;
	}

	/**
	 * 做删除操作
	 *
	 * @param request 请求，含逗号分隔的消息id列表ids
	 */
	@RequestMapping("/deleteSysMessages")
	public ModelAndView deleteSysMessages(HttpServletRequest request)
	{
		ModelAndView mav = new ModelAndView();
		try {
			String ids = request.getParameter("ids");
			String[] idArray = ids.split(",");
			// Deletes one id per call and stops at the first retCode other than "200": with ids
			// "a,b,c" and a failure on b, a stays deleted, c is never sent, and the result is
			// failure.
			for(String id:idArray){
				String delete_url=RestClientConfig.getRestHost("sysmessage") + "/api/platform6/sysmessage/SysMessage/deleteSysMessageById/v1";
				ResponseMsg<Void> responseMsg = RestClient.doPost(delete_url, id, new GenericType<ResponseMsg<Void>>() {});
				if(!responseMsg.getRetCode().equals("200")){
					throw new Exception(responseMsg.getErrorDesc());
				}
			}
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		}catch (Exception e) {
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "后台处理异常,请联系管理员！");
		}
		return mav;
	}

	/**
	 * 消息管理 分页查询
	 *
	 * @return
	 */
	@RequestMapping("/getSysMessageListByPage")
	public ModelAndView getSysMessageListByPage(HttpServletRequest request)
	{
		String pageStr = request.getParameter("page");
		String rowsStr = request.getParameter("rows");
		Map<String, Object> parameter = new HashMap<String, Object>();
		Enumeration<String> names = request.getParameterNames();
		// Copies every request parameter except page and rows into the filter map, skipping empty
		// values, so a parameter sent as name= with nothing after it adds no filter.
		while (names.hasMoreElements()) {
			String key = names.nextElement();
			String value = request.getParameter(key);
			if (!key.equals("page") && !key.equals("rows")  && !StringHelper.isEmpty(value)) {
				parameter.put(key, value);
			}
		}

		ModelAndView mav = new ModelAndView();
		try
		{
			int pageNo = ComUtil.getPageNo(pageStr);
			int pageSize = ComUtil.getPageSize(rowsStr);
			Paging<SysMessage> page = new Paging<SysMessage>();;
			page.setPageNo(pageNo);
			page.setPageSize(pageSize);
			// Set after the copy so a client-sent parameter of the same name is replaced by the
			// session's application id, keeping the query within the current application.
			parameter.put("filter_EQ_m_SYS_APPLICATION_ID", SessionHelper.getApplicationId());
			// dto1 carries page number and size, dto2 the filters, dto3 the system default
			// language code and dto4 the logged-in user id.
			Muti4Bean<Paging<SysMessage>, Map<String, Object>, String, String> bean = new Muti4Bean<Paging<SysMessage>, Map<String, Object>, String, String>();
			bean.setDto1(page);
			bean.setDto2(parameter);
			bean.setDto3(SessionHelper.getSystemDefaultLanguageCode());
			bean.setDto4(SessionHelper.getLoginSysUserId(request));
			String url=RestClientConfig.getRestHost("sysmessage") + "/api/platform6/sysmessage/SysMessage/getSysMessageListBySqlAndPage/v1";
			PagingJDBC phs=RestClient.doPost(
					url,
					bean,new GenericType<ResponseMsg<PagingJDBC>>() {}).getResponseBody();
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
			// total holds the overall row count and rows only the current page's rows.
			mav.addObject("total", phs.getTotalRows());
			mav.addObject("rows", phs.getResultList());
		} catch (Exception e) {
			// Any failure ends here with a fixed message and no total or rows in the model.
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "获取消息失败");
		}
		return mav;
	}

	@RequestMapping("/getAllSysMessage")
	public List<SysMessage> getAllSysMessage()
	{
		String url=RestClientConfig.getRestHost("sysmessage") + "/api/platform6/sysmessage/SysMessage/getAllList/v1";
		// Posts the session's application id and returns the response body as it comes back.
		return RestClient.doPost(url, SessionHelper.getApplicationId(), new GenericType<ResponseMsg<List<SysMessage>>>() {}).getResponseBody();
	}
	/**
	 * 获取请求消息的时间间隔设置
	 */
	@RequestMapping("/getMessageRequestInterval")
	@ResponseBody
	public String getMessageRequestInterval() throws Exception{
		String reqInterval = sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_MESSAGE_REQUEST_INTERVAL",SessionHelper.getApplicationId());
		// A null, empty or whitespace-only profile value such as "  " falls back to the default
		// "20000"; any other value is returned untrimmed.
		if(null==reqInterval||reqInterval.trim().length()<=0){
			return MESSAGE_REQUEST_DEFAULTINTERVAL;
		}
		return reqInterval;
	}
	/**
	 * 获取全局消息开启关闭设置
	 *
	 */
	@RequestMapping("/getMessageDilogControl")
	@ResponseBody
	public String getMessageDilogControl() throws Exception{
		// Returns the raw profile value for the current application, with no fallback, unlike the
		// interval setting.
		return sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_MESSAGE_DIALOG_SHOW",SessionHelper.getApplicationId());
	}
	
	/**
	 * 发送消息
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/sengMessage")
	public ModelAndView sengMessage(HttpServletRequest request) throws Exception
	{
		ModelAndView mav = new ModelAndView();
		SysMessage message= new SysMessage();
		String title = request.getParameter("title");
		String content = request.getParameter("content");
		
		// Content is checked before title, so when both are too long only the content error is
		// reported; lengths of exactly 1000 and 255 are still accepted. Both title and content
		// must be present, since their lengths are read directly.
		if(content.length()>1000){
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "发送消息失败:内容超长!");
			return mav;
		}
		
		if(title.length()>255){
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "发送消息失败:标题超长!");
			return mav;
		}
		String urlAddress = request.getParameter("urlAddress");
		String recvUser = request.getParameter("recvUser");
		String recvUserName = request.getParameter("recvUserName");
		message.setTitle(title);
		message.setContent(content);
		message.setUrlAddress(urlAddress);
		message.setRecvUser(recvUser);
		message.setRecvUserName(recvUserName);
		//发送人信息取当前会话
		message.setSendDeptId(SessionHelper.getCurrentDeptId(request));
		message.setSendUser(SessionHelper.getLoginSysUserId(request));
		message.setSysApplicationId(SessionHelper.getApplicationId());
		

		String url=RestClientConfig.getRestHost("sysmessage") + "/api/platform6/sysmessage/SysMessage/sendMessage/v1";
		ResponseMsg<Boolean> resut = RestClient.doPost(url,message,
				new GenericType<ResponseMsg<Boolean>>() {});
			// A retCode other than "200" returns failure with the service's error description
			// appended; there is no catch here, so an exception from the REST call leaves the
			// method.
			if(!resut.getRetCode().equals("200")){
				mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mav.addObject("msg", "发送消息失败:"+resut.getErrorDesc());
				return mav;
			}
				
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
			return mav;
	}
	
	/**
	 * 获取用户未读消息数量
	 * @param request
	 * @param response
	 * @return
	 */
	 @RequestMapping(value="/getSysMessageCount",method=RequestMethod.GET)
	 @ResponseBody
	    public String getSysMessageCount(HttpServletRequest request,HttpServletResponse response){
		String userid = SessionHelper.getLoginSysUserId(request);
		// With no logged-in user id (null or empty) this answers "0" without calling the API;
		// otherwise the count is turned into its decimal string.
		if(StringUtils.isEmpty(userid)) return "0";
		return sysMessageAPI.getSysMessageCount(userid)+"";
	 }
	 
	 
	 /**
	  * 获取当前登录用户最新一条消息
	  * @param request
	  * @param response
	  * @return
	  */
	 @RequestMapping(value="/getLatestMessageByReceiveUserId",method=RequestMethod.POST)
	 @ResponseBody
	    public SysMessage getLatestMessageByReceiveUserId(HttpServletRequest request,HttpServletResponse response){
		 List <SysMessage> resultList = sysMessageAPI.getNoReadSysMessageByUserId(SessionHelper.getLoginSysUserId(request));
		 // Returns the first unread message in the order the API gives, or null when the list is
		 // null or empty.
		 if(null!=resultList&&!resultList.isEmpty()){
			 return resultList.get(0);
		 }
		 return null;
	 }
	 
	 /**
	  * 设置消息为：已读
	  * @param request
	  * @param response
	  */
	 @RequestMapping(value="/updateSysMessageReadStatus",method=RequestMethod.POST)
	    public void  updateSysMessageReadStatus(HttpServletRequest request,HttpServletResponse response){
		 String messageId = request.getParameter("sysMessageId");
		 // An id with no message leaves everything unchanged and the handler returns with no body.
		 SysMessage sysMessage = sysMessageAPI.getSysMessageById(messageId);
		 if(sysMessage!=null){
			    // Marks the message read as "1" and stamps the receive date with the current time,
			    // then saves it through the batch method as a one-element list.
			    sysMessage.setIsReaded("1");
			 	sysMessage.setRecvDate(new Date());
		    	List<SysMessage> sysMessages = new ArrayList<SysMessage>();
		    	sysMessages.add(sysMessage);
		    	// This path passes the current org identity, where markSysMessages passes the
		    	// current department id in the same position.
		    	sysMessageAPI.insertOrUpdateSysMessagesJSP(sysMessages, SessionHelper.getLoginSysUserId(request), SessionHelper.getCurrentOrgIdentity(request));
		 }
    }

}
