/*
 * Declares an empty type with no fields, so an instance carries no data.
 */
package com.ixnobex.feature.network.publish.response;

public class VoidResponse {

}
