/*
 * Login-state event whose push alias stays empty when built by the one-argument constructor.
 */
package com.alroto.appbase.event;

/*
*描述:  登录状态改变事件
*/
public class LoginStateEvent {

    public boolean isLogin;
    public String jpushAlias = "";

    public LoginStateEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public LoginStateEvent(boolean isLogin, String jpushAlias) {
        this.isLogin = isLogin;
        this.jpushAlias = jpushAlias;
    }
}
