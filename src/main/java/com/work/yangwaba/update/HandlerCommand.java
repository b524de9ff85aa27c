/*
 * Holds the message code that tags update-check results sent through a Handler.
 */
package com.work.yangwaba.update;

public class HandlerCommand {
    public final static int CheckUpdate = 201;
}
