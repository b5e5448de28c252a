<%@ include file="modifyPortletConfig.jsp" %>
