<!DOCTYPE html>
<html>
<head>
<%@ include file="access.jspf" %>
<title>组件授权</title>
</head>
<body>
<c:set var="cm" value="${ctx}/componentManagerController"/>
<h3>组件授权</h3>
<p>授权对象类型（targetType）：USER 用户、ROLE 角色、GROUP 群组、POSITION 岗位。</p>
<h4>菜单树（attributes.checked：已授予该对象）</h4>
<form action="${cm}/getSysMenusByParentId" method="post" data-json data-component="menuTree" title="菜单树">
	上级菜单 ID <input name="id" placeholder="-1"> 层数 <input name="level" size="2"> 对象类型 <input name="targetType" value="ROLE"> 对象 ID <input name="targetId"> <button>加载</button>
</form>
<h4>授予或收回菜单（operType：1 授予，0 收回）</h4>
<form action="${cm}/saveSingleSetAuth" method="post" data-json data-component="saveSingleSetAuth" title="授予单个菜单">
	对象类型 <input name="targetType" value="ROLE"> 对象 ID <input name="targerId"> 菜单 ID <input name="menuId"> operType <input name="operType" value="1" size="2"> <button>仅此菜单</button>
</form>
<form action="${cm}/saveBatchSetAuth" method="post" data-json data-component="saveBatchSetAuth" title="授予菜单及其下级">
	对象类型 <input name="targetType" value="ROLE"> 对象 ID <input name="targerId"> 菜单 ID <input name="menuId"> operType <input name="operType" value="1" size="2"> <button>连同下级菜单</button>
</form>
<h4>菜单的组件及该对象的读写权限</h4>
<form action="${cm}/findComponentResources" method="post" data-json data-component="findComponentResources" title="查看组件权限">
	菜单 ID <input name="urlId"> 对象类型 <input name="targetType" value="ROLE"> 对象 ID <input name="targetId"> 关键字 <input name="queryKeyWord"> <button>查询</button>
</form>
<h4>设置组件权限（读、写：1、0；任一为 del 时删除已有授权）</h4>
<form action="${cm}/updateComponentResourceAuth" method="post" data-json data-component="updateComponentResourceAuth" title="设置组件权限">
	新授予的组件 ID <input name="resourceIds"> 已有授权 ID（ACCESSCONTROLID）<input name="accessControlIds"> 读 <input name="readStatus" value="1" size="3"> 写 <input name="writeStatus" value="1" size="3">
	对象类型 <input name="targetType" value="ROLE"> 对象 ID <input name="targetId"> <button>保存</button>
</form>
<form action="${cm}/refreshComponentAuthority" method="post" data-json data-component="refreshComponentAuthority" title="刷新权限缓存"><button>刷新权限缓存</button></form>
<h3>菜单的组件资源（ID 以逗号分隔）</h3>
<form action="${cm}/refreshComponent4Page" method="post" data-json data-component="refreshComponent4Page" title="扫描页面组件">菜单 ID <input name="resourceId"> <button>扫描页面，登记新组件</button></form>
<form action="${cm}/getComponentListByPage" method="post" data-json>
	菜单 ID <input name="currentMenuId"> 页 <input name="page" value="1" size="2"> 每页 <input name="rows" value="10" size="2"> 条件 <input name="param" value='{"filter-LIKE-NAME":""}'> <button>列出</button>
</form>
<form data-at="${cm}/save/" method="post" data-json data-component="saveComponent" title="保存组件">
	菜单 ID <input name="at"> <textarea name="datas" rows="2" cols="80">[{"id":"","key":"","name":"","value":""}]</textarea> <button>保存</button>
</form>
<form action="${cm}/delete" method="post" data-json="list" data-component="deleteComponent" title="删除组件">组件 ID <input name="ids"> <button>删除</button></form>
<form action="${cm}/deleteComponentResources" method="post" data-json>组件 ID <input name="deleteIds"> <button>删除组件及其授权</button></form>
<pre id="out"></pre>
</body>
</html>
