<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>SQL取值</title>
</head>
<body>
<h3>第${index}行的 SQL 取值</h3>
<p>值 <input name="profileOptionValue" size="60"></p>
</body>
</html>
