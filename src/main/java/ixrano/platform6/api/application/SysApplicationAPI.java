package ixrano.platform6.api.application;

import ixrano.platform6.api.application.dto.SysApplication;

import java.util.List;

/**
 * The applications of the platform.
 */
public interface SysApplicationAPI {

	List<SysApplication> getAllSysApplicationList();

	SysApplication getSysApplication(String id);

	/** The id of this application. */
	String getCurrentAppId();

	/** This application. */
	SysApplication getCurrentApplication();

	void reLoad();
}
