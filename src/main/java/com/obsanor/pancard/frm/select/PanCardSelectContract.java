/*
 * Declares the view and presenter pair for a selection screen that shows either a state list or a
 * birth-date picker. The presenter formats dates, supplies the picker's bounds and stored
 * selection, and loads the list, which it hands back through setStateList.
 */
package com.obsanor.pancard.frm.select;

import android.os.Bundle;

import com.obsanor.base.ui.IBasePresenter;
import com.obsanor.base.ui.IBaseView;
import com.obsanor.pancard.model.LocationState;

import java.util.List;

public interface PanCardSelectContract {

    interface IPanCardSelectPresenter extends IBasePresenter<View> {

        String convertDate(int yy, int mm, int dd);

        String convertDateAndSetResult(int yy, int mm, int dd);

        long getMaxDate();

        long getMinDate();

        int getSelectDay();

        int getSelectMonth();

        int getSelectYear();

        void loadStateList();

        void setBundleData(Bundle data);

    }

    interface View extends IBaseView<IPanCardSelectPresenter> {

        void setStateList(List<LocationState> stateList);
    }
}
