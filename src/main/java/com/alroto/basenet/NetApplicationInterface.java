/*
 * Contract the Application must implement; NetUtils casts the application to it.
 */
package com.alroto.basenet;

import com.alroto.baseview.ViewApplicationInterface;

public interface NetApplicationInterface extends ViewApplicationInterface {

    String getDes3UserToken();

    void setDes3UserToken(String des3UserToken);
}
