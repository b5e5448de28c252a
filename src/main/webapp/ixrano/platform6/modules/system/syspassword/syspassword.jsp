<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>修改密码</title>
</head>
<body>
<h3>修改密码</h3>
<form action="${ctx}/syspassword/sysPasswordController/changePassword" method="post" data-json>
	原密码 <input type="password" name="oldPassword"> 新密码 <input type="password" name="newPassword"> <button>修改</button></form>
<pre id="out"></pre>
<script>platformCall('${ctx}/syspassword/sysPasswordController/getChangeSelfPasswordVo', 'GET').then(platformShow);</script>
</body>
</html>
