<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>选择应用</title>
</head>
<body>
<h3>第${index}行的应用（当前 <c:out value="${sId}"/>）</h3>
<div data-src="${ctx}/sysApps/sysApplicationMap"></div>
</body>
</html>
