package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * STAND-IN routes of the backend's login, security log, three-officer and single-sign-on services.
 * Passwords are kept as SHA-256 hex in table SysUserPassword (id = user id).
 */
class LoginRoutes {

	static final String SYS_ADMIN = "system_manager", SAFETY_MANAGER = "safety_manager", SAFETY_AUDITOR = "safety_auditor";

	static void register(StubServer server) {
		Store store = server.store;
		server.route("/api/platform6/sysorguser/SysUser/getLoginUser/v1", call -> {
			Map<String, Object> user = store.first("SysUser", "loginName", call.text());
			if (user == null) {
				return null;
			}
			Map<String, Object> login = new LinkedHashMap<>();
			login.put("user", withDept(store, user));
			Map<String, Object> password = store.row("SysUserPassword", Store.text(user.get("id")));
			login.put("password", password == null ? null : password.get("password"));
			return login;
		});
		server.route("/api/platform6/shiroSecurity/permisstion/loginFailure/v1", call -> {
			Map<String, Object> user = store.first("SysUser", "loginName", call.dto(1).path("loginName").asText());
			if (user != null) {
				Map<String, Object> entry = new LinkedHashMap<>();
				entry.put("userId", user.get("id"));
				entry.put("username", user.get("no"));
				entry.put("loginName", user.get("loginName"));
				entry.put("appId", call.dto(1).path("appId").asText());
				entry.put("lockIp", call.dto(1).path("clientIp").asText());
				entry.put("lockDate", System.currentTimeMillis());
				entry.put("lockReason", call.dtoText(2));
				store.save("SysUserLockLog", entry);
			}
			return null;
		});
		server.route("/api/platform6/shiroSecurity/permisstion/commonrecordlog/v1", call -> {
			Map<String, Object> entry = StubServer.Call.row(call.dto(1));
			entry.put("module", call.dtoText(2));
			entry.put("message", call.dtoText(3));
			entry.put("logDate", System.currentTimeMillis());
			store.save("SysSecurityLog", entry);
			return null;
		});
		server.route("/api/platform6/sysorguser/SysRole/checkSanYuanLogin/v1", call -> {
			Map<String, Object> user = store.first("SysUser", "loginName", call.text());
			Map<String, Object> admin = store.first("SysRole", "fixedOrder", 1);
			if (user != null && admin != null && "0".equals(admin.get("validFlag")) && holds(store, user, Store.text(admin.get("roleCode")))) {
				throw new StubServer.Refusal("平台管理员已停用，请使用三员账号登录");
			}
			return null;
		});
		server.route("/api/platform6/sysorguser/SysRole/sanyuanLogin/v1", call -> {
			JsonNode accounts = call.body;
			check(store, accounts, "systemlogin", "systempassword", SYS_ADMIN, "系统管理员");
			check(store, accounts, "safemanager", "safemanagerpassword", SAFETY_MANAGER, "安全保密管理员");
			check(store, accounts, "safesheji", "safeshejipassword", SAFETY_AUDITOR, "安全审计员");
			if (Store.blank(accounts.path("ofcause").asText(null))) {
				throw new StubServer.Refusal("请填写登录事由");
			}
			Map<String, Object> entry = new LinkedHashMap<>();
			entry.put("appId", accounts.path("appId").asText());
			entry.put("module", "三员登录");
			entry.put("message", accounts.path("ofcause").asText());
			entry.put("logDate", System.currentTimeMillis());
			store.save("SysSecurityLog", entry);
			return null;
		});
		server.route("/api/platform6/syssso/SsoProps/save/v1", call -> {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", call.dtoText(1));
			row.put("props", StubServer.Call.row(call.dto(2)));
			row.put("filters", StubServer.Call.row(call.dto(3)));
			store.save("SysSsoProps", row);
			return null;
		});
	}

	/** A copy of the user row with its chief dept (else the row's dept) and that dept's name, as the backend's user vo has them. */
	static Map<String, Object> withDept(Store store, Map<String, Object> user) {
		Map<String, Object> copy = new LinkedHashMap<>(user);
		Map<String, Object> chief = chiefDept(store, Store.text(user.get("id")));
		if (chief != null) {
			copy.put("deptId", chief.get("deptId"));
		}
		Map<String, Object> deptName = store.first("SysDeptTl", "sysDeptId", copy.get("deptId"));
		copy.put("deptName", deptName == null ? null : deptName.get("deptName"));
		return copy;
	}

	/** The user's link to its chief dept, or null. */
	static Map<String, Object> chiefDept(Store store, String userId) {
		List<Map<String, Object>> links = store.rows("SysUserDeptPosition", row -> userId.equals(row.get("userId")) && "1".equals(row.get("isChiefDept")));
		return links.isEmpty() ? null : links.get(0);
	}

	/** True when the user holds the role of the code. */
	static boolean holds(Store store, Map<String, Object> user, String roleCode) {
		Map<String, Object> role = store.first("SysRole", "roleCode", roleCode);
		return role != null && !store.rows("SysUserRole", row -> user.get("id").equals(row.get("sysUserId")) && role.get("id").equals(row.get("sysRoleId"))).isEmpty();
	}

	/** Refuses unless the account exists, its password matches and it holds the role. */
	private static void check(Store store, JsonNode accounts, String nameKey, String passwordKey, String roleCode, String officer) {
		Map<String, Object> user = store.first("SysUser", "loginName", accounts.path(nameKey).asText(null));
		Map<String, Object> password = user == null ? null : store.row("SysUserPassword", Store.text(user.get("id")));
		if (password == null || !password.get("password").equals(sha256(accounts.path(passwordKey).asText(""))) || !holds(store, user, roleCode)) {
			throw new StubServer.Refusal(officer + "账号或密码错误");
		}
	}

	/** The SHA-256 hex of a password, as the passwords are kept. */
	static String sha256(String password) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
