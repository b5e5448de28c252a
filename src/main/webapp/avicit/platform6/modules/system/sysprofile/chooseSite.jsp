<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>选择站点</title>
</head>
<body>
<h3>第${index}行的站点</h3>
<p>站点级（levelCode site）的值对所有应用生效。</p>
</body>
</html>
