/*
 * Serves the web pages for viewing and editing translation entries and hands all file work to
 * Pt6LangFileEditor. Module names come from the messageSource basenames in spring-mvc.xml. The
 * init pages pick a module, by default the first name found, and pass its locales and language
 * names to a view. The list endpoints return every key with its per-locale values. The operation
 * endpoint parses a JSON payload and writes one key across the given locales. Every handler calls
 * getInstance, so each request reloads the language list and the files.
 */
package ixrano.platform6.modules.system.sysinternational.action;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.properties.PlatformConstant;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 国际化管理
 *
 */
@Controller
@RequestMapping(value = "/sysInternationalController")
public class SysInternationalController {

    private static final Logger log = LoggerFactory.getLogger(SysInternationalController.class);

    /**
     * 列表
     *
     * @param request 方法请求
     * @return ModelAndView
     */
    @RequestMapping(value = "/initPage")
    public ModelAndView initPage(HttpServletRequest request) {
        // A missing model parameter becomes "" and is then replaced by the first configured
        // module.
        String model = ServletRequestUtils.getStringParameter(request, "model", "");
        ModelAndView mv = new ModelAndView();
        String[] lang = null;
        String[] loc = null;
        String[] models= null;
        try {
            models = getInternalFilesSet();
            if(models==null||models.length<=0){
                throw new Exception("未配置多语言文件！");
            }
            mv.addObject("models",models);
            if(model==null ||model.equals("")){
                // The names come from a HashSet, so which module comes first depends on hash
                // order, not on the order in spring-mvc.xml.
                model=models[0];
            }
            Pt6LangFileEditor editor = Pt6LangFileEditor.getInstance(model);
            lang = editor.getLanguageNames();
            loc = editor.getLocales();
        }catch (Exception e){
            log.error(e.getMessage());
            // State "-1" plus the message tells the page that loading failed; the same view is
            // shown either way.
            mv.addObject("state", "-1");
            mv.addObject("msg", "错误信息：" + e.getMessage());
            mv.setViewName("avicit/platform6/modules/system/sysinternational/sysinternationalManage");
            return mv;
        }
        mv.addObject("state", "1");
        mv.addObject("msg", "读取数据成功。");
        mv.addObject("model",model);
        mv.addObject("loc",loc);
        mv.addObject("lang",lang);
        mv.setViewName("avicit/platform6/modules/system/sysinternational/sysinternationalManage");
        return mv;

    }

    /**
     * 列表
     *
     * @param request 方法请求
     * @return ModelAndView
     */
    @RequestMapping(value = "/initPageH5")
    public ModelAndView initPageH5(HttpServletRequest request) {
        // Same steps as initPage; only the view name differs.
        String model = ServletRequestUtils.getStringParameter(request, "model", "");
        ModelAndView mv = new ModelAndView();
        String[] lang = null;
        String[] loc = null;
        String[] models= null;
        try {
            models = getInternalFilesSet();
            if(models==null||models.length<=0){
                throw new Exception("未配置多语言文件！");
            }
            mv.addObject("models",models);
            if(model==null ||model.equals("")){
                model=models[0];
            }
            Pt6LangFileEditor editor = Pt6LangFileEditor.getInstance(model);
            lang = editor.getLanguageNames();
            loc = editor.getLocales();
        }catch (Exception e){
            log.error(e.getMessage());
            mv.addObject("state", "-1");
            mv.addObject("msg", "错误信息：" + e.getMessage());
            mv.setViewName("ixrano/platform6/console/international/international");
            return mv;
        }
        mv.addObject("state", "1");
        mv.addObject("msg", "读取数据成功。");
        mv.addObject("model",model);
        mv.addObject("loc",loc);
        mv.addObject("lang",lang);
        mv.setViewName("ixrano/platform6/console/international/international");
        return mv;

    }
    /**
     * 列表
     *
     * @param request 方法请求
     * @return ModelAndView
     */
    @RequestMapping(value = "/list")
    public ModelAndView getInternationalList(HttpServletRequest request) {

        ModelAndView mv = new ModelAndView();
        List<Map<String,String>> list = new ArrayList<Map<String,String>>();
        try {
            // No default is filled in here, so a missing model stays "" and the editor looks for
            // files named _<code>.properties.
            String model = ServletRequestUtils.getStringParameter(request,"model","");
            Pt6LangFileEditor editor =  Pt6LangFileEditor.getInstance(model);
            list = editor.readAll();
        }catch (Exception e) {
            mv.addObject("state", "-1");
            mv.addObject("msg", e.getMessage());
            log.error(e.getMessage());
            // The error reply carries total while the success reply carries records. Both put
            // every row in one reply.
            mv.addObject("total", 0);
            mv.addObject("rows", list.toArray());
            mv.setView(null);
            return mv;
        }
        mv.addObject("msg", "读取数据成功。");
        mv.addObject("state", "1");
        mv.addObject("records", list.size());
        // page and pageSize are fixed at 1 because there is no paging and all rows are sent at
        // once.
        mv.addObject("page", 1);
        mv.addObject("pageSize", 1);
        mv.addObject("rows", list.toArray());
        mv.setView(null);
        return mv;

    }
    /**
     * 列表
     *
     * @param request 方法请求
     * @return ModelAndView
     */
    @RequestMapping(value = "/listH5")
    public ModelAndView getInternationalListH5(HttpServletRequest request) {

        ModelAndView mv = new ModelAndView();
        List<Map<String,String>> list = new ArrayList<Map<String,String>>();
        try {
            // Same as getInternationalList, except that the success reply has no pageSize.
            String model = ServletRequestUtils.getStringParameter(request,"model","");
            Pt6LangFileEditor editor =  Pt6LangFileEditor.getInstance(model);
            list = editor.readAll();
        }catch (Exception e) {
            mv.addObject("state", "-1");
            mv.addObject("msg", e.getMessage());
            log.error(e.getMessage());
            mv.addObject("total", 0);
            mv.addObject("rows", list.toArray());
            mv.setView(null);
            return mv;
        }
        mv.addObject("msg", "读取数据成功。");
        mv.addObject("state", "1");
        mv.addObject("records", list.size());
        mv.addObject("page", 1);
        mv.addObject("rows", list.toArray());
        mv.setView(null);
        return mv;

    }

    @RequestMapping(value = "/operation/{type}")
    public ModelAndView edit(HttpServletRequest request) {

        ModelAndView mv = new ModelAndView();
        String model = ServletRequestUtils.getStringParameter(request,"model","");
        String jsonData = ServletRequestUtils.getStringParameter(request, "data", "");
        // data must be a JSON object holding key, locals and values, with locals and values as
        // parallel lists, e.g. {"key":"k","locals":["zh_CN","en_US",x],"values":["a","b",y]}.
        HashMap<String, Object> jo = JsonHelper.getInstance().readValue(jsonData, new TypeReference<HashMap<String,Object>>() {
        });
        String key = jo.get("key").toString();
        // 去掉客户端提交的最后一个元素
        ArrayList<String> locals = (ArrayList<String>) jo.get("locals");
        // With that example, locals becomes [zh_CN, en_US] and values becomes [a, b]. An empty
        // list throws here, outside the try, so it never becomes a failure flag.
        locals.remove(locals.size() - 1);
        ArrayList<String> values = (ArrayList<String>) jo.get("values");
        values.remove(values.size() - 1);

        try {
            Pt6LangFileEditor editor =  Pt6LangFileEditor.getInstance(model);
            // The values array is sized by locals. If values is longer, toArray makes a new array
            // that fits, and the editor reads only as many values as there are locals.
            editor.WriteKeyValueByLocale(key, locals.toArray(new String[locals.size()]), values.toArray(new String[locals.size()]));
        } catch (Exception ex) {
            // The failure reply carries the failure flag and the error text; the success reply
            // carries only the success flag.
            mv.addObject("error", ex.getMessage());
            mv.addObject("flag", PlatformConstant.OpResult.failure);
            return mv;
        }
        mv.addObject("flag", PlatformConstant.OpResult.success);
        return mv;
    }

    /**
     * 从spring-mvc.xml的messageSource配置中读取多语言文件名（只取basenames下第一个列表）
     */
    private String[] getInternalFilesSet() throws Exception {
        // Only direct children of the root are searched: the element with id messageSource, then
        // its child elements named basenames, then the first child of each, whose children hold
        // the names.
        try {
            Set<String> fileNames = new HashSet<String>();
            SAXReader reader = new SAXReader();
            // With both external-entity features off, the parser does not load external content
            // that the XML refers to.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // spring-mvc.xml is read from the classpath root, the same root that holds the
            // editor's i18n folder.
            File file = new File(getClass().getResource("/").getPath() + File.separator +  "spring-mvc.xml");
            Document document = reader.read(file);
            Element root = document.getRootElement();
            List<Element> childElements = root.elements();
            for (Element element : childElements) {
                Attribute idAttr = element.attribute("id");
                if (idAttr != null && idAttr.getData().toString().equals("messageSource")) {
                    List<Element> propertyElements = element.elements();
                    for (Element property : propertyElements) {
                        Attribute nameAttr = property.attribute("name");
                        if (nameAttr != null && nameAttr.getData().toString().equals("basenames")) {
                            List<Element> fileElements = property.elements();
                            for (Element ele : fileElements) {
                                List<Element> valueElements = ele.elements();
                                for (Element valueEle : valueElements) {
                                    // The first 15 characters of each value are dropped, so a
                                    // 20-character value gives its last 5. A value shorter than 15
                                    // throws and ends in the fixed error below.
                                    fileNames.add(valueEle.getText().substring(15));
                                }
                                // This break stops after the first child of basenames, so any
                                // further child lists are skipped.
                                break;
                            }
                        }
                    }
                }
            }

            // The set merges duplicate names. An empty result means no basenames were found, which
            // the init pages report as an error.
            return fileNames.toArray(new String[fileNames.size()]);
        } catch (Exception e) {
            // Any parse or lookup error is reported with one fixed message, and the cause is
            // dropped.
            throw new Exception("读取配置文件多语言配置异常，请检查spring-mvc.xml多语言配置！");
        }
    }
}
