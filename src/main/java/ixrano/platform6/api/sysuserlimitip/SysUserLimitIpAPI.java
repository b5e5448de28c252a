package ixrano.platform6.api.sysuserlimitip;

/**
 * The backend's user IP limits.
 */
public interface SysUserLimitIpAPI {

	void reLoad();
}
