<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>修改密码</title>
</head>
<body>
<h3>修改密码</h3>
<pre id="policy"></pre>
<form action="${ctx}/sysuser/${sessionScope.userId}/changePassword" method="post" data-json>
	新密码 <input type="password" name="newPassword"> <button type="submit">修改</button>
</form>
<pre id="out"></pre>
<script>
platformCall('${ctx}/sysuser/${sessionScope.userId}/getChangeSelfPasswordVo', 'GET').then(function (policy) {
	document.getElementById('policy').textContent = JSON.stringify(policy, null, 2);
});
</script>
</body>
</html>
