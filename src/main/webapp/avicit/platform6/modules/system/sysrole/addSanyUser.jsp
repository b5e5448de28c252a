<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>添加三员用户</title>
</head>
<body>
<h3>可加入角色 <c:out value="${roleId}"/> 的用户</h3>
<div data-src="${ctx}/sysrole/sanyuan/sanyuanuser/<c:out value='${roleId}'/>"></div>
<form action="${ctx}/sysrole/saveUserRole" method="post" data-json>用户ids <input name="ids">
	<input type="hidden" name="roleIds" value="<c:out value='${roleId}'/>"> <button>加入</button></form>
<pre id="out"></pre>
</body>
</html>
