<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>门户配置</title>
</head>
<body>
<h3>角色门户配置</h3>
<div data-src="${ctx}/portlet/portletconfig/getData"></div>
<p><a href="${ctx}/portlet/operation/insert/null">新增</a></p>
<form onsubmit="location='${ctx}/portlet/'+this.page.value+'/'+this.cid.value;return false">配置 ID <input name="cid">
	<select name="page"><option value="operation/modify">修改</option><option value="portletMenu">菜单树</option></select> <button type="submit">打开</button></form>
<h4>删除（配置 ID，逗号分隔）</h4>
<form action="${ctx}/portlet/portletconfig/delte" method="post" data-json="list"><input name="ids"> <button type="submit">删除</button></form>
<h3>首页门户</h3>
<p>isgloable 为 true 时编辑所给配置的门户，否则编辑自己的首页门户（没有时显示按角色配置或全局配置）。</p>
<c:set var="portal" value="${ctx}/IndexPortalController"/>
<c:set var="isgloable" value="false"/>
<%@ include file="portalforms.jspf" %>
<h4>组织间复制、同步</h4>
<form action="${portal}/copyIndexProtlet" method="post" data-json>从组织 <input name="fromOrgId"> 到组织 <input name="toOrgId"> <button type="submit">复制我的门户</button></form>
<form action="${portal}/getOrgPortlets" method="post" data-json>组织 <input name="orgId"> <select name="menuType"><option>indexPortlet</option><option>menuPortlet</option></select>
	isAdmin <input name="isAdmin" value="${sessionScope.USER_ADMIN}"> <button type="submit">组织的小页</button></form>
<form action="${portal}/syncOrgPortlets" method="post" data-json>从组织 <input name="orgIdFrom"> 到组织 <input name="orgIdTo"> <select name="menuType"><option>indexPortlet</option><option>menuPortlet</option></select>
	小页（菜单 ID，逗号分隔） <input name="menuIds"> <button type="submit">同步</button></form>
<pre id="out"></pre>
</body>
</html>
