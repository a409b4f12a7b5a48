/*
 * Routes app-level event codes to AppService. handleEvent picks the service method by code and
 * passes the varargs through unchanged. A code outside the six constants falls through the switch
 * and does nothing.
 */
package com.pribenor.syzg.controller;

import com.pribenor.syzg.activity.BaseActivity;
import com.pribenor.syzg.service.AppService;
import com.pribenor.syzg.service.BaseService;

public class AppController extends BaseController {

    /**
     * Event codes that hold only within this controller; ContentController and UserController
     * reuse the numbers 1 to 5 for other events.
     */
    public static final int CHECK_VERSION = 1;
    public static final int LIST_CONTENT = 2;
    public static final int CHECK_VERSION_NEED_TO_UPDATE = 3;
    public static final int CHECK_CONTENT=4;
    public static final int BACKUP_TEST_DATA=5;
    public static final int GET_BACKUP_TEST_DATA=6;
    private AppService service;
    /**
     * Casts service to AppService, so passing any other service type throws ClassCastException
     * here.
     */
    public AppController(BaseActivity activity, BaseService service) {
        super(service, activity);
        this.service=(AppService)service;
    }


    @Override
    public void handleEvent(int eventType, Object... params) {
        switch (eventType){
            case CHECK_VERSION:
                service.checkVersion(params);
                break;
            case LIST_CONTENT:
                service.listContent(params);
                break;
            case CHECK_VERSION_NEED_TO_UPDATE:
                service.checkVersionNeedToUpdate(params);
                break;
            case CHECK_CONTENT:
                service.checkContent(params);
                break;
            case BACKUP_TEST_DATA:
                service.backupUserTestData(params);
                break;
            case GET_BACKUP_TEST_DATA:
                service.getUserBackupData(params);
                break;
        }
    }



}
