<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>修改段值</title>
</head>
<body>
<h3>修改段值：<c:out value="${segment.segmentName}"/>（长度 ${segment.segmentLength}）</h3>
<form action="${ctx}/sysCodingComSegmentController/updateSegmentValue" method="post" data-json>
	<textarea name="dataValue" rows="3" cols="80">{"id":"<c:out value='${segmentValues.id}'/>","segmentId":"<c:out value='${segment.id}'/>","segmentValue":"<c:out value='${segmentValues.segmentValue}'/>","segmentValueName":"<c:out value='${segmentValues.segmentValueName}'/>"}</textarea>
	<button type="submit">保存</button>
</form>
<pre id="out"></pre>
</body>
</html>
