/*
 * Lists online users and their sessions by reading sessions straight from Redis, and removes a
 * session on request. Both list handlers match keys ending in the application id plus _SESSION,
 * deserialize each value into a map and read its CURRENT_LOGINUSER_SECURITY entry, skipping values
 * without one. Filtering by name, department or login time happens in memory, and
 * getOnlineUserListByPage then cuts the filtered list into the requested page. deleteSession
 * removes a session through RedisSessionService and posts an audit record to a REST service.
 */
package ixrano.platform6.modules.system.onlineuser.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.dto.SecurityUser;
import ixrano.platform6.api.sysonline.dto.OnlineUser;
import ixrano.platform6.commons.utils.SerializeUtil;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.filter.session.RedisSessionService;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.redis.RedisTemplate;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.LogBase;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/onlineuser/onlineUserController")
public class OnlineUserController {
    /**
     * Each list handler runs its key scan inside execute with a RedisCallback.
     */
    @Autowired(required = true)
    public RedisTemplate redisTemplate;

    /**
     * 获取在线用户列表
     *
     * @param request
     * @return
     */
    @RequestMapping("/getOnlineUserListByPage")
    public ModelAndView getOnlineUserListByPage(HttpServletRequest request) {
        ModelAndView mv = new ModelAndView();
        try {
            String pageStr = request.getParameter("page");
            String rowsStr = request.getParameter("rows");
            // A missing or non-numeric page or rows value throws NumberFormatException, which the
            // catch turns into a failure result.
            int pageNo = Integer.parseInt(pageStr);
            int pageSize = Integer.parseInt(rowsStr);
            Paging<OnlineUser> page = new Paging();
            page.setPageNo(pageNo);
            page.setPageSize(pageSize);
            page.setAutoCount(true);
            Map<String,Object> parameter = new HashMap<>();
            String userName = request.getParameter("userName");
            // Absent parameters stay out of the map; empty strings are put in but ignored by the
            // filters.
            if (userName != null){
                parameter.put("userName", userName);
            }
            String deptName = request.getParameter("deptName");
            if (deptName != null){
                parameter.put("deptName", deptName);
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String startTimeStr = request.getParameter("startTime");
            // Times use the yyyy-MM-dd HH:mm:ss form and are stored as epoch milliseconds; an
            // unparsable value throws ParseException into the catch.
            if (startTimeStr != null && !startTimeStr.equals("")) {
                Date startDate = df.parse(startTimeStr);
                parameter.put("startTime",startDate.getTime());
            }
            String endTimeStr = request.getParameter("endTime");
            if (endTimeStr != null && !endTimeStr.equals("")) {
                Date endDate=  df.parse(endTimeStr);
                parameter.put("endTime",endDate.getTime());
            }
            parameter.put("LanguageCode", SessionHelper.getSystemDefaultLanguageCode());
            // Fills page in place with the total match count and the current page's rows.
            getTotalOnlineUserListByPage(page, parameter);
            // A zero total falls back to an empty rows list, so the client gets a list either way.
            if (null != page && page.getTotalCount() > 0) {
                mv.addObject("total", page.getTotalCount());
                mv.addObject("rows", page.getResult());
            } else {
                mv.addObject("total", 0);
                mv.addObject("rows", new ArrayList<OnlineUser>());
            }
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            e.printStackTrace();
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mv;
    }
    
    /**
     * Scans every matching session and builds an OnlineUser for each one with a security user,
     * keeping those that pass the filters. It records the match count as the total and stores only
     * the requested slice as the result.
     */
    private void getTotalOnlineUserListByPage(Paging<OnlineUser> page, Map<String,Object> parameter) {
        // SimpleDateFormat is not thread-safe, so it is created per call instead of being shared
        // between requests.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String userName = (String)parameter.get("userName");
        final String deptName = (String)parameter.get("deptName");
        // The casts hold because the handler stores the times as boxed long values.
        final Long startTime = (Long)parameter.get("startTime");
        final Long endTime = (Long)parameter.get("endTime");
        @SuppressWarnings("unchecked")
		List<OnlineUser> list = this.redisTemplate.execute(new RedisCallback<List<OnlineUser>>() {
			public List<OnlineUser> doInRedis(RedisConnection jedis) throws DataAccessException {
				List<OnlineUser> list = new ArrayList<OnlineUser>();
				// KEYS matches the pattern against every key in the database, so each request's
				// cost grows with the total key count.
				Set<byte[]> keys = jedis.keys(("*" + SessionHelper.getApplicationId() + "_SESSION").getBytes());
				for (byte[] key : keys) {
					OnlineUser onlineUser = new OnlineUser();
					@SuppressWarnings("unchecked")
					Map<String, SecurityUser> session = (Map<String, SecurityUser>) SerializeUtil.unserialize(jedis.get(key));
					if (session == null) {
						continue;
					}
					SecurityUser secuser = session.get("CURRENT_LOGINUSER_SECURITY");
					if (secuser == null) {
						continue;
					}
					onlineUser.setDeptId(secuser.getUser().getDeptId());
					// A null department name becomes empty, so the substring filter below cannot
					// hit a null.
					onlineUser.setDeptName(secuser.getUser().getDeptName() == null ? "" : secuser.getUser().getDeptName());
					onlineUser.setName(secuser.getUser().getName());
					onlineUser.setLoginTime(format.format(secuser.getCurrentLoginDateTime()));
					long onlineTime = System.currentTimeMillis() - secuser.getCurrentLoginDateTime().getTime();
					// Online time is now minus login time. With no day field the hours keep
					// counting, so 90,000,000 ms formats as 25 hours, 00 minutes, 00 seconds, and
					// 3,725,000 ms as 01, 02 and 05.
					onlineUser.setOnlineTime(DurationFormatUtils.formatDuration(onlineTime, "HH小时mm分钟ss秒"));
					onlineUser.setIp(secuser.getCurrentLoginIp());
					onlineUser.setLoginName(secuser.getUser().getLoginName());
					onlineUser.setUserId(secuser.getUser().getId());
					// Every row gets the number of matched keys, counted before filtering and
					// including skipped entries.
					onlineUser.setSessionNum(keys.size());
					
					//过滤查询参数
					boolean match = true;
					// The name filters are case-sensitive substring matches. The time filters are
					// inclusive, so a login exactly at startTime or endTime is kept.
					if (deptName != null && !"".equals(deptName)) {
						if (onlineUser.getDeptName().indexOf(deptName) < 0) {
							match = false;
						};
					}
					if (userName != null && !"".equals(userName)) {
						if (secuser.getUser().getName().indexOf(userName) < 0) {
							match = false;
						}
					}
					if (startTime != null) {
						if (secuser.getCurrentLoginDateTime().getTime() < startTime) {
							match = false;
						};
					}
					if (endTime != null) {
						if (secuser.getCurrentLoginDateTime().getTime() > endTime) {
							match = false;
						}
					}
					if (match) {
						list.add(onlineUser);
					}
				}
				return list;
			}
		});
		// The total is taken before slicing, so the client sees the full match count.
		page.setTotalCount(list.size());
		// 截取当前页，最后一页不足一页时截到列表末尾
		int end = Math.min(list.size(), page.getPageSize() * page.getPageNo());
		if (page.getFirst() >= 0 && page.getFirst() < end) {
			list = list.subList(page.getFirst(), end);
		} else {
			list = new ArrayList<OnlineUser>();
		}
		page.setResult(list);
    }

    /**
     * 通过用户登陆名称来遍历session集合，获取用户session
     *
     * @return
     */

    @RequestMapping("/getPrinciplSessions")
    public ModelAndView getPrinciplSessions(HttpServletRequest request) throws Exception {
        ModelAndView mav = new ModelAndView();     
        // A null loginName turns the filter off; an empty one matches every session, since indexOf
        // of an empty string returns 0.
        final String principal = request.getParameter("loginName");
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        @SuppressWarnings("unchecked")
		List<Map<String,String>> result = this.redisTemplate.execute(new RedisCallback<List<Map<String,String>>>() {
			public List<Map<String,String>> doInRedis(RedisConnection jedis) throws DataAccessException {
					List<Map<String,String>> result = new ArrayList<Map<String,String>>();
					Set<byte[]> keys = jedis.keys(("*" + SessionHelper.getApplicationId() + "_SESSION").getBytes());
					for (byte[] key : keys) {
						@SuppressWarnings("unchecked")
						Map<String, SecurityUser> session = (Map<String, SecurityUser>) SerializeUtil.unserialize(jedis.get(key));
						if (session == null) {
							continue;
						}
						Map<String,String> map = new HashMap<String,String>();
						SecurityUser secuser = session.get("CURRENT_LOGINUSER_SECURITY");
						if (secuser == null) {
							continue;
						}
						// lastRequest is the time of this query, not a value read from the
						// session, and expired is fixed for every row.
						map.put("lastRequest", format.format(new Date()));
						// The id is the raw key decoded with the platform charset, with every
						// literal APPLICTIONID removed.
						String sessionId = new String(key).replaceAll("APPLICTIONID", "");
						map.put("sessionId", sessionId);
						// The displayed name comes from the security user, while the filter tests
						// the wrapped user's login name.
						map.put("name", secuser.getLoginName());
						map.put("expired", "否");	
						//过滤查询参数
						boolean match = true;
						if (principal != null) {
							if (secuser.getUser().getLoginName().indexOf(principal) < 0) {
								match = false;
							};
						}
						if (match) {
							result.add(map);
						}
					}
					return result;
				}
			});
        // Only rows is returned; this handler adds no result or total.
        mav.addObject("rows", result);
        return mav;
    }


    /**
     * 删除session
     *
     * @param request
     */
    @RequestMapping(value = "/deleteSession")
    public ModelAndView deleteSession(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            String sessionId = request.getParameter("sessionId");
            String username = request.getParameter("userName");
            // The operator's name, id and client ip are gathered before removal for the audit
            // record.
            String currentuserName = SessionHelper.getLoginName(request);
            String userId = SessionHelper.getSecurityUser(request).getUserId();
            String ip = SessionHelper.getClientIp(request);
            // A null sessionId yields a failure; an empty one still goes through removal.
            if (sessionId != null) {
                RedisSessionService.getInstance().removeSession(sessionId);
                // The log entry names the removed user from the userName parameter, which is used
                // only in this text.
                Muti3Bean<LogBase, String, String> args = new Muti3Bean(new LogBase(RestClientConfig.systemid, currentuserName, userId, ip), "在线用户", "用户：" + username + "被踢出！");
                String url = RestClientConfig.getRestHost("syshirosecurity") + "/api/platform6/shiroSecurity/permisstion/commonrecordlog/v1";
                // The post's response is not checked. If the post throws, the catch reports
                // failure even though removeSession has already run.
                RestClient.doPost(url, args, new GenericType<ResponseMsg<Void>>() {
                });
                mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
            } else {
                mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
                mav.addObject("msg", "后台处理异常,SESSIONID 为空！");
            }
        } catch (Exception e) {
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mav;
    }
}
