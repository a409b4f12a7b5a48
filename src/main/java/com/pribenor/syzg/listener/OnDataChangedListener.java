/*
 * Callbacks reporting success or failure of a task identified by taskID.
 */
package com.pribenor.syzg.listener;

public interface OnDataChangedListener {

    void onRequestDataSuccess(int taskID, Object... params);

    void onRequestDataFailed(int taskID, Object... params);

}
