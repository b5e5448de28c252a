/*
 * Serializable reply of the component refresh endpoint: an operation flag, an optional message and
 * the component resources found.
 */
package ixrano.platform6.modules.system.centralizedauthorization.ws;

import ixrano.platform6.api.sysresource.dto.SysResource;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;
import java.util.Collection;

 class ResultMap
        implements Serializable
{
	private static final long serialVersionUID = -4665672039191673877L;
	/**
	 * Success or failure of the refresh; msg is set only together with failure.
	 */
	private PlatformConstant.OpResult flag;
    private String msg;
    /**
     * The page's resources: stored ones plus any newly inserted, or only the new ones.
     */
    private Collection<SysResource> result;

    public PlatformConstant.OpResult getFlag()
    {
        return this.flag;
    }

    public void setFlag(PlatformConstant.OpResult flag)
    {
        this.flag = flag;
    }

    public String getMsg()
    {
        return this.msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public Collection<SysResource> getResult()
    {
        return this.result;
    }

    public void setResult(Collection<SysResource> result)
    {
        this.result = result;
    }
}
