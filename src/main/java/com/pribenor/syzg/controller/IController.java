/*
 * Contract for controllers: handleEvent takes an event code plus any parameters.
 */
package com.pribenor.syzg.controller;

public interface IController {

    public void handleEvent(int eventType, Object... params);

}
