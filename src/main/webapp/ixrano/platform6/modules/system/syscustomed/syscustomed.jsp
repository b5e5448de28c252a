<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>个人设置</title>
</head>
<body>
<c:set var="cu" value="${ctx}/syscustomed/sysCustomedController"/>
<h3>个人设置</h3>
<div data-src="${cu}/getSysCustomedSettingByPage?page=1&rows=100"></div>
<form action="${cu}/saveOrUpdateSysCustomed" method="post" data-json>
	<textarea name="datas" rows="2" cols="80">[{"id":"","customedKey":"","customedValue":""}]</textarea> <button>保存</button>
</form>
<form action="${cu}/deleteSysCustomed" method="post" data-json>ids <input name="ids"> <button>删除</button></form>
<form action="${cu}/checkPropertyKeyValid" method="post" data-json>键 <input name="key"> <button>检查是否已存在</button></form>
<h3>个人分组</h3>
<div data-src="${cu}/getPersonalGroupListByPage?page=1&rows=100"></div>
<form action="${cu}/saveOrUpdatePersonalGroup" method="post" data-json>
	<textarea name="datas" rows="2" cols="80">[{"id":"","groupName":"","groupDesc":"","orderBy":1}]</textarea> <button>保存</button>
</form>
<form action="${cu}/deletePersonalGroups" method="post" data-json>
	<textarea name="datas" rows="1" cols="80">[{"id":""}]</textarea> <button>删除</button>
</form>
<h3>偏好</h3>
<div data-src="${cu}/getSystermMainPageMenuStyle?lookupType=MENU_STYLE"></div>
<form action="${cu}/saveCustomesMenuStyle" method="post" data-json>菜单风格 <input name="customedValue"> <button>保存</button></form>
<form action="${cu}/saveCustomesSkin" method="post" data-json>皮肤 <input name="skin"> <button>保存</button></form>
<form action="${cu}/saveCustomesLanguage" method="post" data-json>语言 <input name="lggCode" value="${sessionScope.CURRENT_LANGUAGE}"> <button>保存</button></form>
<form action="${cu}/switchUserDept" method="post" data-json>
	<input type="hidden" name="userId" value="${sessionScope.userId}">
	<input type="hidden" name="sysApplicationId" value="<%= ixrano.platform6.api.session.SessionHelper.getApplicationId() %>">
	部门 <input name="deptId" value="${sessionScope.deptId}"> <button>切换部门</button>
</form>
<pre id="out"></pre>
</body>
</html>
