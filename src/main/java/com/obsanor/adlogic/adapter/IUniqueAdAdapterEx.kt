/*
 * Declares IUniqueAdAdapterEx, which extends IUniqueAdAdapter and adds no members.
 */
package com.obsanor.adlogic.adapter

import com.ixnobex.feature.ad.mediator.publish.adapter.IUniqueAdAdapter

interface IUniqueAdAdapterEx : IUniqueAdAdapter {



}
