/*
 * Posts the shared process-load bean to one netty node's processEngineLoad path. The class is
 * handed to an executor as a Runnable, so run executes on a pool thread.
 */
package ixrano.platform6.modules.system.cache.action;

import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import javax.ws.rs.core.GenericType;

class ReloadThread extends Thread {
    private Muti1Bean<String> bean;
    private String nettyUrl;

    public ReloadThread(Muti1Bean<String> bean, String nettyUrl) {
    	this.bean = bean;
    	this.nettyUrl = nettyUrl;
    }

    @Override
    public void run() {
    	String url = this.nettyUrl + "/api/bpm/bpmadmin/processPublishManage/processEngineLoad/v1";
    	RestClient.doPost(url, this.bean, new GenericType<ResponseMsg<Void>>(){}).getResponseBody();
    }
}
