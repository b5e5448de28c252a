package ixrano.platform6.eformbpms.utils;

import ixrano.platform6.api.eform.EformAPI;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The caches of the dynamic forms used by the processes.
 */
@Component
public class BpmsCacheUtils {

	@Autowired
	private EformAPI eformAPI;

	/** Drops what the form caches hold: they load again from the backend. */
	public void deleteAllEformCache() {
		eformAPI.reLoad();
	}
}
