/*
 * Plugs into Shiro as a realm. Shiro first calls doGetAuthenticationInfo, which fetches the user
 * by name from the sysuser REST host, then hands the returned info and the token to the matcher
 * set up in the constructor. Each failure path records its reason in the thread-local before the
 * login fails, so later login code on the same thread can read it.
 */
package ixrano.platform6.api.sysshirolog.impl;

import ixrano.platform6.api.session.dto.SecurityUser;
import ixrano.platform6.api.sysshirolog.token.IxranoUsernamePasswordToken;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.Date;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.credential.HashedCredentialsMatcher;
import org.apache.shiro.crypto.hash.Sha256Hash;
import org.apache.shiro.realm.AuthenticatingRealm;

/**
 * Authenticates an IxranoUsernamePasswordToken: loads the user and the SHA-256 hex hash of its
 * password from the backend and checks the password, unless the token is trusted. The principal is
 * the SecurityUser; why a login is refused is left in LogUserHolder.ThreadLocal_FAILURE.
 */
public class IxranoRealm extends AuthenticatingRealm {

	/**
	 * One message serves both an unknown user and a wrong password, so the reply does not tell
	 * which of the two was wrong.
	 */
	static final String WRONG_LOGIN = "用户名或密码错误！";

	public IxranoRealm() {
		// With this token class set, the realm supports only IxranoUsernamePasswordToken, so the
		// casts below do not fail for the tokens Shiro passes to it.
		setAuthenticationTokenClass(IxranoUsernamePasswordToken.class);
		setCredentialsMatcher(new HashedCredentialsMatcher(Sha256Hash.ALGORITHM_NAME) {
			@Override
			public boolean doCredentialsMatch(AuthenticationToken token, AuthenticationInfo info) {
				// A token whose isTrusted() is true passes without hashing. Otherwise the SHA-256
				// hash of the submitted password must equal the stored hex string.
				if (((IxranoUsernamePasswordToken) token).isTrusted() || super.doCredentialsMatch(token, info)) {
					return true;
				}
				LogUserHolder.ThreadLocal_FAILURE.set(WRONG_LOGIN);
				return false;
			}
		});
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken) {
		IxranoUsernamePasswordToken token = (IxranoUsernamePasswordToken) authenticationToken;
		String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/getLoginUser/v1";
		ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, token.getUsername(),
				new GenericType<ResponseMsg<Map<String, Object>>>() {});
		// A non-200 reply keeps the backend's own error text as the failure reason.
		if (!"200".equals(responseMsg.getRetCode())) {
			LogUserHolder.ThreadLocal_FAILURE.set(responseMsg.getErrorDesc());
			throw new AuthenticationException(responseMsg.getErrorDesc());
		}
		Map<String, Object> login = responseMsg.getResponseBody();
		if (login == null) {
			LogUserHolder.ThreadLocal_FAILURE.set(WRONG_LOGIN);
			throw new UnknownAccountException(WRONG_LOGIN);
		}
		SysUser user = JsonHelper.getInstance().convertValue(login.get("user"), SysUser.class);
		SecurityUser principal = new SecurityUser(user, new Date(), token.getLogBase().getClientIp());
		return new SimpleAuthenticationInfo(principal, login.get("password"), getName());
	}
}
