<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>用户的菜单权限</title>
</head>
<body>
<c:set var="sp" value="${ctx}/ShowPermissController"/>
<h3>用户 ${userId} 可用的菜单</h3>
<div data-src="${sp}/newfindUserResources?userId=${userId}"></div>
<h4>门户菜单</h4>
<div data-src="${sp}/portalfindUserResources?userId=${userId}"></div>
<h4>查找</h4>
<form action="${sp}/newfindUserResources" method="post" data-json>
	<input type="hidden" name="userId" value="${userId}"> 关键字 <input name="keyWord"> <button>查找</button>
</form>
<h4>按一级菜单列出</h4>
<div data-src="${sp}/findUserResources?userId=${userId}"></div>
<p><a href="${sp}/getUserRoleInfo/${userId}">是否平台管理员</a></p>
<pre id="out"></pre>
</body>
</html>
