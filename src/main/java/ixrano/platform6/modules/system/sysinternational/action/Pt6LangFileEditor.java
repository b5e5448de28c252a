/*
 * Loads every configured language's properties file for one message module into memory, and writes
 * key updates back to those files. The constructor fetches the language list over REST, derives
 * one file path per language code under the classpath i18n folder, and loads each file.
 * getInstance keeps one editor per module for as long as the language list stays the same. readAll
 * turns the loaded properties into rows of a key plus one value per locale. WriteKeyValueByLocale
 * holds a one-permit semaphore while it writes the files first and updates memory second.
 */
package ixrano.platform6.modules.system.sysinternational.action;

import ixrano.platform6.api.syslanguage.dto.SysLanguage;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Semaphore;

import javax.ws.rs.core.GenericType;

public class Pt6LangFileEditor {

    /**
     * 多语言名称列表
     */
    private String[] languageNames;

    /**
     * 多语言编码列表
     */
    private String[] locales;

    /**
     * 多语言配置文件路径
     */
    private Map<String, String> files;

    /**
     *多语言配置属性
     */
    private Map<String, Properties> props;

    /**
     * 文件操作信号量
     */
    private Semaphore writeSemaphore = new Semaphore(1);

    /**
     * Editors cached per module name; getInstance replaces one only when a freshly built editor
     * reports different locales or language names.
     */
    private static Map<String,Pt6LangFileEditor> instance = new HashMap<String, Pt6LangFileEditor>();

    /**
     * 构造函数
     */
    private Pt6LangFileEditor(String model) throws Exception {
        String[] names = null;
        String[] codes = null;
        String[] filePaths = null;
        try {
            // The language list comes from the REST host registered as syshirosecurity; any
            // retCode other than "200" stops construction.
            String restHost = RestClientConfig.getRestHost("syshirosecurity");
            String restURL = restHost + "/api/platform6/syslanguage/SysLanguage/getall/v1";
            ResponseMsg<List<SysLanguage>> responseMsg = RestClient.doGet(restURL, new GenericType<ResponseMsg<List<SysLanguage>>>(){});
            if (responseMsg.getRetCode().equals("200"))
            {
                List<SysLanguage> list = responseMsg.getResponseBody();
                String i18nDir = getClass().getResource("/").getPath() + File.separator + "i18n";
                names = new String[list.size()];
                filePaths = new String[list.size()];
                codes = new String[list.size()];
                for(int i=0;i<list.size();i++)
                {
                    SysLanguage lg = list.get(i);
                    names[i] = lg.getLanguageName();
                    codes[i] = lg.getLanguageCode();
                    // For example, model messages with code en_US gives
                    // <i18nDir>/messages_en_US.properties.
                    filePaths[i] = i18nDir + File.separator + model + "_" +codes[i]+".properties";
                    // Comparing canonical paths rejects any model or code that resolves outside
                    // the i18n folder, for example one containing "../".
                    if (!isInsideFolder(new File(i18nDir), new File(filePaths[i]))) {
                        throw new Exception("多语言文件路径无效：" + model + "_" + codes[i]);
                    }
                }
            }else{
                throw new Exception("读取国际化配置标异常：Sys_Language");
            }
            setLanguageNames(names);
            this.locales = codes;
            this.files = new HashMap<String, String>();
            this.props = new HashMap<String, Properties>();

            for (int i = 0; i < this.locales.length; i++) {
                Properties prop = new Properties();
                // 语言还没有文件时为空；文件读不出或格式有误时不编辑，免得写入时丢掉原有条目
                try (FileReader reader = new FileReader(filePaths[i])){
                    prop.load(reader);
                }catch (FileNotFoundException e){
                    if (new File(filePaths[i]).exists()) throw e;
                }
                this.props.put(this.locales[i], prop);
                this.files.put(this.locales[i],filePaths[i]);
            }
        }catch (Exception e){
            // Every failure, including a rejected path or an unreadable file, comes out as one
            // exception holding the cause's message only.
            throw new Exception("初始化多语言编辑对象异常，请检查系统配置！"+e.getMessage());
        }
    }


    private static boolean isInsideFolder(File base, File file) throws IOException {
        // The trailing separator stops a sibling folder such as i18nX from passing the prefix
        // test.
        String basePath = base.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    public static synchronized Pt6LangFileEditor getInstance(String model) throws Exception {
        // A new editor is built on every call, so each call fetches the language list again and
        // rereads all files. It is kept only when the cache has none for this model or the
        // language list changed. Otherwise the cached editor, with its in-memory properties, is
        // returned and the fresh one is dropped.
        Pt6LangFileEditor editor = new Pt6LangFileEditor(model);
        if(instance.get(model)==null || !Arrays.equals(instance.get(model).locales, editor.locales) || !Arrays.equals(instance.get(model).languageNames, editor.languageNames)){
            instance.put(model,editor);
        }
        return instance.get(model);
    }
    /**
     * 读取多语言文件
     *
     * @return List
     */
    public List<Map<String,String>> readAll()
    {
        List<Map<String,String>> ret=new ArrayList<Map<String,String>>();
        // Rows come from the first locale's keys only, so a key found only in another locale's
        // file is not listed. Row order follows the Properties hash order.
        for(Iterator<Object> keys =this.props.get(this.locales[0]).keySet().iterator();keys.hasNext();){
            String key = keys.next().toString();
            Map<String,String> line = new HashMap<String,String>();
            line.put("key",key);
            for(int i = 0; i < locales.length; i++){
                // A locale that lacks the key gets an empty string, not null.
                line.put(locales[i], this.props.get(locales[i]).get(key)==null?"":this.props.get(locales[i]).get(key).toString());
            }
            ret.add(line);
        }
        return ret;
    }

    /**
     * loc and value are parallel: value[i] is written to locale loc[i]. Each loc entry must be a
     * locale this editor loaded, or the lookup yields null and the call fails.
     */
    public void WriteKeyValueByLocale(String key, String[] loc,
                                      String[] value) throws Exception {

        try {
            // The single permit lets only one write run at a time on this editor.
            this.writeSemaphore.acquire();
            Map<String, Properties> written = new HashMap<String, Properties>();
            for (int i = 0; i < loc.length; i++) {
                // Clones leave the cached properties untouched until every file is stored. A
                // failure partway leaves the files already stored changed while memory keeps the
                // old values.
                written.put(loc[i], (Properties) this.props.get(loc[i]).clone());
                written.get(loc[i]).setProperty(key, value[i]);
            }
            for (int i = 0; i < loc.length; i++) {
                written.get(loc[i]).store(new FileOutputStream(this.files.get(loc[i])), "Update  value");
            }
            // The new values reach readAll only after all stores succeed.
            this.props.putAll(written);
        } catch (Exception e1) {
            throw new Exception("更新多语言失败！"+e1.getMessage());
        }finally{
           this.writeSemaphore.release();
        }

        // Clears the bundles cached for the caller's class loader, so later ResourceBundle lookups
        // reread the changed files.
        ResourceBundle.clearCache();
    }

    public String[] getLanguageNames() {
        return this.languageNames;
    }

    public void setLanguageNames(String[] languageNames) {
        this.languageNames = languageNames;
    }

    public String[] getLocales() {
        return this.locales;
    }

    public void setLocales(String[] locales) {
        this.locales = locales;
    }

    public Map<String, String> getFiles() {
        return this.files;
    }

    public void setFiles(Map<String, String> files) {
        this.files = files;
    }

    public Map<String, Properties> getProps() {
        return this.props;
    }

    public void setProps(Map<String, Properties> props) {
        this.props = props;
    }

}
