<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>授权查看</title>
</head>
<body>
<h3>授权对象的菜单和组件</h3>
<form action="${ctx}/securityControlController/getauthinfo" method="post" data-json data-component="authInfo" title="查看授权">
	类型（USER、ROLE、GROUP、POSITION）<input name="targetType" value="ROLE"> 对象 ID <input name="targetId"> <button>查看</button>
</form>
<pre id="out"></pre>
</body>
</html>
