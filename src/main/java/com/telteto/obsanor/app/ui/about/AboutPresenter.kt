/*
 * Fetches a remote JSON switch over an HTTP GET in a background coroutine and turns it into a flag
 * the view can query. loadData starts the request, the body is read and joined into one string,
 * parsed into DebugData, and isOpen is then set on the main dispatcher. isOpen starts false and is
 * only ever set to true here, never reset, so getIsOpen returns false until a request with
 * matching flags has finished.
 */
package com.telteto.obsanor.app.ui.about

import com.google.gson.annotations.SerializedName
import com.obsanor.base.ui.BasePresenter
import com.obsanor.base.util.GsonUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AboutPresenter : BasePresenter<AboutContract.View>, AboutContract.Presenter {

    /**
     * Stays false when the request fails, the parse yields null, or either flag is not 1.
     */
    private var isOpen = false

    constructor(iView: AboutContract.View) : super(iView)

    override fun getIsOpen(): Boolean {
        return isOpen
    }

    override fun loadData() {
        sendRequestWithHttpURLConnection()
    }

    // Fetches the remote debug switch in the background
    private fun sendRequestWithHttpURLConnection() {
        GlobalScope.launch {
            // Both are declared outside the try so the finally block can release them even when an
            // exception is thrown partway through reading.
            var connection: HttpURLConnection? = null
            var reader: BufferedReader? = null
            try {
                val url = URL("http://debug.example:8887/app_debug/?project=obsanor")
                connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.connectTimeout = 8000
                connection.readTimeout = 8000
                reader = BufferedReader(InputStreamReader(connection.inputStream))
                val response = StringBuilder()
                var line = ""
                // readLine strips line breaks, so a body spread over several lines is joined with
                // no separators before parsing.
                while (reader.readLine()?.also { line = it } != null) {
                    response.append(line)
                }
                showResponse(response.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    reader?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                connection?.disconnect()
            }
        }
    }

    // Opens debug mode on the main thread when both status and debug flags are 1
    private fun showResponse(json: String) {
        // A null result leaves isOpen untouched.
        val debugData: DebugData? =
            GsonUtils.parseJsonObject(json, DebugData::class.java)
        GlobalScope.launch(Dispatchers.Main) {
            if (debugData != null && debugData.status == 1) {
                if (debugData.debug == 1) {
                    isOpen = true
                }
            }
        }
    }

    /**
     * Fields default to 0, so a missing key counts as off; for example {"status":1} alone keeps
     * debug at 0 and isOpen false.
     */
    class DebugData {
        @SerializedName("status")
        var status = 0

        @SerializedName("debug")
        var debug = 0
    }
}
