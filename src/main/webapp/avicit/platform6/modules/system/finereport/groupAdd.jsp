<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>选择群组</title>
</head>
<body>
<h3>群组</h3>
<div data-src="${ctx}/centralizedAuthorizationController/getSysGroup?type=group&rows=100"></div>
</body>
</html>
