<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>单点登录配置</title>
</head>
<body>
<h3>CAS 单点登录配置</h3>
<form id="cas" action="${ctx}/ssoUpdate/saveorupdate" method="post" data-json>
	<input type="hidden" name="datas">
	<p>启用 <select name="enable">
		<option value="false">否</option>
		<option value="true" <c:if test="${ssoEnabled == 'true'}">selected</c:if>>是</option>
	</select></p>
	<p>登录地址 <input data-key="ssoLoginUrl" value="<c:out value='${ssoLoginUrl}'/>"></p>
	<p>退出地址 <input data-key="ssoLogoutUrl" value="<c:out value='${ssoLogoutUrl}'/>"></p>
	<p>应用服务名 <input data-key="serverName" value="<c:out value='${serverName}'/>"></p>
	<p>CAS 服务地址 <input data-key="ssoServerUrl" value="<c:out value='${ssoServerUrl}'/>"></p>
	<p>应用地址 <input data-key="serviceUrl" value="<c:out value='${serviceUrl}'/>"></p>
	<button type="submit">保存</button>
</form>
<pre id="out"></pre>
<script>
/* The handler reads the settings as one JSON object in "datas". */
document.getElementById('cas').addEventListener('submit', function () {
	var datas = {};
	this.querySelectorAll('[data-key]').forEach(function (input) { datas[input.getAttribute('data-key')] = input.value; });
	this.datas.value = JSON.stringify(datas);
}, true);
</script>
</body>
</html>
