<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>系统管理</title>
</head>
<body>
<p>当前用户：<c:out value="${sessionScope.CURRENT_LOGINUSER.name}"/>（<c:out value="${sessionScope.CURRENT_LOGINUSER.loginName}"/>），
部门：<c:out value="${sessionScope.CURRENT_DEPT_TL}"/> <a href="${ctx}/user/logout">退出</a></p>
<ul>
	<li><a href="${ctx}/syslanguage/mgr">系统语言</a></li>
	<li><a href="${ctx}/syslanguage/change">切换语言</a></li>
	<li><a href="${ctx}/ssoUpdate/casConfig">单点登录配置</a></li>
	<li><a href="${ctx}/onlineuser/onlineUserController/getOnlineUserListByPage?page=1&amp;rows=10">在线用户</a></li>
</ul>
</body>
</html>
