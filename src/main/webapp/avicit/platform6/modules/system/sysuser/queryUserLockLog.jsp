<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>用户锁定日志</title>
</head>
<body>
<h3>用户锁定日志 <c:out value="${username}"/></h3>
<form action="${ctx}/sysuser/<c:out value='${id}'/>/getUserLockLog" method="post" data-json>
	页 <input name="page" value="1"> 每页 <input name="rows" value="10"> 条件(JSON) <input name="param"> <button type="submit">查询</button>
</form>
<pre id="out"></pre>
</body>
</html>
