<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>移动部门</title>
</head>
<body>
<h3>移动部门 <c:out value="${s}"/></h3>
<form action="${ctx}/sysdept/move/deptTree/list" method="post" data-json>
	<input type="hidden" name="root" value="1"><input type="hidden" name="type" value="0"><input type="hidden" name="id" value="<c:out value='${o}'/>">
	层数 <input name="level" value="3"> <button type="submit">显示单位/部门树</button>
</form>
<form action="${ctx}/sysdept/move/deptTree/search/list" method="post" data-json>
	<input type="hidden" name="c" value="<c:out value='${s}'/>"><input type="hidden" name="i" value="<c:out value='${o}'/>">
	名称 <input name="s"> <button type="submit">查找目标部门</button>
</form>
<form action="${ctx}/sysdept/move/deptTree/save" method="post" data-json>
	<input type="hidden" name="src" value="<c:out value='${s}'/>">
	目标 <input name="des"> <select name="type"><option value="1">部门</option><option value="0">单位</option></select> <button type="submit">移动</button>
</form>
<pre id="out"></pre>
</body>
</html>
