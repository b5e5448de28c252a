<%@ include file="addSyslookupType.jsp" %>
