/*
 * Integer log-event codes used as switch cases. `Main.getDebugMsg` formats messages for `ADHOC`,
 * `METH_START`, `METH_END` and `CONSTRUCTOR_FAILED`, and returns null for every other code.
 */
package com.telvizo.surecall.upgrade.logging;

public class LogEvent {

    public static final int ADHOC = 1010;
    public static final int LOG_NAME_VALUE = 1050;
    public static final int PROC_START = 1100;
    public static final int PROC_END = 1101;
    public static final int WORK_START = 1102;
    public static final int WORK_END = 1103;
    public static final int THREAD_START = 1110;
    public static final int THREAD_END = 1111;
    public static final int  METH_START = 1130;
    public static final int METH_END = 1131;
    public static final int OBJ_CREAT = 1150;
    public static final int OBJ_DESTR = 1151;
    public static final int  INITIALIZE = 1180;

    /**
     * This is one of the four codes that `getDebugMsg` turns into text.
     */
    public static final int  CONSTRUCTOR_FAILED = 4000;
    public static final int  PROPERTY_NOT_FOUND = 4001;
}
