/*
 * View contract for a profile screen that shows a User and the bound state of two third-party
 * accounts.
 */
package com.ralrivia.ui.module.register;

import com.ralrivia.bean.User;

public interface IPerfectUi {
    void setData(User user);

    void setWechatBind(boolean isBind);

    void setWeiboBind(boolean isBind);
}
