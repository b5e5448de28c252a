package ixrano.platform6.api.sysshirolog.impl;

import ixrano.platform6.api.sysresource.dto.SysResource;

import java.util.Collection;

/**
 * An extension of the page scan: a bean of this type adds the grantable components of the pages it
 * knows that their JSP does not mark. The program itself needs none.
 */
public interface BaseCompExtendService {

	boolean matchUrl(String pageUrl);

	Collection<? extends SysResource> getAuthResource(String pageUrl, String systemId);
}
