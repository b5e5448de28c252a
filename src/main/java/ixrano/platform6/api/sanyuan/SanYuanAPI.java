package ixrano.platform6.api.sanyuan;

/**
 * The three-officer (sanyuan) mode.
 */
public interface SanYuanAPI {

	/** True when the mode is on: the fixed administrator role is switched off. */
	boolean sanYuanEnable();
}
