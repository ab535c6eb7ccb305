package com.obsanor.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Base of the app's ViewModels.
 */
abstract class BaseViewModel : ViewModel() {

    /**
     * Failure channel for the subclasses: each one posts a message here, and null means the
     * failure has been cleared.
     */
    val failResult = MutableLiveData<String>()
}
