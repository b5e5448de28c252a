<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>国际化管理</title>
</head>
<body>
<c:set var="i18n" value="${ctx}/sysInternationalController"/>
<h3>国际化资源：<c:out value="${msg}"/></h3>
<form>文件 <select name="model"><c:forEach items="${models}" var="m"><option <c:if test="${m == model}">selected</c:if>><c:out value="${m}"/></option></c:forEach></select> <button>打开</button></form>
<div data-src="${i18n}/${empty list ? 'list' : list}?model=${model}"></div>
<form id="edit" action="${i18n}/operation/save" method="post" data-json>
	<input type="hidden" name="model" value="<c:out value='${model}'/>"><input type="hidden" name="data">
	键 <input name="key"><c:forEach items="${loc}" var="l" varStatus="s"> <c:out value="${lang[s.index]}"/> <input data-loc="${l}"></c:forEach>
	<button>保存</button>
</form>
<pre id="out"></pre>
<script>
/* The handler takes {key, locals, values} and drops the last element of each list. */
document.getElementById('edit').addEventListener('submit', function () {
	var data = {key: this.key.value, locals: [], values: []};
	this.querySelectorAll('[data-loc]').forEach(function (input) { data.locals.push(input.getAttribute('data-loc')); data.values.push(input.value); });
	data.locals.push(''); data.values.push('');
	this.data.value = JSON.stringify(data);
}, true);
</script>
</body>
</html>
