<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>系统参数</title>
</head>
<body>
<h3>系统参数${empty profile ? '新增' : '编辑'}</h3>
<form action="${ctx}/${url.substring(9)}" method="post" data-json="object">
<c:forEach var="f" items="${['profileOptionCode', 'profileOptionName', 'description', 'sqlValue']}">
	<p>${f} <input name="${f}" value="<c:out value='${profile[f]}'/>"></p>
</c:forEach>
	<p>sysApplicationId <select name="sysApplicationId"><c:forEach items="${appsList}" var="o">
		<option value="${o.id}" ${o.id == appId ? 'selected' : ''}><c:out value="${o.applicationName}"/></option></c:forEach></select></p>
<c:forEach var="f" items="${['validFlag', 'usageModifier', 'mulValue', 'siteEnabledFlag', 'appEnabledFlag', 'roleEnabledFlag', 'deptEnabledFlag', 'userEnabledFlag']}">
	<p>${f} <select name="${f}"><c:forEach items="${empty requestScope[f] ? mulValue : requestScope[f]}" var="o">
		<option value="${o.lookupCode}" ${o.lookupCode == profile[f] ? 'selected' : ''}><c:out value="${o.lookupName}"/></option></c:forEach></select></p>
</c:forEach>
	<button>保存</button>
</form>
<pre id="out"></pre>
</body>
</html>
