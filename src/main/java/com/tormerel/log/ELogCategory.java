/*
 * Categories of log messages; SoeLog names one logger after each category.
 */
package com.tormerel.log;

public enum ELogCategory {

    COM_32,
    HANDLER,
    MAP,
    UTIL,
}
