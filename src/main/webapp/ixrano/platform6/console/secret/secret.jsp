<%@ include file="/avicit/platform6/modules/system/secret/secretManager.jsp" %>
