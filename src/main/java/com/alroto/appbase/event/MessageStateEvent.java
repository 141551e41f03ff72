/*
 * Event carrying a single message count.
 */
package com.alroto.appbase.event;

/*
*描述:  消息已读状态改变事件
*/
public class MessageStateEvent {

    public int count;

    public MessageStateEvent(int count) {
        this.count = count;
    }
}
