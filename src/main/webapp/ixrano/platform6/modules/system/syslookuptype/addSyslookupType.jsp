<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>系统代码类型</title>
</head>
<body>
<h3>系统代码类型${empty syslookupType ? '新增' : '编辑'}</h3>
<form action="${ctx}/${url.substring(9)}" method="post" data-json="object">
<c:forEach var="f" items="${['lookupType', 'lookupTypeName', 'description']}">
	<p>${f} <input name="${f}" value="<c:out value='${syslookupType[f]}'/>"></p>
</c:forEach>
<c:forEach var="f" items="${['validFlag', 'usageModifier']}">
	<p>${f} <select name="${f}"><c:forEach items="${requestScope[f]}" var="o">
		<option value="${o.lookupCode}" ${o.lookupCode == syslookupType[f] ? 'selected' : ''}><c:out value="${o.lookupName}"/></option></c:forEach></select></p>
</c:forEach>
	<button>保存</button>
</form>
<pre id="out"></pre>
</body>
</html>
