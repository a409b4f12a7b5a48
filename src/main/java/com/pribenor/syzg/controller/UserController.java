/*
 * Routes user account event codes to UserService for login, registration, Alipay order info, app
 * price and forgotten password, forwarding the varargs unchanged. Codes outside the five constants
 * are ignored.
 */
package com.pribenor.syzg.controller;

import com.pribenor.syzg.activity.BaseActivity;
import com.pribenor.syzg.service.BaseService;
import com.pribenor.syzg.service.UserService;

public class UserController extends BaseController {

    /**
     * Numbered 1 to 5; these numbers mean other events in AppController and ContentController.
     */
    public static final int USER_LOGIN = 1;
    public static final int USER_REGISTER = 2;
    public static final int USER_ALIPAY_REQUEST = 3;
    public static final int REQUEST_APP_PRICE = 4;
    public static final int REQUEST_FORGET_PASSWORD = 5;
    private UserService service;

    /**
     * Casts service to UserService, so another service type fails here with ClassCastException.
     */
    public UserController(BaseActivity activity, BaseService service) {
        super(service, activity);
        this.service = (UserService) service;
    }


    @Override
    public void handleEvent(int eventType, Object... params) {
        switch (eventType) {
            case USER_LOGIN:
                service.login(params);
                break;
            case USER_REGISTER:
                service.register(params);
                break;
            case USER_ALIPAY_REQUEST:
                service.requestAlipayOrderInfo(params);
                break;
            case REQUEST_APP_PRICE:
                service.requestAppPrice(params);
                break;
            case REQUEST_FORGET_PASSWORD:
                service.requestForgetPassword(params);
                break;
        }
    }


}
