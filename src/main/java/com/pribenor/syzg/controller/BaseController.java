/*
 * Keeps the service and activity a controller works with and passes service messages on to the
 * activity; once destory has run, both are null.
 */
package com.pribenor.syzg.controller;

import android.os.Message;

import com.pribenor.syzg.activity.BaseActivity;
import com.pribenor.syzg.service.BaseService;

public abstract class BaseController implements IController {

    protected BaseService service;
    protected Object responseData;
    protected BaseActivity activity;

    public BaseController(BaseService service, BaseActivity activity) {
        this.service = service;
        this.activity = activity;
    }

    /**
     * 用于分发service的消息到对应的activity
     *
     * @param msg
     */
    protected void sendMessageToActivity(Message msg) {
        // Guards against a message arriving after destory, which would otherwise throw
        // NullPointerException.
        if (activity != null) {
            //给UI发送消息进行反馈
            activity.handleControllerMsg(msg);
        }
    }

    /**
     * 设置需要共享的参数值
     *
     * @param type 设置参数的类型，非必须序列化类型
     * @param objs 需要设置的参数值，非必须序列化对象
     */
    public void setParam(int type, Object... objs) {
    }

    /**
     * Clears only these base fields; subclasses' typed service fields keep their reference.
     */
    public void destory() {
        service = null;
        activity = null;
    }
}
