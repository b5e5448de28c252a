<%@ include file="addsysprofile.jsp" %>
