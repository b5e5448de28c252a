<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>切换语言</title>
</head>
<body>
<h3>切换语言</h3>
<p>当前语言：<c:out value="${code}"/></p>
<div data-src="${ctx}/syslanguage/syslist"></div>
<pre id="out"></pre>
</body>
</html>
