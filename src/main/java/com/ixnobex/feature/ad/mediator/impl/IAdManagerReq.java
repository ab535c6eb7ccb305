/*
 * Retrofit declaration for the config fetch: a form-encoded POST to a full URL given on each call,
 * whose reply is parsed as a placement list wrapped with a status.
 */
package com.ixnobex.feature.ad.mediator.impl;

import com.ixnobex.feature.ad.mediator.entity.PlacementListEntity;
import com.ixnobex.library.base.entity.BaseRequestEntity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IAdManagerReq {
  @POST
  @FormUrlEncoded
  Call<BaseRequestEntity<PlacementListEntity>> reqConfig(@Url String url, @FieldMap Map<String, String> params);
}
