<!DOCTYPE html>
<html>
<head>
<%@ include file="access.jspf" %>
<title>资源的授权对象</title>
</head>
<body>
<c:set var="ac" value="${ctx}/sysAccessControlController"/>
<h3>资源（菜单或组件）的授权对象</h3>
<p>类型：USER 用户、ROLE 角色、GROUP 群组、POSITION 岗位。ID 以逗号分隔。</p>
<form data-at="${ac}/getSysAccesscontrolData/" method="post" data-json data-component="listGrants" title="查看授权">
	类型 <input name="at" value="ROLE"> 资源 ID <input name="currentComId"> 页 <input name="page" value="1" size="2"> 每页 <input name="rows" value="10" size="2"> <button>列出</button>
</form>
<form data-at="${ac}/insertComponentResourceAuth/" method="post" data-json="list" data-component="addGrantees" title="添加授权对象">
	类型 <input name="at" value="ROLE"> 资源 ID <input name="at"> 对象 ID <input name="ids"> <button>添加</button>
</form>
<form action="${ac}/updateComponentResourceAuth" method="post" data-json data-component="setGrants" title="设置读写">
	授权 ID <input name="ids"> 读 <input name="readStatus" value="1" size="2"> 写 <input name="writeStatus" value="0" size="2"> <button>设置</button>
</form>
<form action="${ac}/deleteSysAccesscontrol" method="post" data-json="list" data-component="deleteGrants" title="删除授权">授权 ID <input name="ids"> <button>删除</button></form>
<h4>选择授权对象</h4>
<form action="${ac}/toAddUserJsp">
	<input type="hidden" name="type" value="resource"> 资源 ID <input name="comId"> <button>用户</button> <button formaction="${ac}/toAddRoleJsp">角色</button>
	<button formaction="${ac}/toAddGroupJsp">群组</button> <button formaction="${ac}/toAddPositionJsp">岗位</button>
</form>
<pre id="out"></pre>
</body>
</html>
