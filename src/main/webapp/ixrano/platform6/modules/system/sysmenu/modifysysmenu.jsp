<%@ include file="sysmenuedit.jspf" %>
