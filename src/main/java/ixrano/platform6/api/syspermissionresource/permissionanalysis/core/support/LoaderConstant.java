package ixrano.platform6.api.syspermissionresource.permissionanalysis.core.support;

import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysGroupAPI;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.core.spring.SpringFactory;

/**
 * The loaders (API caches) that code outside the beans reads; taken from the root context when
 * first read, which is after the start.
 */
public interface LoaderConstant {

	SysUserDeptPositionAPI sysUserDeptPositionLoader = SpringFactory.getBean(SysUserDeptPositionAPI.class);

	SysDeptAPI sysDeptLoader = SpringFactory.getBean(SysDeptAPI.class);

	SysPositionAPI sysPositionLoader = SpringFactory.getBean(SysPositionAPI.class);

	SysGroupAPI sysGroupLoader = SpringFactory.getBean(SysGroupAPI.class);
}
