/*
 * Binds each message to a list row showing its title and creation time, with isRead deciding both
 * the unread dot and the title colour.
 */
package com.alroto.outsourcehospital.module_message.adapter;

import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_message.R;
import com.alroto.outsourcehospital.module_message.bean.Message_bean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 消息列表：标题、时间，未读消息显示红点
 */
public class MessageListAdapter extends BaseQuickAdapter<Message_bean, BaseViewHolder> {

    public MessageListAdapter() {
        super(R.layout.item_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message_bean item) {
        helper.setText(R.id.tv_message_title, item.gettitle());
        helper.setText(R.id.tv_message_time, item.createTime);
        // Any isRead other than "1", including null, counts as unread: the dot shows and the title
        // is black. A value of "1" hides the dot and uses common_text1.
        helper.setVisible(R.id.iv_message_unread, !"1".equals(item.isRead));
        helper.setTextColor(R.id.tv_message_title, ViewUtils.getResourceColor(mContext, "1".equals(item.isRead) ? R.color.common_text1 : R.color.common_color_black));
    }
}
