/*
 * Holds one process-wide Application in a static field; getApplication returns null until
 * setApplication has run.
 */
package com.alroto.appbase;

import android.app.Application;

/*
*描述:  保存全局的Application，供没有Context的地方使用
*/
public class ApplicationUtils {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
