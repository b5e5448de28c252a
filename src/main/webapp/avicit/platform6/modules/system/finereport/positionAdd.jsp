<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>选择岗位</title>
</head>
<body>
<h3>岗位</h3>
<div data-src="${ctx}/centralizedAuthorizationController/getSysPosition?type=position&rows=100"></div>
</body>
</html>
