// The first commit's helpers that reach into obfuscated internals of ad SDKs, kotlinx's internal
// cancelConsumed and RecyclerView's package-private exceptionLabel: nothing calls them, and they
// can't compile, so this file stays out of the build (README).
package app.helpers

import android.os.RemoteException
import androidx.recyclerview.widget.RecyclerView
import com.applovin.impl.mediation.j
import com.applovin.impl.sdk.b.b
import com.applovin.impl.sdk.s
import com.google.android.gms.internal.ads.zzbbd
import com.inmobi.media.fn
import com.inmobi.media.gk
import com.ironsource.sdk.utils.Logger
import com.mintegral.msdk.base.utils.f
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed
import org.json.JSONException
import java.util.concurrent.TimeUnit

/**
 * Passes message and cause to zzbbd.zzc, then returns a RemoteException that carries neither of
 * them.
 */
fun newRemoteException(message: String, cause: Throwable): RemoteException {
    zzbbd.zzc(message, cause)
    return RemoteException()
}

/**
 * The value is converted to milliseconds first, so TimeUnit.SECONDS with 5 hands 5000 to b.a along
 * with name.
 */
fun buildTimeValue(unit: TimeUnit, value: Long, name: String) = b.a(name, unit.toMillis(value))

/**
 * Appends exceptionLabel() after any text builder already holds and returns the whole builder
 * text.
 */
fun RecyclerView.appendExceptionLabel(builder: StringBuilder) =
    builder.append(exceptionLabel()).toString()

fun ReceiveChannel<*>.cancelChannelConsumed(value: Throwable?) =
    cancelConsumed(value)

/**
 * adUnit.c gets, under key, builder's existing text followed by j.h(this) and then label; builder
 * keeps the appended text afterwards.
 */
fun j.reportAdAction(
    builder: StringBuilder,
    label: String,
    adUnit: s,
    key: String,
) = adUnit.c(key, builder.append(j.h(this)).append(label).toString())

fun Exception.sendErrorException(target: fn) = target.a(gk(this))

fun JSONException.sendJsonException(target: fn) = target.a(gk(this))

/**
 * The receiver, first and second are joined with no separator, so "a", "b", "c" logs "abc".
 */
fun String.logInfo(first: String, second: String, tag: String) =
    Logger.i(tag, this + first + second)

/**
 * The cause is added through its toString().
 */
fun String.logDebugError(cause: Throwable, tag: String) =
    f.d(tag, this + cause)

/**
 * A null message is appended as the text "null".
 */
fun Throwable.logThrowable(builder: StringBuilder, tag: String) =
    builder.append(message).toString().let {
        f.a(tag, it)
    }

fun String.logAdMessage(message: String, tag: String) =
    f.a(tag, this + message)
