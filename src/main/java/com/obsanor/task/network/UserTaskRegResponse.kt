/*
 * Empty subclass giving the registration request a concrete response type.
 */
package com.obsanor.task.network

import com.obsanor.network.base.BaseVMResponse

class UserTaskRegResponse : BaseVMResponse() {

}
