/*
 * Builds an IAdAdapter for a given pair of platform and ad format strings.
 */
package com.ixnobex.feature.ad.mediator.publish.adapter;

public interface IAdAdapterFactory {

    IAdAdapter createAdAdapter(String platform, String format);
}
