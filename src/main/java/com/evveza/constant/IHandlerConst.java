/*
 * Message codes read by the UIHandler in BaseActivity.
 */
package com.evveza.constant;

public interface IHandlerConst {
    int SHOW_MESSAGE = 1;
    int JNI_CALL_BACK = 2;
}
