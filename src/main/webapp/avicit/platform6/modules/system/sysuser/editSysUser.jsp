<%@ include file="addSysUser.jsp" %>
