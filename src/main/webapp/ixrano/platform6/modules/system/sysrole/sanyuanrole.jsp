<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>三员角色</title>
</head>
<body>
<c:set var="base" value="${ctx}/${url.substring(9)}"/>
<h3>三员角色</h3>
<div data-src="${base}/roles"></div>
<form>角色id <input name="roleId" value="<c:out value='${param.roleId}'/>"> <button>看其用户</button>
	<c:if test="${not empty param.roleId}"><a href="${base}/add/<c:out value='${param.roleId}'/>">添加用户</a></c:if></form>
<c:if test="${not empty param.roleId}"><div data-src="${base}/users/<c:out value='${param.roleId}'/>?page=1&rows=100"></div></c:if>
<form action="${ctx}/sysrole/deleteUserRole" method="post" data-json><input type="hidden" name="roleId" value="<c:out value='${param.roleId}'/>">
	<input name="datas" value='[{"id":""}]' size="50"> <button>移出本角色</button></form>
<form action="${ctx}/sysrole/stopAdmin" method="post" data-json><button>停用平台管理员（启用三员）</button></form>
<pre id="out"></pre>
</body>
</html>
