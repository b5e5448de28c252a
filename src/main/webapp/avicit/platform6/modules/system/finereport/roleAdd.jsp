<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>选择角色</title>
</head>
<body>
<h3>角色</h3>
<div data-src="${ctx}/centralizedAuthorizationController/getSysRole?type=role&rows=100"></div>
</body>
</html>
