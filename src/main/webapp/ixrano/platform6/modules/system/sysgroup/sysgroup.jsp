<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>群组管理</title>
</head>
<body>
<c:set var="sg" value="${ctx}/sysgroup"/>
<h3>群组管理</h3>
<form>名称 <input name="searchName" value="<c:out value='${param.searchName}'/>"> 有效 <input name="validFlag" size="2" value="<c:out value='${param.validFlag}'/>">
	群组id（看其人员）<input name="groupId" value="<c:out value='${param.groupId}'/>"> 候选人姓名 <input name="name" value="<c:out value='${param.name}'/>"> <button>查询</button></form>
<c:url var="groups" value="/sysgroup/getSysGroupListByPage"><c:param name="page" value="1"/><c:param name="rows" value="100"/>
	<c:param name="searchName" value="${param.searchName}"/><c:param name="validFlag" value="${param.validFlag}"/></c:url>
<div data-src="${groups}"></div>
<form action="${sg}/saveOrUpdateSysGroups" method="post" data-json>
	<textarea name="datas" rows="2" cols="110">[{"id":"","groupName":"","groupDesc":"","validFlag":"1","orderBy":1,"sysApplicationId":"platform6"}]</textarea> <button>保存</button></form>
<form action="${sg}/deleteSysGroups" method="post" data-json="list">ids <input name="ids"> <button>删除</button></form>
<form action="${sg}/checkGroupNameValid" method="post" data-json>名称 <input name="groupName"> <button>名称可用？</button></form>
<p><a href="${sg}/toLanguageListView?id=<c:out value='${param.groupId}'/>">本群组的各语言名称</a></p>
<h4>群组的人员</h4>
<c:url var="users" value="/sysgroup/getUerListByConditionAndPage"><c:param name="page" value="1"/><c:param name="rows" value="100"/><c:param name="groupId" value="${param.groupId}"/></c:url>
<div data-src="${users}"></div>
<form action="${sg}/deleteUserGroup" method="post" data-json><input type="hidden" name="groupId" value="<c:out value='${param.groupId}'/>">
	<input name="datas" value='[{"id":""}]' size="50"> <button>移出本群组</button></form>
<h4>候选人员（全部 / 不在本群组的）</h4>
<c:url var="all" value="/sysgroup/getUserListByCondition"><c:param name="page" value="1"/><c:param name="rows" value="100"/><c:param name="name" value="${param.name}"/></c:url>
<div data-src="${all}"></div>
<c:url var="others" value="/sysgroup/getUserListByPage/${param.groupId}"><c:param name="page" value="1"/><c:param name="rows" value="100"/><c:param name="filter_LIKE_name" value="${param.name}"/></c:url>
<c:if test="${not empty param.groupId}"><div data-src="${others}"></div></c:if>
<form action="${sg}/saveUserGroupByIDs" method="post" data-json><input type="hidden" name="groupId" value="<c:out value='${param.groupId}'/>">用户ids <input name="ids"> <button>加入本群组</button></form>
<form action="${sg}/saveUserGroup" method="post" data-json><input type="hidden" name="groupId" value="<c:out value='${param.groupId}'/>">
	<input name="datas" value='[{"id":""}]' size="50"> <button>加入本群组</button></form>
<pre id="out"></pre>
</body>
</html>
