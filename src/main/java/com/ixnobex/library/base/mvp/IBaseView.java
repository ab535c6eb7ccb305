/*
 * Methods every view supplies: context, destroyed state, view tag and page referer.
 */
package com.ixnobex.library.base.mvp;

import android.content.Context;

public interface IBaseView {

    Context getContext();

    boolean isViewDestroyed();

    String getViewTag();

    String getCurPageReferer();
}
