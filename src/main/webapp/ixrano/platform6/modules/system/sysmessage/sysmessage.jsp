<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<c:set var="m" value="${ctx}/sysmessage/sysMessageController"/>
<title>消息管理</title>
</head>
<body>
<h3>我的消息</h3>
<div data-src="${m}/getSysMessageListByPage?rows=100"></div>
<form action="${m}/getSysMessageListByPage" method="post" data-json>
	标题 <input name="filter_LIKE_m_TITLE"> 已读 <input name="filter_EQ_m_IS_READED" size="2"> <button>查询</button>
</form>
<form action="${m}/markSysMessages" method="post" data-json>
	ID（逗号分隔）<input name="ids"> 标记为 <select name="mark"><option value="1">已读</option><option value="0">未读</option></select> <button>标记</button>
</form>
<form action="${m}/deleteSysMessages" method="post" data-json>
	ID（逗号分隔）<input name="ids"> <button>删除</button>
</form>
<h4>发送消息</h4>
<form action="${m}/sengMessage" method="post" data-json>
	接收人 ID <input name="recvUser"> 接收人 <input name="recvUserName"> 标题 <input name="title"> 地址 <input name="urlAddress"><br>
	<textarea name="content" rows="3" cols="80"></textarea> <button>发送</button>
</form>
<h4>提醒</h4>
<a href="${m}/getSysMessageCount">未读数</a> <a href="${m}/getMessageRequestInterval">请求间隔</a>
<a href="${m}/getMessageDilogControl">弹窗开关</a> <a href="${m}/getAllSysMessage">全部消息</a>
<form action="${m}/getLatestMessageByReceiveUserId" method="post" data-json><button>最新未读</button></form>
<form action="${m}/updateSysMessageReadStatus" method="post" data-json>ID <input name="sysMessageId"> <button>设为已读</button></form>
<pre id="out"></pre>
</body>
</html>
