<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>编码管理</title>
</head>
<body>
<c:set var="seg" value="${ctx}/sysCodingComSegmentController"/>
<c:set var="sel" value="${ctx}/sysCodingSelectController"/>
<h3>编码段</h3>
<div data-src="${seg}/getComSegmentListData?page=1&rows=100"></div>
<form action="${seg}/addComSegment" method="post" data-json>
	<textarea name="comSegment" rows="2" cols="80">{"segmentName":"","segmentLength":2}</textarea> <button>新增</button>
</form>
<form action="${seg}/toUpdateComSegmentJsp">id <input name="id"> <button>修改</button></form>
<form action="${seg}/deleteComSegment" method="post" data-json>ids <input name="ids"> <button>删除</button></form>
<h4>段值</h4>
<form action="${seg}/getComSegmentValuesListData" method="post" data-json>segmentId <input name="segmentId"> <button>查看</button></form>
<form action="${seg}/toAddComSegmentValueJsp">segmentId <input name="segmentId"> <button>新增段值</button></form>
<form action="${seg}/toUpdateComSegmentValueJsp">id <input name="id"> segmentId <input name="segmentId"> <button>修改段值</button></form>
<form action="${seg}/deleteSegmentValue" method="post" data-json>ids <input name="ids"> <button>删除段值</button></form>
<h3>按规则取号</h3>
<div data-src="${sel}/getCodingRuleListJsonData"></div>
<form action="${sel}/getSysCodingBaseId" method="post" data-json>codingCode <input name="codingCode"> codingName <input name="codingName"> <button>规则ID</button></form>
<form action="${sel}/getSysCodingData" method="post" data-json>baseId <input name="baseId"> <button>编码段与段值</button></form>
<form action="${sel}/getDefaultCodingValue" method="post" data-json>baseId <input name="baseId"> <button>缺省编码</button></form>
<form action="${sel}/getSegmentValuesData" method="post" data-json>baseId <input name="baseId"> segmentIndex <input name="segmentIndex" size="2">
	segmentValue1..4 <input name="segmentValue1" size="4"><input name="segmentValue2" size="4"><input name="segmentValue3" size="6"><input name="segmentValue4" size="4"> <button>后续段值</button></form>
<form action="${sel}/saveCoding" method="post" data-json>codingId <input name="codingId"> codingValue <input name="codingValue"> segmentValueLength <input name="segmentValueLength"> <button>取号</button></form>
<h3>编码使用</h3>
<div data-src="${sel}/getUsedCodingData?page=1&rows=100"></div>
<form action="${sel}/exportExcel4CodingSelectData">规则 <input name="searchCodingName"> 编码 <input name="searchCodingValue"> 使用对象 <input name="searchModuleName"> <button>导出</button></form>
<pre id="out"></pre>
</body>
</html>
