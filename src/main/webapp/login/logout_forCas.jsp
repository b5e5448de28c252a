<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>已退出</title>
</head>
<body>
<p>您已退出系统。<a href="${ctx}/login/toplogin.jsp">重新登录</a></p>
</body>
</html>
