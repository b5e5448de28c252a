/*
 * Covers logging in and out through /user. It checks that a form login fills the session, that a
 * refused login sends the browser back to the login page with its message in the session, and that
 * pages opened without a session are redirected. It also checks the two logout paths, the logins
 * by encrypted name or by request header that redirect to a requested source page, and the licence
 * information when none is installed. Sessions come either from admin() or from the request
 * MockMvc created, read back from the result.
 */
package ixrano.platform6.modules.system.syslogin;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import ixrano.platform6.test.WebTestBase;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.jayway.jsonpath.JsonPath;

public class LoginAuthenticationProviderTest extends WebTestBase {

	/**
	 * Every refused login, and every page opened without a logged-in session, redirects here.
	 */
	private static final String LOGIN_PAGE = "/login/toplogin.jsp";

	@Test
	public void formLoginReachesTheIndexAndFillsTheSession() throws Exception {
		MockHttpSession session = admin();
		// A form login fills the session with the user id, the current org identity, the
		// department name and the admin flag, and afterwards a protected page answers 200.
		assertEquals("user-admin", session.getAttribute("userId"));
		assertEquals("org-root", session.getAttribute("CURRENT_ORG_IDENTITY"));
		assertEquals("综合部", session.getAttribute("CURRENT_DEPT_TL"));
		assertEquals(Boolean.TRUE, session.getAttribute("USER_ADMIN"));
		mvc.perform(get("/syslanguage/mgr").session(session)).andExpect(status().isOk());
	}

	@Test
	public void aRefusedLoginGoesBackToTheLoginPageWithItsMessage() throws Exception {
		// A wrong password and an unknown user get the same message; a blank password and a blank
		// login name each get their own message.
		assertRefused("admin", "wrong", "用户名或密码错误！");
		assertRefused("nobody", "admin", "用户名或密码错误！");
		assertRefused("admin", "", "密码不能为空！");
		assertRefused("", "admin", "登录名不能为空！");
	}

	private void assertRefused(String loginName, String password, String message) throws Exception {
		// The redirect has no body, so the message is read from the session the login request
		// created.
		MockHttpSession session = (MockHttpSession) mvc.perform(post("/user/login").param("username_", loginName).param("password_", password))
				.andExpect(redirectedUrl(LOGIN_PAGE)).andReturn().getRequest().getSession();
		assertEquals(message, session.getAttribute("exception_msg_"));
	}

	@Test
	public void aPageOpenedBeforeLoginLeadsToTheLoginPage() throws Exception {
		mvc.perform(get("/syslanguage/mgr")).andExpect(redirectedUrl(LOGIN_PAGE));
		// The root path redirects when there is no session and forwards to /index.jsp for a
		// logged-in one.
		mvc.perform(get("/")).andExpect(redirectedUrl(LOGIN_PAGE));
		mvc.perform(get("/").session(admin())).andExpect(forwardedUrl("/index.jsp"));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		MockHttpSession session = admin();
		// After logout the same session object no longer passes the login check.
		mvc.perform(get("/user/logout").session(session)).andExpect(redirectedUrl("/login/logout_forCas.jsp"));
		mvc.perform(get("/syslanguage/mgr").session(session)).andExpect(redirectedUrl(LOGIN_PAGE));

		MockHttpSession cas = admin();
		// The CAS logout answers 200 instead of redirecting, but it ends the session just the
		// same.
		mvc.perform(get("/user/caslogout").session(cas)).andExpect(status().isOk());
		mvc.perform(get("/syslanguage/mgr").session(cas)).andExpect(redirectedUrl(LOGIN_PAGE));
	}

	@Test
	public void trustedLoginsLogInAndGoToTheSourcePage() throws Exception {
		// The login name is encrypted with DES in ECB mode with PKCS5 padding over its UTF-8 bytes
		// and then Base64-encoded, which is the form the caslogin handler accepts in username_.
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("pf6casKy".getBytes(StandardCharsets.UTF_8))));
		String encrypted = Base64.getEncoder().encodeToString(des.doFinal("admin".getBytes(StandardCharsets.UTF_8)));
		// sourceURI chooses the redirect target, and the session is marked with CasLogin as the
		// string "true".
		MockHttpSession session = (MockHttpSession) mvc.perform(post("/user/caslogin").param("username_", encrypted).param("sourceURI", "/syslanguage/mgr"))
				.andExpect(redirectedUrl("/syslanguage/mgr")).andReturn().getRequest().getSession();
		assertEquals("true", session.getAttribute("CasLogin"));
		mvc.perform(get("/syslanguage/mgr").session(session)).andExpect(status().isOk());

		// The header login takes the user name from the iv-user header with no password, and then
		// fills userId as the form login does.
		session = (MockHttpSession) mvc.perform(get("/user/casloginHttpHeader").header("iv-user", "admin").param("sourceURI", "/syslanguage/change"))
				.andExpect(redirectedUrl("/syslanguage/change")).andReturn().getRequest().getSession();
		assertEquals("user-admin", session.getAttribute("userId"));
		// A sourceURI that starts with two slashes is expected to redirect to the same path with a
		// single slash.
		mvc.perform(get("/user/casloginHttpHeader").header("iv-user", "admin").param("sourceURI", "//syslanguage/change")).andExpect(redirectedUrl("/syslanguage/change"));
		// Without sourceURI the redirect falls back to /index.jsp.
		session = (MockHttpSession) mvc.perform(post("/user/caslogin").param("username_", encrypted)).andExpect(redirectedUrl("/index.jsp"))
				.andReturn().getRequest().getSession();
		assertEquals("user-admin", session.getAttribute("userId"));
	}

	@Test
	public void licenceInformationIsEmptyWithNoLicence() throws Exception {
		// The licence answer is parsed as one JSON object whose keys are the field labels.
		Map<String, Object> licence = JsonPath.read(mvc.perform(get("/user/show/1").session(admin())).andReturn().getResponse().getContentAsString(), "$");
		assertEquals(Set.of("授权对象", "授权ip地址", "授权Mac地址", "服务器ip地址", "服务器Mac地址", "授权信息", "到期时间"), licence.keySet());
		// All seven values must be null; because every value is null, the order of the map's
		// values does not matter to this comparison.
		assertEquals(Collections.nCopies(7, null), new ArrayList<>(licence.values()));
	}
}
