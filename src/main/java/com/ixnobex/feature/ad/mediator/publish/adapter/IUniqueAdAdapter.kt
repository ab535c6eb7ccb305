/*
 * Declares a marker interface that adds no members to IAdAdapter.
 */
package com.ixnobex.feature.ad.mediator.publish.adapter

interface IUniqueAdAdapter: IAdAdapter
