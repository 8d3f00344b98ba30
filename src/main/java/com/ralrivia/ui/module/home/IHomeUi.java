/*
 * Operations the home fragment drives on its view: timeline data, loading state, error view and
 * profile events.
 */
package com.ralrivia.ui.module.home;

import com.ralrivia.bean.TimeLine;
import com.ralrivia.net.http.bean.HttpBaseModel;

import java.util.List;

public interface IHomeUi {
    void setData(HttpBaseModel<List<TimeLine>> data);
    void loading();
    void hideloading();
    void showError();
    void showProfile(FooterEvent footerEvent);
}
