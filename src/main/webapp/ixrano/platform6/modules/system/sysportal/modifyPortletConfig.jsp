<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>门户配置</title>
</head>
<body>
<h3>${empty portlet ? '新增' : '修改'}门户配置</h3>
<c:if test="${not empty portlet}"><p>维护人：<c:out value="${portlet.userName}"/>　首页地址：<c:out value="${url1}${url2}"/></p></c:if>
<p>roleIds：角色 ID，逗号分隔，为空即全局配置；indexType 为 0 时首页是 indexUrl。</p>
<form action="${ctx}/portlet/portletconfig/save" method="post" data-json>
	<input type="hidden" name="type" value="${empty portlet ? 1 : 2}">
	<textarea name="datas" rows="4" cols="90">{"id":"${portlet.id}","name":"${portlet.name}","roleIds":"${portlet.roleIds}","layout":"${empty portlet ? 'layout1.xml' : portlet.layout}","indexType":"${empty portlet ? 1 : portlet.indexType}","indexUrl":"${portlet.indexUrl}","userid":"${empty portlet ? sessionScope.userId : portlet.userid}"}</textarea>
	<button type="submit">保存</button>
</form>
<pre id="out"></pre>
</body>
</html>
