package ixrano.platform6.core.filter.session;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.commons.utils.SerializeUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Mirrors each logged-in HTTP session to Redis (RedisSessionService) after every request, applies
 * a LoginSessionInfo set in the session, and ends a session whose copy was removed from Redis, so
 * that its next request has to log in again.
 */
public class RedisSessionFilter extends OncePerRequestFilter {

	/** The session attribute naming the Redis key of the session's copy, set once that copy is in Redis. */
	private static final String KEY = "REDIS_SESSION_KEY";

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		RedisSessionService redis = RedisSessionService.getInstance();
		HttpSession session = request.getSession(false);
		String key = session == null ? null : (String) session.getAttribute(KEY);
		if (key != null && !redis.hasSession(key)) {
			session.invalidate();
			key = null;
		}
		try {
			chain.doFilter(request, response);
		} finally {
			mirror(request, redis, key);
		}
	}

	private void mirror(HttpServletRequest request, RedisSessionService redis, String oldKey) {
		HttpSession session = request.getSession(false);
		try {
			if (session == null || session.getAttribute(SessionHelper.SECURITY_USER) == null) {
				if (oldKey != null) {
					redis.removeSession(oldKey);
				}
				return;
			}
			Object info = session.getAttribute("");
			if (info instanceof LoginSessionInfo) {
				session.removeAttribute("");
				((LoginSessionInfo) info).forEach(session::setAttribute);
			}
			String key = redis.key(session.getId());
			Map<String, Object> attributes = new HashMap<>();
			for (String name : Collections.list(session.getAttributeNames())) {
				Object value = session.getAttribute(name);
				try {
					SerializeUtil.serialize(value);
					attributes.put(name, value);
				} catch (IllegalArgumentException notSerializable) {
					// such a value stays in the HTTP session only
				}
			}
			redis.saveSession(key, attributes, session.getMaxInactiveInterval());
			session.setAttribute(KEY, key);
		} catch (IllegalStateException invalidated) {
			if (oldKey != null) {
				redis.removeSession(oldKey);
			}
		}
	}
}
