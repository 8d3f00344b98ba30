/*
 * Contract for the login view, which exposes a single hook for filling in data.
 */
package com.ralrivia.ui.module.login;

public interface ILoginUi {
    /**
     * 设置数据
     */
    void setData();
}
