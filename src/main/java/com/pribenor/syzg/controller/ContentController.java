/*
 * Routes content event codes to ContentService for the update-queue count, the update-queue fetch
 * and test feedback, passing the varargs unchanged. Unknown codes do nothing.
 */
package com.pribenor.syzg.controller;

import com.pribenor.syzg.activity.BaseActivity;
import com.pribenor.syzg.service.BaseService;
import com.pribenor.syzg.service.ContentService;

public class ContentController extends BaseController {
    public static final int CHECK_UPDATE_QUEUE = 1;
    public static final int GET_UPDATE_QUEUES = 2;
    public static final int FEEDBACK_TEST = 3;
    /**
     * Hides BaseController.service with the cast type; both refer to the same object.
     */
    private ContentService service;

    /**
     * Takes service first, the reverse of the AppController and UserController constructors.
     */
    public ContentController(BaseService service, BaseActivity activity) {
        super(service, activity);
        this.service = (ContentService) service;
    }

    public void handleEvent(int eventType, Object... params) {
        switch (eventType) {
            case CHECK_UPDATE_QUEUE:
                service.findUpdateQueueCount(params);
                break;
            case GET_UPDATE_QUEUES:
                service.getUpdateQueue(params);
                break;
            case FEEDBACK_TEST:
                service.feedbackTest(params);
                break;
        }
    }
}
