/*
 * Adds nothing to BasicTaskInfo; it is the distinct type that the touch-task methods accept.
 */
package com.talletia.sapi.task;

public class TouchTaskInfo extends BasicTaskInfo {
}
