/*
 * Posts form fields or a query to the endpoints for login, registration, password reset, order
 * info and app info under Cst.USER_SERVER_URL, using FinalHttp, and reports each outcome through
 * sendMessage with a status and a type code from 1 to 5. Every successful reply is stored in the
 * one shared responseData field, and getData later parses it into the bean class that matches the
 * type code. Each request method reads its input from args[0]: a HashMap of form fields, or a
 * package name string for the app info request. If the request cannot be built or sent,
 * responseData becomes "fail" and the same type code is reported with a failed status.
 */
package com.pribenor.syzg.service;

import com.pribenor.syzg.app.Cst;
import com.pribenor.syzg.bean.ResponseAppBean;
import com.pribenor.syzg.bean.ResponseStringBean;
import com.pribenor.syzg.bean.ResponseUserBean;
import com.pribenor.syzg.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 与用户相关的一些处理
 */
public class UserService extends BaseService {

    // 获取APP信息
    private static final String GET_APP_INFO = "/app/getAppInfo";

    // 用户登录
    private static final String USER_LOGIN_URL = "/app/login.frm";

    // 用户注册
    private static final String USER_REGISTER_URL = "/app/regist.frm";

    // 忘记密码
    private static final String FORGET_PASSWORD_URL = "/app/forgetPassword.frm";

    // 请求订单信息
    private static final String USER_ALIPAY_REQUEST_URL = "/app/order.frm";

    /**
     * Written by every request's success callback and by every catch block, so getData sees
     * whichever reply or "fail" marker was stored last; it stays null until the first one arrives.
     */
    String responseData;

    /**
     * Picks the bean class from the type code that the request methods pass as the second argument
     * of sendMessage, e.g. a register success sends code 2, and getData(2) parses the stored body
     * as ResponseUserBean.
     */
    @Override
    public Object getData(int type) {

        Object result;

        switch (type) {
            // Codes 1 and 2 share one bean, so login and register replies are parsed the same way.
            case 1:
            case 2: {
                result = JsonUtils.fromJson(responseData, ResponseUserBean.class);
                break;

            }
            // Codes 3 and 5 both parse to ResponseStringBean.
            case 3: {
                result = JsonUtils.fromJson(responseData, ResponseStringBean.class);
                break;
            }
            case 4: {
                result = JsonUtils.fromJson(responseData, ResponseAppBean.class);
                break;
            }
            case 5: {
                result = JsonUtils.fromJson(responseData, ResponseStringBean.class);
                break;
            }
            // Any other code returns the raw stored text without parsing, which may be "fail" or
            // null.
            default: {
                result = responseData;
                break;
            }
        }
        return result;
    }

    /**
     * Copies every entry of the HashMap in args[0] into AjaxParams as a form field, posts them
     * without blocking, and reports with type code 1.
     */
    public void login(Object... args) {

        try {

            // If args[0] is not a HashMap, this cast throws and the catch block below reports the
            // failure.
            @SuppressWarnings("unchecked")
            HashMap<String, String> paramsMap = (HashMap<String, String>) args[0];

            FinalHttp fh = new FinalHttp();
            AjaxParams ajaxParams = new AjaxParams();

            // An empty map still sends the post, with no fields.
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                ajaxParams.put(entry.getKey(), entry.getValue());
            }

            fh.post(Cst.USER_SERVER_URL + USER_LOGIN_URL, ajaxParams,
                    new AjaxCallBack() {

                        @Override
                        public void onLoading(long count, long current) {
                        }

                        @Override
                        public void onSuccess(Object t) {
                            // The body is stored before sendMessage, so whatever handles the
                            // message can already read it through getData(1).
                            responseData = (String) t;
                            sendMessage(GET_DATA_SUCCESS, 1);

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            // responseData is not touched on this path, so it keeps the previous
                            // reply or marker.
                            super.onFailure(t, errorNo, strMsg);
                            sendMessage(GET_DATA_FAILED, 1);
                        }

                    });
        } catch (Exception e) {
            // Reached when args is empty, when args[0] is null or not a HashMap, or when building
            // or starting the request throws.
            responseData = "fail";
            sendMessage(GET_DATA_FAILED, 1);
        }
    }

    /**
     * Same flow as login against the registration endpoint, reporting with type code 2.
     */
    @SuppressWarnings("unchecked")
    public void register(Object... args) {

        try {

            HashMap<String, String> paramsMap = (HashMap<String, String>) args[0];

            FinalHttp fh = new FinalHttp();
            AjaxParams ajaxParams = new AjaxParams();

            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                ajaxParams.put(entry.getKey(), entry.getValue());
            }

            fh.post(Cst.USER_SERVER_URL + USER_REGISTER_URL, ajaxParams,
                    new AjaxCallBack() {

                        @Override
                        public void onLoading(long count, long current) {
                        }

                        @Override
                        public void onSuccess(Object t) {
                            responseData = (String) t;
                            // Code 2 makes getData parse the reply as ResponseUserBean.
                            sendMessage(GET_DATA_SUCCESS, 2);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            sendMessage(GET_DATA_FAILED, 2);
                        }

                    });

        } catch (Exception e) {
            // Same synchronous-failure path as in login, reported under code 2.
            responseData = "fail";
            sendMessage(GET_DATA_FAILED, 2);
        }
    }

    /**
     * Posts the HashMap fields in args[0] to the order endpoint and reports under type code 3,
     * passing 0 as the status on success and 1 on failure.
     */
    @SuppressWarnings("unchecked")
    public void requestAlipayOrderInfo(Object... args) {

        try {

            HashMap<String, String> paramsMap = (HashMap<String, String>) args[0];

            FinalHttp fh = new FinalHttp();
            AjaxParams ajaxParams = new AjaxParams();

            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                ajaxParams.put(entry.getKey(), entry.getValue());
            }

            fh.post(Cst.USER_SERVER_URL + USER_ALIPAY_REQUEST_URL, ajaxParams,
                    new AjaxCallBack() {

                        @Override
                        public void onLoading(long count, long current) {
                        }

                        @Override
                        public void onSuccess(Object t) {
                            responseData = (String) t;
                            // getData(3) parses this reply as ResponseStringBean.
                            sendMessage(0, 3);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            sendMessage(1, 3);
                        }

                    });

        } catch (Exception e) {
            responseData = "fail";
            sendMessage(1, 3);
        }
    }

    /**
     * Sends a GET with the String in args[0] as the packageName query value, and reports under
     * type code 4, which getData parses as ResponseAppBean.
     */
    public void requestAppPrice(Object... args) {
        try {
            String packageName = (String) args[0];
            FinalHttp fh = new FinalHttp();
            // The package name is appended to the query string exactly as given.
            fh.get(Cst.USER_SERVER_URL + GET_APP_INFO + "?packageName=" + packageName, new AjaxCallBack() {

                @Override
                public void onLoading(long count, long current) {
                }

                @Override
                public void onSuccess(Object t) {
                    responseData = (String) t;
                    sendMessage(0, 4);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    sendMessage(1, 4);
                }
            });
        } catch (Exception e) {
            // Reached when args is empty or args[0] is not a String.
            responseData = "fail";
            sendMessage(1, 4);
        }
    }

    /**
     * Posts the HashMap fields in args[0] to the password reset endpoint and reports under type
     * code 5.
     */
    public void requestForgetPassword(Object... args) {

        try {

            @SuppressWarnings("unchecked")
            HashMap<String, String> paramsMap = (HashMap<String, String>) args[0];

            FinalHttp fh = new FinalHttp();
            AjaxParams ajaxParams = new AjaxParams();

            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                ajaxParams.put(entry.getKey(), entry.getValue());
            }

            fh.post(Cst.USER_SERVER_URL + FORGET_PASSWORD_URL, ajaxParams,
                    new AjaxCallBack() {

                        @Override
                        public void onLoading(long count, long current) {
                        }

                        @Override
                        public void onSuccess(Object t) {
                            responseData = (String) t;
                            // getData(5) parses this reply as ResponseStringBean.
                            sendMessage(GET_DATA_SUCCESS, 5);

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            sendMessage(GET_DATA_FAILED, 5);
                        }

                    });
        } catch (Exception e) {
            // Same synchronous-failure path as the other request methods, reported under code 5.
            responseData = "fail";
            sendMessage(GET_DATA_FAILED, 5);
        }
    }
}
