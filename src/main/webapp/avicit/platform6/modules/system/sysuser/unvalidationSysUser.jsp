<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>用户</title>
</head>
<body>
<p>该用户不存在或已被删除。</p>
</body>
</html>
