package com.obsanor.login.network.account;

import com.obsanor.network.base.BaseVMResponse;

/**
 * The logout call is judged by its status alone.
 */
public class LogoutResponse extends BaseVMResponse {
}
