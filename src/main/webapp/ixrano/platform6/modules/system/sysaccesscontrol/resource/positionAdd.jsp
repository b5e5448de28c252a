<!DOCTYPE html>
<html>
<head>
<%@ include file="/avicit/platform6/modules/system/sysaccesscontrol/access.jspf" %>
<c:set var="grantee" value="POSITION"/><c:set var="title" value="岗位"/>
<%@ include file="add.jspf" %>
<div data-src="${ca}/getSysPosition?type=position&rows=100"></div>
<form action="${ca}/getSysPosition" method="post" data-json>
	<input type="hidden" name="type" value="position"> 关键字 <input name="positionKeyWord"> <button>查找</button>
</form>
<pre id="out"></pre>
</body>
</html>
