/*
 * Spring MVC controller under /user that signs users in and out through Apache Shiro and reports
 * license details from Redis. Each login endpoint follows the same sequence. It reads the
 * username_ and password_ parameters, runs the pre-login checks and every SecurityInterceptor
 * bean, and calls Subject.login with an IxranoUsernamePasswordToken. It then runs the
 * interceptors' afterLogin and the session and log post-processing, and picks a redirect view.
 * Most failures store a message in the session under error_key, record it through
 * LoginLogUtils.failture, clear LogUserHolder and redirect to the Shiro login URL. Logout and
 * login share the firstUrl cookie, which decides whether a later login lands on index or on a
 * stored URL.
 */
package ixrano.platform6.modules.system.syslogin.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.dto.SecurityUser;
import ixrano.platform6.api.syscustomed.SysCustomedAPI;
import ixrano.platform6.api.sysshirolog.context.ContextHolder;
import ixrano.platform6.api.sysshirolog.impl.AfterLoginSessionProcess;
import ixrano.platform6.api.sysshirolog.impl.LogUserHolder;
import ixrano.platform6.api.sysshirolog.impl.LoginLogUtils;
import ixrano.platform6.api.sysshirolog.impl.SanYuanCheckProcess;
import ixrano.platform6.api.sysshirolog.impl.SecurityLogServiceImpl;
import ixrano.platform6.api.sysshirolog.intercept.SecurityInterceptor;
import ixrano.platform6.api.sysshirolog.token.IxranoUsernamePasswordToken;
import ixrano.platform6.api.sysshirolog.utils.HttpRequestResponseHolder;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.commons.utils.DESUtils;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.exception.ExpireException;
import ixrano.platform6.core.exception.LoginException;
import ixrano.platform6.core.properties.PlatformProperties;
import ixrano.platform6.core.redis.JedisSentinelPool;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.LogBase;
import ixrano.platform6.core.spring.SpringFactory;

import com.fasterxml.jackson.core.type.TypeReference;
import com.mchange.v1.lang.BooleanUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import redis.clients.jedis.ShardedJedis;

@Controller
@RequestMapping("/user")
public class LoginAuthenticationProvider {
    /**
     * Redis pool used only by showLisence to read the license JSON.
     */
    @Autowired
    private JedisSentinelPool jedisSentinelPool;
    private static final Logger logger = LoggerFactory.getLogger(LoginAuthenticationProvider.class);

    /**
     * Evaluated when the controller is constructed, so SpringFactory must already hold the
     * application context by then. The collection holds every SecurityInterceptor bean and is
     * walked at the before, failure and after stages of each login.
     */
    private Collection<SecurityInterceptor> securityInterceptorCollection = SpringFactory.getApplicationContext().getBeansOfType(SecurityInterceptor.class).values();

    /**
     * 系统主页面
     */
    private static final String INDEX = "index";

    /**
     * 是否启用自动跳转的键值
     */
    private static final String AUTO_REDIRECT_KEY = "platform.enable.autoRedirect";

    /**
     * 登录页面
     */
    private static final String LOGIN = "redirect:/login/toplogin.jsp";

    /**
     * Session attribute that carries the error text for the login page. Failure paths set it and
     * both logout methods remove it.
     */
    private static final String error_key = "exception_msg_";

    /**
     * 退出登录访问路径
     */
    private static final String LOGOUT_PATH = "/login/logout_forCas.jsp";

    /**
     * 重定向前缀
     */
    private static final String PERMIS = "redirect:";

    @Autowired
    private SanYuanCheckProcess sanYuanCheckProcess;

    @Autowired
    private SecurityLogServiceImpl securityLogServiceImpl;

    @Autowired
    private AfterLoginSessionProcess afterLoginSessionProcess;

    @Autowired
    private SysCustomedAPI sysCustomedAPI;

    @Autowired
    private SysDeptAPI sysDeptAPI;

    /**
     * Used only for its configured login URL in getLoginulr.
     */
    @Autowired
    private ShiroFilterFactoryBean shiroFilter;

    /**
     * Request parameter names read by all three login endpoints.
     */
    public static final String usernameParameter = "username_";

    public static final String passwordParameter = "password_";

    /**
     * 固定路由,用户登录
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/login", method = RequestMethod.POST)
    public String login(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Logs the raw parameter before any validation, so it can print null.
        logger.debug(new StringBuffer("@ixrano user logining start.........").append(request.getParameter("username_")).toString());

        // Extra guard beside the mapping's POST restriction; any other method fails with a plain
        // Exception.
        if (!request.getMethod().equals("POST")) {
            throw new Exception("ShiroSecuritAuth method not supported: " + request.getMethod());
        }

        String username = request.getParameter(usernameParameter);
        String password = request.getParameter(passwordParameter);

        // 通过HTTP Header方式时，判断是否启用以及是否未传用户名，是，则直接取iv-user的值
        String logType = request.getSession().getServletContext()
                .getInitParameter("httpheaderlogin");
        // A missing httpheaderlogin init parameter counts as false. The iv-user header is used
        // only when the username parameter is absent (null). An empty-string username stays empty
        // and fails the check below.
        boolean logTypeFlag = BooleanUtils.parseBoolean(logType == null ? "false" : logType);
        if (logTypeFlag && username == null) {
            username = request.getHeader("iv-user");
        }

        /***************判断用户密码*****************/

        if (StringUtils.isEmpty(password)) {
            // Password is checked before username, so when both are empty only the password
            // message is shown.
            request.getSession().setAttribute(error_key, "密码不能为空！");
            return getLoginulr(request);
        }
        if (StringUtils.isEmpty(username)) {
            request.getSession().setAttribute(error_key, "登录名不能为空！");
            return getLoginulr(request);
        }

        /**
         * 前置判断,记录相关的请求信息
         */
        try {
            // The private beforeLogin helper runs first, then the interceptors. Any exception here
            // aborts before Shiro is called.
            beforeLogin(new HttpRequestResponseHolder(request, response), username);
            for (SecurityInterceptor interceptor : securityInterceptorCollection) {
                interceptor.beforeLogin(new HttpRequestResponseHolder(request, response));
            }
        } catch (LoginException e) {
            logger.error(username + "密码验证前:" + e.getMessage());
            request.getSession().setAttribute(error_key, e.getMessage());
            LoginLogUtils.failture(e.getMessage());
            LogUserHolder.clearAll();
            return getLoginulr(request);
        } catch (RuntimeException e) {
            // Runtime failures are not written to the logger; only their message reaches the
            // session and the failure log.
            request.getSession().setAttribute(error_key, e.getMessage());
            LoginLogUtils.failture(e.getMessage());
            LogUserHolder.clearAll();
            return getLoginulr(request);
        } catch (Exception e) {
            logger.error(username + "密码验证前&&&&&&&&&&&&&&&&&&&&&& " + e.getMessage(), e);
            if (e instanceof java.lang.NullPointerException) {
                request.getSession().setAttribute(error_key, "NullPointerException,请联系管理员，查看系统日志！");
            } else {
                request.getSession().setAttribute(error_key, e.getMessage());
            }
            LoginLogUtils.failture(e.getMessage());
            LogUserHolder.clearAll();
            return getLoginulr(request);
        }

        /**
         * shiro登录验证
         */
        Subject currentUser = SecurityUtils.getSubject();
        // The username fills all three identity fields of LogBase, together with the system id and
        // the client IP.
        IxranoUsernamePasswordToken token = new IxranoUsernamePasswordToken(username, password, new LogBase(RestClientConfig.systemid, username, username, username, SessionHelper.getClientIp(request)));

        try {
            logger.debug("==========:前置校验成功,shiro验证开始.");
            // Any exception from Shiro, such as bad credentials, notifies each interceptor's
            // loginFailure and the security log. No error_key message is set on this path.
            currentUser.login(token);
        } catch (Exception ae) {
            /**
             * 处理登录异常
             */
            for (SecurityInterceptor interceptor : securityInterceptorCollection) {
                interceptor.loginFailure(new HttpRequestResponseHolder(request, response));
            }
            securityLogServiceImpl.loginFailure(new HttpRequestResponseHolder(request, response));
            LogUserHolder.clearAll();
            return getLoginulr(request);
        }

        // Covers a login call that returns without leaving the subject authenticated.
        if (currentUser.isAuthenticated()) {
            logger.debug("==========:shiro验证通过.user=" + currentUser.toString());
        } else {
            LogUserHolder.clearAll();
            return getLoginulr(request);
        }

        /**
         * 处理用户成功登录后的session信息
         */
        try {
            // After a successful login the interceptors run before the helper, the reverse of the
            // pre-login order.
            for (SecurityInterceptor interceptor : securityInterceptorCollection) {
                interceptor.afterLogin(new HttpRequestResponseHolder(request, response));
            }
            // false marks this as a form login for the security log, unlike the CAS endpoints,
            // which pass true.
            afterLogin(new HttpRequestResponseHolder(request, response), false);
        } catch (LoginException e) {
            logger.error(username + "密码验证成功后:" + e.getMessage());
            request.getSession().setAttribute(error_key, e.getMessage());
            LoginLogUtils.failture(e.getMessage());
            LogUserHolder.clearAll();
            return getLoginulr(request);
        } catch (Exception e) {
            logger.error(username + "密码验证成功后&&&&&&&&&&&&&&&&&&&&&& " + e.getMessage(), e);
            if (e instanceof java.lang.NullPointerException) {
                request.getSession().setAttribute(error_key, "NullPointerException,请联系管理员，查看系统日志！");
            } else {
                request.getSession().setAttribute(error_key, e.getMessage());
            }
            LoginLogUtils.failture(e.getMessage());
            LogUserHolder.clearAll();
            return getLoginulr(request);
        }

        // 未启用自动跳转时直接返回首页，否则按firstUrl Cookie跳转
        if (!Boolean.valueOf(PlatformProperties.getProperty(AUTO_REDIRECT_KEY))) {
            return INDEX;
        }

        Cookie[] cookies = request.getCookies();
        Cookie sCookie = null;
        String firstUrl = "";
        if (cookies != null && cookies.length > 0) {
            for (int i = 0; i < cookies.length; i++) {
                sCookie = cookies[i];
                // The first cookie named firstUrl wins. It is overwritten with "true", as a
                // browser-session cookie (maxAge -1) on path "/". Example: firstUrl=/app/report.do
                // yields "redirect:/app/report.do". Later logins then find "true" and go to index
                // until logout writes "false".
                if (sCookie.getName().equals("firstUrl")) {
                    firstUrl = sCookie.getValue();
                    // 将Cookie值改为true，标记已按firstUrl跳转
                    Cookie mycookies1 = new Cookie("firstUrl", "true");
                    mycookies1.setMaxAge(-1);
                    mycookies1.setPath("/");
                    response.addCookie(mycookies1);
                    break;
                }
            }
        }
        // "true" and "false" are markers written by this class, not URLs, so they and an empty
        // value fall back to index.
        if (firstUrl.length() == 0 || "true".equals(firstUrl) || "false".equals(firstUrl)) {
            return INDEX;
        }
        return PERMIS + firstUrl;
    }

    /**
     * The security log runs before the SanYuan check; an exception from either stops the login.
     */
    private void beforeLogin(HttpRequestResponseHolder httpRequestResponseHolder, String userName) throws Exception {
        securityLogServiceImpl.beforeLogin(httpRequestResponseHolder, userName);
        sanYuanCheckProcess.beforeLogin(httpRequestResponseHolder, userName);
    }

    /**
     * Session set-up runs before the security log's post-login step, which receives the CAS flag.
     */
    private void afterLogin(HttpRequestResponseHolder httpRequestResponseHolder, boolean isCas) throws Exception {
        afterLoginSessionProcess.afterLogin(httpRequestResponseHolder);
        securityLogServiceImpl.afterLogin(httpRequestResponseHolder, isCas);
    }

    /**
     * 固定路由,cas 登录
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/caslogin", method = RequestMethod.POST)
    public String caslogin(HttpServletRequest request, HttpServletResponse response) {

        // CAS login over POST. Unlike the form login, the username falls back to iv-user whenever
        // it is empty, and the result is always passed through DESUtils.decrypt. The password is
        // not checked for emptiness.
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer("@user cas logining start.........").append(request.getParameter("username_")).toString());
        }

        String username = request.getParameter(usernameParameter);// 获取用户名
        String password = request.getParameter(passwordParameter);
        String tokenurl = request.getParameter("sourceURI");
        if (StringUtils.isEmpty(username)) {
            username = request.getHeader("iv-user");
        }

        // Decryption also applies to a value taken from the iv-user header.
        username = DESUtils.decrypt(username);

        // Interceptors run before the security log here, and the SanYuan check is not called.
        try {
            for (SecurityInterceptor interceptor : securityInterceptorCollection) {
                interceptor.beforeLogin(new HttpRequestResponseHolder(request, response));
            }
            securityLogServiceImpl.beforeLogin(new HttpRequestResponseHolder(request, response), username);
        } catch (ExpireException e) {
            // Expiry failures get the same session message and cleanup as other failures but are
            // not logged.
            request.getSession().setAttribute(error_key, e.getMessage());
            LoginLogUtils.failture(e.getMessage());
            LogUserHolder.clearAll();
            return getLoginulr(request);
        } catch (Exception e) {
            logger.error(username + "密码验证前&&&&&&&&&&&&&&&&&&&&&& " + e.getMessage(), e);
            if (e instanceof java.lang.NullPointerException) {
                request.getSession().setAttribute(error_key, "NullPointerException,请联系管理员，查看系统日志！");
            } else {
                request.getSession().setAttribute(error_key, e.getMessage());
            }
            LoginLogUtils.failture(e.getMessage());
            LogUserHolder.clearAll();
            return getLoginulr(request);
        }
        // 获取到用户名和密码 方可 使用
        Subject currentUser = SecurityUtils.getSubject();// 取得当前用户
        // Passes true as the extra third argument that the form login does not supply.
        IxranoUsernamePasswordToken token = new IxranoUsernamePasswordToken(username, password, true
                , new LogBase(RestClientConfig.systemid, username, username, username, SessionHelper.getClientIp(request)));
        try {
            currentUser.login(token);
        } catch (Exception ae) {
            // A Shiro failure here goes to the fixed LOGIN page, not the configured URL. It
            // notifies no interceptor and does not clear LogUserHolder.
            LoginLogUtils.failture(ae.getMessage());
            logger.error(ae.getMessage(), ae);
            return LOGIN;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer("user cas login .........").toString());
        }
        try {
            for (SecurityInterceptor interceptor : securityInterceptorCollection) {
                interceptor.afterLogin(new HttpRequestResponseHolder(request, response));
            }
            // Relies on ContextHolder holding the logged-in user after Subject.login. Only the
            // second element (the department id) of the returned pair is used. It is looked up and
            // placed in LogUserHolder.ThreadLocal_DEPT before the post-login processing runs. A
            // null pair skips this step.
            SecurityUser securityUser = ContextHolder.getContext().getLoginUser();
            SysUser sysUser = securityUser.getUser();
            String[] lastOrgAndDeptId = sysCustomedAPI.getLastOrgAndDeptId(sysUser.getId());
            if (lastOrgAndDeptId != null) {
                String last_org_id = lastOrgAndDeptId[0];
                String last_dept_id = lastOrgAndDeptId[1];
                SysDept sysDept = sysDeptAPI.getSysDeptBySysDeptId(last_dept_id);
                LogUserHolder.ThreadLocal_DEPT.set(sysDept);
            }
            afterLogin(new HttpRequestResponseHolder(request, response), true);
            // Marks the session as a CAS login with the string "true".
            request.getSession().setAttribute("CasLogin", Boolean.TRUE.toString());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            LoginLogUtils.failture(e.getMessage());
            return LOGIN;
        }
        logger.info(new StringBuffer(username + " cas 登录成功.....").toString());
        // The target built by casUrlFormateforplat is relative to the context, hence the "/"
        // prefix.
        return PERMIS + "/" + casUrlFormateforplat(tokenurl, request);
    }

    /**
     * casloginHttpHeader
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/casloginHttpHeader", method = RequestMethod.GET)
    public String casloginHttpHeader(HttpServletRequest request, HttpServletResponse response) {

        // Header-based CAS login over GET. It matches caslogin except that the username is not
        // decrypted and no department is looked up.
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer("@user cas logining start.........").append(request.getParameter("username_")).toString());
        }

        String username = request.getParameter(usernameParameter);// 获取用户名
        String password = request.getParameter(passwordParameter);
        String tokenurl = request.getParameter("sourceURI");

        // The iv-user header replaces any empty username parameter, with no configuration switch.
        if (StringUtils.isEmpty(username)) {
            username = request.getHeader("iv-user");
        }

        try {
            for (SecurityInterceptor interceptor : securityInterceptorCollection) {
                interceptor.beforeLogin(new HttpRequestResponseHolder(request, response));
            }
            securityLogServiceImpl.beforeLogin(new HttpRequestResponseHolder(request, response), username);
        } catch (ExpireException e) {
            request.getSession().setAttribute(error_key, e.getMessage());
            LoginLogUtils.failture(e.getMessage());
            LogUserHolder.clearAll();
            return getLoginulr(request);
        } catch (Exception e) {
            logger.error(username + "密码验证前&&&&&&&&&&&&&&&&&&&&&& " + e.getMessage(), e);
            if (e instanceof java.lang.NullPointerException) {
                request.getSession().setAttribute(error_key, "NullPointerException,请联系管理员，查看系统日志！");
            } else {
                request.getSession().setAttribute(error_key, e.getMessage());
            }
            LoginLogUtils.failture(e.getMessage());
            LogUserHolder.clearAll();
            return getLoginulr(request);
        }

        // 获取到用户名和密码 方可 使用
        Subject currentUser = SecurityUtils.getSubject();// 取得当前用户
        // Same token shape as caslogin, with the username used exactly as received.
        IxranoUsernamePasswordToken token = new IxranoUsernamePasswordToken(username, password, true
                , new LogBase(RestClientConfig.systemid, username, username, username, SessionHelper.getClientIp(request)));

        try {
            currentUser.login(token);
        } catch (Exception ae) {
            // Same fallback as caslogin: fixed LOGIN page, no interceptor failure hook and no
            // LogUserHolder cleanup.
            LoginLogUtils.failture(ae.getMessage());
            logger.error(ae.getMessage(), ae);
            return LOGIN;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer("user cas login .........").toString());
        }
        try {
            for (SecurityInterceptor interceptor : securityInterceptorCollection) {
                interceptor.afterLogin(new HttpRequestResponseHolder(request, response));
            }
            afterLogin(new HttpRequestResponseHolder(request, response), true);
            request.getSession().setAttribute("CasLogin", Boolean.TRUE.toString());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            LoginLogUtils.failture(e.getMessage());
            return LOGIN;
        }
        logger.info(new StringBuffer(username + " cas 登录成功.....").toString());
        return PERMIS + "/" + casUrlFormateforplat(tokenurl, request);
    }

    /**
     * Builds the post-login path. With no sourceURI, the session attribute LOGINSUCCESSNEXTURL_
     * must be present, because its toString is taken directly.
     */
    private String casUrlFormateforplat(String tokenurl, HttpServletRequest request) {
        String queryString = request.getParameter("sourceQueryString");
        if (StringUtils.isEmpty(tokenurl)) {
            return request.getSession().getAttribute("LOGINSUCCESSNEXTURL_").toString();
        }
        // 去掉上下文路径及其后的斜杠
        tokenurl = tokenurl.substring(request.getContextPath().length() + 1).replaceFirst("^[/\\\\]+", "");
        if (!StringUtils.isEmpty(queryString)) {
            try {
                // The query string is decoded twice, then ";;;;" separators become "&". Example:
                // "a%253D1%3B%3B%3B%3Bb%253D2" becomes "a%3D1;;;;b%3D2", then "a=1;;;;b=2", then
                // "a=1&b=2". The result is "x/y.do?a=1&b=2".
                queryString = URLDecoder.decode(URLDecoder.decode(queryString, "UTF-8"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If decoding fails, the query string as it stood is still appended.
                logger.error(e.getMessage());
            }
            queryString = queryString.replaceAll(";;;;", "&");
            return tokenurl + "?" + queryString;
        }
        return tokenurl;
    }

    /**
     * 固定路由,退出登录
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/logout")
    public String logout(HttpServletRequest request, HttpServletResponse response) {
        // Form logout. It ends the Shiro subject, removes the error message through the subject's
        // session, and resets the redirect marker.
        Subject currentUser = SecurityUtils.getSubject();

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer("user logout start........").append(currentUser.getPrincipal()).toString());
        }
        // 使用权限管理工具进行用户的退出，并清除错误提示信息
        currentUser.logout();
        currentUser.getSession().removeAttribute(error_key);

        // 启用自动跳转时，将firstUrl Cookie设置为false，下次登录时返回到主页
        if (Boolean.valueOf(PlatformProperties.getProperty(AUTO_REDIRECT_KEY))) {
            Cookie[] cookies = request.getCookies();
            Cookie sCookie = null;

            if (cookies != null && cookies.length > 0) {
                for (int i = 0; i < cookies.length; i++) {
                    sCookie = cookies[i];
                    if (sCookie.getName().equals("firstUrl")) {
                        Cookie mycookies1 = new Cookie("firstUrl", "false");
                        mycookies1.setMaxAge(-1);
                        mycookies1.setPath("/");
                        response.addCookie(mycookies1);
                        break;
                    }
                }
            }
        }

        // Always redirects to the logout page, whatever the cookie state.
        return PERMIS + LOGOUT_PATH;
    }

    /**
     * 固定路由,cas退出登录
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "/caslogout")
    public void logoutcas(HttpServletRequest request, HttpServletResponse response) {
        // CAS logout with the same steps as logout, but it returns no view name of its own.
        Subject currentUser = SecurityUtils.getSubject();

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer("user logout start........").append(currentUser.getPrincipal()).toString());
        }
        // 使用权限管理工具进行用户的退出，并清除错误提示信息
        currentUser.logout();
        currentUser.getSession().removeAttribute(error_key);


        // 启用自动跳转时，将firstUrl Cookie设置为false，下次登录时返回到主页
        if (Boolean.valueOf(PlatformProperties.getProperty(AUTO_REDIRECT_KEY))) {
            Cookie[] cookies = request.getCookies();
            Cookie sCookie = null;

            if (cookies != null && cookies.length > 0) {
                for (int i = 0; i < cookies.length; i++) {
                    sCookie = cookies[i];
                    if (sCookie.getName().equals("firstUrl")) {
                        Cookie mycookies1 = new Cookie("firstUrl", "false");
                        mycookies1.setMaxAge(-1);
                        mycookies1.setPath("/");
                        response.addCookie(mycookies1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Redirects to the loginUrl configured on the Shiro filter. When that is null or empty, it
     * stores a not-configured message under error_key and falls back to the fixed LOGIN redirect.
     */
    private String getLoginulr(HttpServletRequest request) {
        String loginUrl = shiroFilter.getLoginUrl();
        if (loginUrl != null && !"".equalsIgnoreCase(loginUrl)) {
            return "redirect:" + loginUrl;
        }
        request.getSession().setAttribute(error_key, "退出界面没有配置");
        return LOGIN;
    }

    /**
     * Reads the JSON string under Redis key platform6.license.bean into a map and relabels its
     * fields. Any failure leaves the map empty, so every value comes back null. The connection
     * goes back to the pool in finally whenever one was obtained.
     */
    @RequestMapping(value = "/show/1")
    @ResponseBody
    public Map<String, Object> showLisence() {
        ShardedJedis jedis = null;
        Map<String, String> map = new HashMap<>();
        try {
            jedis = jedisSentinelPool.getResource();
            map = JsonHelper.getInstance().readValue(jedis.get("platform6.license.bean"), new TypeReference<Map<String, String>>() {
            });
        } catch (Exception ex) {
        } finally {
            if (jedis != null) {
                jedisSentinelPool.returnResource(jedis);
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("授权对象", map.get("customName"));
        result.put("授权ip地址", map.get("ip"));
        result.put("授权Mac地址", map.get("mac"));
        result.put("服务器ip地址", map.get("hostIp"));
        result.put("服务器Mac地址", map.get("hostMac"));
        result.put("授权信息", map.get("versionDes"));
        // The expiry date is reported for every version except "2". Example: version "1" includes
        // deadLine, version "2" omits it.
        if (!"2".equals(map.get("version"))) {
            result.put("到期时间", map.get("deadLine"));
        }
        return result;
    }

}
