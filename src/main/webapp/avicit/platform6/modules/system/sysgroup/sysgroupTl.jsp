<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>群组名称</title>
</head>
<body>
<h3>群组 <c:out value="${groupId}"/> 的各语言名称</h3>
<p>语言：<c:forEach items="${allLanguageList}" var="language"><c:out value="${language.languageCode} ${language.languageName}"/>；</c:forEach></p>
<div data-src="${ctx}/sysgroup/getSysGroupTlByParentId?id=<c:out value='${groupId}'/>"></div>
<form action="${ctx}/sysgroup/deleteSysGroupTl" method="post" data-json>ids <input name="ids"> <button>删除</button></form>
<form action="${ctx}/sysgroup/deleteSysGroupTlAll" method="post" data-json>ids <input name="ids"> <button>全部删除</button></form>
<form action="${ctx}/sysgroup/getUniqueNameWithLanguage" method="post" data-json><input type="hidden" name="pId" value="<c:out value='${groupId}'/>">
	语言 <input name="sysLanguageCode"> <button>唯一？</button></form>
<pre id="out"></pre>
</body>
</html>
