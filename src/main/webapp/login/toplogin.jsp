<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>登录</title>
</head>
<body>
<h3>系统登录</h3>
<p style="color:red"><c:out value="${sessionScope.exception_msg_}"/></p>
<form action="${ctx}/user/login" method="post">
	<p>登录名 <input name="username_"></p>
	<p>密码 <input name="password_" type="password"></p>
	<button type="submit">登录</button>
</form>
</body>
</html>
