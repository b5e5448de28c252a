/*
 * Serves a coding-rule selection page as a Spring MVC controller. It resolves a rule id from a
 * code or a name, loads a rule's initial segment data, default values and dependent segment
 * values, pages and exports usage records, and records a chosen coding value. Most handlers pack
 * request and session data into a Muti2Bean or Muti3Bean and POST it to the "syscoding" REST host
 * under BASE_REST_URL. On retCode "200" they copy the response body into a ModelAndView; otherwise
 * they log the url and error and return the view without that data. The rest call the injected
 * SysCodingAPI directly, and the only shared mutable state is the thread-local date formatter used
 * by the export.
 */
package ixrano.platform6.modules.system.syscoding.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.SessionParam;
import ixrano.platform6.api.session.dto.SecurityUser;
import ixrano.platform6.api.session.dto.SessionBean;
import ixrano.platform6.api.syscoding.SysCodingAPI;
import ixrano.platform6.api.syscoding.dto.SysCodingRuleBase;
import ixrano.platform6.api.syscoding.dto.SysCodingUsedInfo;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/sysCodingSelectController")
public class SysCodingSelectController {

    Logger log = LoggerFactory.getLogger(SysCodingSelectController.class);
    /**
     * Each remote call in this class targets the "syscoding" host, then this path, then an
     * operation name, then "/v1", for example host + BASE_REST_URL + "/getSegmentValues/v1".
     */
    public static final String BASE_REST_URL = "/api/platform6/syscoding/sysCodingSelect";

    /**
     * This pattern drives both the export file name and the creation-time column; one formatter per
     * request thread, as SimpleDateFormat is not thread-safe.
     */
    ThreadLocal<SimpleDateFormat> dateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    /**
     * Used in place of REST for three things: the fallback rule list in getSysCodingBaseId, the
     * JSON rule list, and saving a selected coding.
     */
    @Autowired
    private SysCodingAPI sysCodingAPI;

    /**
     * 通过编码规则CODE 获取编码规则ID 无返回 baseId = ""
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/getSysCodingBaseId")
    public ModelAndView getSysCodingBaseId(HttpServletRequest request) throws Exception{
        String appId = SessionHelper.getApplicationId();
        String codingCode = request.getParameter("codingCode");
        String codingName = request.getParameter("codingName");

        // Starts as an empty string, so the view receives "" rather than null when neither the
        // code lookup nor the name scan finds a rule.
        String baseId = "";

        // Payload order matters to the service: dto1 is the current application id, dto2 the rule
        // code from the request.
        Muti2Bean<String,String> mb = new Muti2Bean<>();
        mb.setDto1(appId);
        mb.setDto2(codingCode);

        String  url = RestClientConfig.getRestHost("syscoding")+BASE_REST_URL+"/getCodingRuleBaseByCode/v1";
        ResponseMsg<SysCodingRuleBase> responseMsg = RestClient.doPost(url,mb, new GenericType<ResponseMsg<SysCodingRuleBase>>() {});
        if(responseMsg.getRetCode().equals("200")){
            SysCodingRuleBase sysCodingRuleBase = responseMsg.getResponseBody();
            if (sysCodingRuleBase != null) {
                baseId = sysCodingRuleBase.getId();
            }
        }
        else{
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }

        // The name scan runs whenever the remote lookup failed, returned no body, or returned a
        // rule whose id is null or empty. For example, with a failed code lookup and rules named A
        // and B, codingName=B yields B's id.
        if (baseId == null || "".equals(baseId)) {
            List<SysCodingRuleBase> list = sysCodingAPI.getCodingRuleList(appId);
            for(SysCodingRuleBase bean : list) {
                // Matching is an exact, case-sensitive String.equals on the rule name, and the
                // loop stops at the first hit, so with duplicate names the earlier rule in the
                // list wins.
                if (bean.getCodingName().equals(codingName)) {
                    baseId = bean.getId();
                    break;
                }
            }
        }

        ModelAndView mav = new ModelAndView();
        mav.addObject("baseId", baseId);

        return mav;

    }

    /**
     * 通过编码规则ID 获取 编码初始化数据
     * 获得 编码段 编码值
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/getSysCodingData")
    public ModelAndView getSysCodingData(HttpServletRequest request) throws Exception{
        // The id is forwarded exactly as received; a missing parameter is sent as null and not
        // rejected here.
        String baseId = request.getParameter("baseId");

        SecurityUser securityUser = SessionHelper.getSecurityUser(request);
        // Names the session attributes SessionParam copies into the SessionBean sent to the
        // service. getDefaultCodingValue uses the identical list, so a change to one list should
        // normally be mirrored in the other.
        String[] keys = {
                "clientIp",
                "loginName",
                "applicationId",
                "currentLanguageCode",
                "systemDefaultLanguageCode",
                "currentUserLanguageCode",
                "loginSysUserId",
                "currentOrgId",
                "currentDeptId",
                "sanyuanLogin",
                "appRealPath",
                "securityUser",
                "localeByUser",
                "loginSysUser",
                "currentDept"
        };

        SessionBean sessionBean = SessionParam.makeSessionBean(request, keys);

        // Payload order: dto1 is the rule id, dto2 the security user, dto3 the session bean.
        Muti3Bean<String,SecurityUser,SessionBean> mb = new Muti3Bean<>();
        mb.setDto1(baseId);
        mb.setDto2(securityUser);
        mb.setDto3(sessionBean);

        ModelAndView mav = new ModelAndView();
        String  url = RestClientConfig.getRestHost("syscoding")+BASE_REST_URL+"/getSysCodingData/v1";
        ResponseMsg<Map<String,Object>> responseMsg = RestClient.doPost(url,mb, new GenericType<ResponseMsg<Map<String,Object>>>() {} );
        if(responseMsg.getRetCode().equals("200")){
            Map<String,Object> rmap = responseMsg.getResponseBody();
            // Every entry of the response map becomes a model attribute. baseId is added
            // afterwards, so it replaces any "baseId" key the service returned, and the page
            // always sees the id it asked for on success.
            mav.addAllObjects(rmap);
            mav.addObject("baseId",baseId);
        }
        else{
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }
        return mav;
    }

    /**
     * 通过编码规则ID 获取 缺省编码值
     * @param request
     * @return
     */
    @RequestMapping(value = "/getDefaultCodingValue")
    public ModelAndView getDefaultCodingValue(HttpServletRequest request){
        // Unlike getSysCodingData, this handler does not echo baseId back into the model and
        // declares no checked exception.
        String baseId = request.getParameter("baseId");

        SecurityUser securityUser = SessionHelper.getSecurityUser(request);
        String[] keys = {
                "clientIp",
                "loginName",
                "applicationId",
                "currentLanguageCode",
                "systemDefaultLanguageCode",
                "currentUserLanguageCode",
                "loginSysUserId",
                "currentOrgId",
                "currentDeptId",
                "sanyuanLogin",
                "appRealPath",
                "securityUser",
                "localeByUser",
                "loginSysUser",
                "currentDept"
        };

        SessionBean sessionBean = SessionParam.makeSessionBean(request, keys);

        // Same three-part payload as getSysCodingData; only the endpoint differs, and the response
        // map is copied into the model unchanged.
        Muti3Bean<String,SecurityUser,SessionBean> mb = new Muti3Bean<>();
        mb.setDto1(baseId);
        mb.setDto2(securityUser);
        mb.setDto3(sessionBean);

        ModelAndView mav = new ModelAndView();
        String  url = RestClientConfig.getRestHost("syscoding")+BASE_REST_URL+"/getDefaultCodingValue/v1";
        ResponseMsg<Map<String,Object>> responseMsg = RestClient.doPost(url,mb, new GenericType<ResponseMsg<Map<String,Object>>>() {} );
        if(responseMsg.getRetCode().equals("200")){
            Map<String,Object> rmap = responseMsg.getResponseBody();
            mav.addAllObjects(rmap);
        }
        else{
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }
        return mav;
    }

    /**
     * 获取该编码规则 segmentIndex后面 的所有 SegmentValues
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/getSegmentValuesData")
    public ModelAndView getSegmentValuesData(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String baseId = request.getParameter("baseId");
        String segmentIndexStr = request.getParameter("segmentIndex");
        // new BigDecimal throws NullPointerException when segmentIndex is absent and
        // NumberFormatException when it is not numeric, so the handler fails before any remote
        // call.
        BigDecimal segmentIndex = new BigDecimal(segmentIndexStr);
        // 从request中获取segmentValue开头的参数
        Map<String, String> segmentValueMap = new HashMap<>();
        // Forwards each parameter whose name begins with "segmentValue", keyed by its full name.
        // For example, segmentValue1=A&segmentValue2=B becomes {segmentValue1=A, segmentValue2=B}.
        // getParameter keeps only the first value of a repeated name.
        Enumeration<String> names = request.getParameterNames();
        while(names.hasMoreElements()){
            String name = names.nextElement();
            if(name.startsWith("segmentValue")){
                String segmentValue = request.getParameter(name);
                segmentValueMap.put(name, segmentValue);
            }
        }

        ModelAndView mav = new ModelAndView();
        Muti3Bean<String,BigDecimal,Map<String, String>> mb = new Muti3Bean<>();
        mb.setDto1(baseId);
        mb.setDto2(segmentIndex);
        mb.setDto3(segmentValueMap);
        // Although initialised to an empty list, values is put into the model only on success, so
        // a failed call leaves no "values" attribute at all rather than an empty one.
        List<Map<String,Object>> values = new ArrayList<>();
        String  url = RestClientConfig.getRestHost("syscoding")+BASE_REST_URL+"/getSegmentValues/v1";
        ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doPost(url,mb, new GenericType<ResponseMsg<List<Map<String,Object>>>>() {});
        if(responseMsg.getRetCode().equals("200")){
            values = responseMsg.getResponseBody();
            mav.addObject("values",values);
        }
        else{
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }
        return mav;

    }

    /**
     * 根据编码规则获取编码使用信息
     * @param pageParameter
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/getUsedCodingData")
    public ModelAndView getUsedCodingData(PageParameter pageParameter, HttpServletRequest request) throws Exception{
        // pageParameter is bound by Spring from request parameters and passed through untouched
        // inside the QueryReqBean; no query DTO is set on it here.
        String appId  = SessionHelper.getApplicationId();
        QueryReqBean<SysCodingUsedInfo> queryReqBean = new QueryReqBean<>();
        queryReqBean.setPageParameter(pageParameter);

        String searchCodingName = request.getParameter("searchCodingName");
        String searchCodingValue = request.getParameter("searchCodingValue");
        String searchModuleName = request.getParameter("searchModuleName");

        // All three filters are forwarded even when absent, in which case their values are null.
        Map<String,Object> parameter = new HashMap<>();
        parameter.put("searchCodingName",searchCodingName);
        parameter.put("searchCodingValue",searchCodingValue);
        parameter.put("searchModuleName",searchModuleName);

        Muti3Bean<String,QueryReqBean<SysCodingUsedInfo>,Map<String,Object>> mb = new Muti3Bean<>();
        mb.setDto1(appId);
        mb.setDto2(queryReqBean);
        mb.setDto3(parameter);

        ModelAndView mav = new ModelAndView();
        String  url = RestClientConfig.getRestHost("syscoding")+BASE_REST_URL+"/getUsedCodingPage/v1";
        ResponseMsg<Map<String,Object>> responseMsg = RestClient.doPost(url,mb, new GenericType<ResponseMsg<Map<String,Object>>>() {});
        // The paged result map is copied whole into the model, so its keys are whatever the
        // service returns.
        if(responseMsg.getRetCode().equals("200")){
            Map<String,Object> rmap = responseMsg.getResponseBody();
            mav.addAllObjects(rmap);
        }
        else{
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }
        return mav;
    }

    /**
     * 导出编码使用信息
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(value = "/exportExcel4CodingSelectData")
    public void exportExcel4CodingSelectData(HttpServletRequest request, HttpServletResponse response) throws Exception{

        // Takes the same three filters as getUsedCodingData but calls the unpaged list endpoint,
        // so the export covers every matching record rather than one page.
        String searchCodingName = request.getParameter("searchCodingName");
        String searchCodingValue = request.getParameter("searchCodingValue");
        String searchModuleName = request.getParameter("searchModuleName");

        Map<String,Object> parameter = new HashMap<>();
        parameter.put("searchCodingName",searchCodingName);
        parameter.put("searchCodingValue",searchCodingValue);
        parameter.put("searchModuleName",searchModuleName);

        String appId = SessionHelper.getApplicationId();

        Muti2Bean<String,Map<String,Object>> mb = new Muti2Bean<>();
        mb.setDto1(appId);
        mb.setDto2(parameter);
        List<SysCodingUsedInfo> sysCodingUsedInfoList = null;
        String  url = RestClientConfig.getRestHost("syscoding")+BASE_REST_URL+"/getUsedCodingList/v1";
        ResponseMsg<List<SysCodingUsedInfo>> responseMsg = RestClient.doPost(url,mb, new GenericType<ResponseMsg<List<SysCodingUsedInfo>>>() {});
        if(responseMsg.getRetCode().equals("200")){
            sysCodingUsedInfoList = responseMsg.getResponseBody();
        }
        else{
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
            // On a failed call the list is replaced by an empty one, so the download still
            // succeeds and contains only the header row.
            sysCodingUsedInfoList = new ArrayList<>();
        }


        // Any exception in this block is printed and thrown on, so the client gets an error status
        // rather than an empty or partial download.
        try {

            // The pattern has its dashes and space stripped, so the name takes the form
            // yyyyMMddHH:mm:ss.xlsx; the same dateFormat also renders the creation-time
            // column.
            String filename = "" + dateFormat.get().format(new Date()).replaceAll("-", "").replaceAll(" ", "") + ".xlsx";
            XSSFWorkbook workbook = new XSSFWorkbook();
            XSSFSheet sheet = workbook.createSheet("编码导出");

            XSSFRow rowTitle = sheet.createRow(0);

            // Builds header row 0 with four fixed columns. POI column widths are in 1/256ths of a
            // character width, so 5000 is about 19 characters and 6000 about 23.
            for (int j = 0;j < 4; j++) {
                XSSFCell cell = rowTitle.createCell((short) j);
                if (j == 0) {
                    cell.setCellValue("规则名称");
                    sheet.setColumnWidth(0, 5000);
                }
                if (j == 1) {
                    cell.setCellValue("编码值");
                    sheet.setColumnWidth(1, 6000);
                }
                if (j == 2) {
                    cell.setCellValue("使用对象");
                    sheet.setColumnWidth(2, 6000);
                }
                if (j == 3) {
                    cell.setCellValue("创建时间");
                    sheet.setColumnWidth(3, 6000);
                }
            }

            // Data rows start at index 1 because row 0 holds the header, so list element i lands
            // on sheet row i+1. The column order here must match the header order above.
            for (int i = 0; i < sysCodingUsedInfoList.size(); i++) {
                SysCodingUsedInfo sysCodingUsedInfo = sysCodingUsedInfoList.get(i);
                XSSFRow rowData = sheet.createRow(i+1);
                for (int j = 0;j < 4; j++) {
                    XSSFCell cell = rowData.createCell((short) j);

                    if (j == 0) {
                        cell.setCellValue(sysCodingUsedInfo.getCodingName());
                    }
                    if (j == 1) {
                        cell.setCellValue(sysCodingUsedInfo.getCodingValue());
                    }
                    if (j == 2) {
                        cell.setCellValue(sysCodingUsedInfo.getModuleName());
                    }
                    if (j == 3) {
                        // Reuses the same thread-local formatter as the file name, so the creation
                        // time is written as text in yyyy-MM-dd HH:mm:ss form, not as an Excel
                        // date value.
                        cell.setCellValue(dateFormat.get().format(sysCodingUsedInfo.getCreationDate()));
                    }
                }
            }

            response.setContentType("application/octet-stream;charset=ISO-8859-1");   //设置编码格式
            // The file name's UTF-8 bytes are re-read as ISO-8859-1 so that non-ASCII characters
            // would travel as raw bytes in the header. The name built above has only digits,
            // colons and ".xlsx", so the conversion leaves it unchanged.
            response.setHeader("Content-Disposition","attachment;filename=\""+new String(filename.getBytes("UTF-8"), "ISO-8859-1")+"\"");  //设置文件名字
            // Headers are set before the workbook is written, because once the output stream is
            // committed they can no longer change.
            workbook.write(response.getOutputStream());  //输出流浏览器自动下载


        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * 获取所有编码规则
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/getCodingRuleListJsonData")
    @ResponseBody
    public String getCodingRuleListJsonData(HttpServletRequest request, HttpServletResponse response) throws Exception{
        String appId = SessionHelper.getApplicationId();

        // Boolean.valueOf yields true only for "true" in any letter case; a missing parameter or
        // any other text gives false.
        String isDisplaySelect = request.getParameter("isDisplaySelect");

        // With @ResponseBody the returned string is written directly as the response body instead
        // of being resolved as a view name.
        return sysCodingAPI.getCodingRuleListJson(appId, Boolean.valueOf(isDisplaySelect));
    }

    /**
     * 选择页面 获取编码
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/saveCoding")
    public ModelAndView saveCoding(HttpServletRequest request, HttpServletResponse response) throws Exception{
        // codingId, codingValue and segmentValueLength are forwarded unchecked, so null is passed
        // on for any that is missing.
        String codingId = request.getParameter("codingId");
        String codingValue = request.getParameter("codingValue");
        String lengths = request.getParameter("segmentValueLength");
        // moduleName and formId are fixed literals, so every selection saved through this handler
        // is recorded under the same module name and form id. The final false argument is likewise
        // constant.
        String moduleName =  "测试模块";
        String formId =  "aaaaaaaaaaaaa";
        ModelAndView mav = new ModelAndView();

        // Any exception from createSelectCoding is printed and turned into a failure flag instead
        // of an error status, so callers must check "flag" rather than the HTTP status.
        try {
            sysCodingAPI.createSelectCoding(codingId, codingValue, lengths, moduleName, formId,false);
            mav.addObject("flag", PlatformConstant.OpResult.success);
        }
        catch(Exception e){
            e.printStackTrace();
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

}
