/*
 * Keeps all users in memory for lookups by id, filled by load() and read after fresh(), while page
 * queries and updates go to the sysuser REST backend through send(). send builds the address from
 * the configured host, a fixed path and an operation name, and turns any return code other than
 * "200" into an IllegalStateException carrying the backend's error text. After an update, the dept
 * name on the passed user is set from the dept cache.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.cache.BackendCache;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A cache of the backend's users. Pages of users are queried from the backend, which filters them
 * as for the user grid, and changes are stored there.
 */
@Service
public class SysUserAPImpl extends BackendCache implements SysUserAPI {

	/**
	 * Joined as host + URL + operation + "/v1", so it must end with a slash for the operation name
	 * to form its own path segment.
	 */
	private static final String URL = "/api/platform6/sysorguser/SysUser/";

	@Autowired
	private SysDeptAPI sysDeptAPI;

	private volatile List<SysUser> users;

	public SysUserAPImpl() {
		super("SysUser");
	}

	@Override
	protected void load() {
		users = loadAll("SysUser", SysUser.class);
	}

	@Override
	public SysUser getSysUserById(String id) {
		fresh();
		return first(users, user -> user.getId().equals(id));
	}

	@Override
	public String getSysUserNameById(String id) {
		SysUser user = getSysUserById(id);
		return user == null ? null : user.getName();
	}

	@Override
	public Paging<SysUser> getPageList(Paging<SysUser> page, Map<String, Object> param) {
		return send("doCheckResourceUser", new Muti3Bean<Paging<SysUser>, Map<String, Object>, Void>(page, param, null),
				new GenericType<ResponseMsg<Paging<SysUser>>>() {});
	}

	@Override
	public void updateSysUserNotEvent(SysUser user) {
		// The Boolean result is not read; a failure shows only as the exception thrown by send,
		// which also skips the dept-name step below.
		send("updateSysUserVo", new Muti3Bean<SysUser, Void, Void>(user, null, null), new GenericType<ResponseMsg<Boolean>>() {});
		// the user, as the session keeps it, names its current dept (attribute05)
		user.setDeptName(sysDeptAPI.getSysDeptNameBySysDeptId(user.getAttribute05(), SessionHelper.getSystemDefaultLanguageCode()));
	}

	private static <T> T send(String operation, Object body, GenericType<ResponseMsg<T>> type) {
		ResponseMsg<T> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + URL + operation + "/v1", body, type);
		if (!"200".equals(responseMsg.getRetCode())) {
			throw new IllegalStateException(responseMsg.getErrorDesc());
		}
		return responseMsg.getResponseBody();
	}
}
