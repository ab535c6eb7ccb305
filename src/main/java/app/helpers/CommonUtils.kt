/*
 * Small top-level helpers for arithmetic, string building, logging and Android objects, each a
 * one-expression wrapper over a platform or library call, plus a CommonUtils object that forwards
 * to them as static methods. The string helpers come in two kinds: some return a finished String
 * and others return the StringBuilder for further appends, so callers pick by the return type they
 * need. Several builder helpers mutate their receiver, so a builder passed twice carries its
 * earlier text forward.
 */
package app.helpers

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.util.Log

import androidx.fragment.app.Fragment

import com.google.android.gms.dynamic.IObjectWrapper
import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.util.LogUtil

import java.util.Date
import java.util.concurrent.TimeUnit


/**
 * Computes (a - b) * t + c; for example a = 5, b = 2, t = 3, c = 1 gives 10.
 */
fun lerpFloat(a: Float, b: Float, t: Float, c: Float) = (a - b) * t + c

/**
 * Multiplies before dividing, and the division truncates: a = 7, b = 3, c = 2, d = 1 gives 21 / 2
 * = 10, plus 1 = 11. The product can wrap past Int range before the division, and c = 0 throws
 * ArithmeticException.
 */
fun scaleInt(a: Int, b: Int, c: Int, d: Int) = a * b / c + d

fun Dialog.dialogDipToPx(value: Float) = DisplayUtil.dip2px(context, value)

/**
 * Int arithmetic wraps silently on overflow, so large hash codes or bases give negative results
 * instead of failing.
 */
fun hashWithSeed(value: String, seed: Int, base: Int) = (value.hashCode() + seed) * base

fun currentTime(): Long = Date().time

fun Dialog.getDialogResources(): Resources = context.resources

/**
 * Recycles the parcel after reading the binder, so the caller must not touch source afterwards.
 */
fun readBinderWrapper(source: Parcel): IObjectWrapper =
    IObjectWrapper.Stub.asInterface(source.readStrongBinder()).also {
        source.recycle()
    }

/**
 * An index outside the receiver's bounds throws before transform runs.
 */
fun CharSequence.mapCharAt(index: Int, transform: (Char) -> Any?) = transform(this[index])

/**
 * capacity only sets the builder's starting size; longer text still fits, while a negative value
 * throws.
 */
fun buildStringInt(capacity: Int, prefix: String, value: Int) =
    StringBuilder(capacity).append(prefix).append(value).toString()

fun buildStringIntStringInt(
    capacity: Int,
    prefix: String,
    first: Int,
    middle: String,
    second: Int,
) = StringBuilder(capacity).append(prefix).append(first).append(middle).append(second).toString()

fun buildStringTwo(capacity: Int, first: String, second: String) =
    StringBuilder(capacity).append(first).append(second).toString()

fun buildStringThree(
    capacity: Int,
    first: String,
    second: String,
    third: String,
) = StringBuilder(capacity).append(first).append(second).append(third).toString()

fun Class<*>.appendSimpleName(builder: StringBuilder, suffix: String) =
    builder.append(simpleName).append(suffix).toString()

fun Exception.appendExceptionMessage(builder: StringBuilder) =
    builder.append(message).toString()

fun String.concatInt(value: Int) = this + value

fun String.concatIntString(value: Int, suffix: String) = this + value + suffix

fun String.concatLong(value: Long) = this + value

/**
 * A null argument is rendered as the text null, as it also is in concatFragment and concatObject
 * below.
 */
fun String.concatUri(value: Uri?) = this + value

fun String.concatFragment(fragment: Fragment?, suffix: String) = this + fragment + suffix

fun String.concatObject(value: Any?) = this + value

fun String.concatStrings(value: String) = this + value

fun String.concatThree(first: String, second: String) = this + first + second

fun String.concatFive(a: String, b: String, c: String, d: String) = this + a + b + c + d

/**
 * Appends to the receiver itself and returns its whole contents, not just the appended part.
 */
fun StringBuilder.appendIntChar(value: Int, suffix: Char) =
    append(value).append(suffix).toString()

fun StringBuilder.appendIntString(value: Int, suffix: String) =
    append(value).append(suffix).toString()

fun StringBuilder.appendLongString(value: Long, suffix: String) =
    append(value).append(suffix).toString()

fun StringBuilder.appendTwoStrings(first: String, second: String) =
    append(first).append(second).toString()

fun newBuilderFour(capacity: Int, a: String, b: String, c: String, d: String) =
    StringBuilder(capacity).append(a).append(b).append(c).append(d)

fun newBuilder(value: String) = StringBuilder().append(value)

fun newBuilderMixed(
    first: String,
    second: Int,
    third: String,
    fourth: Int,
    fifth: String,
) = StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth)

/**
 * Appends first and second to the receiver, copies the receiver's full text into target, then
 * returns a fresh builder holding only third; the receiver keeps its grown text.
 */
fun StringBuilder.flushBuildersIntString(
    first: Int,
    second: String,
    target: StringBuffer,
    third: String,
) = apply {
    append(first)
    append(second)
    target.append(toString())
}.let {
    StringBuilder().append(third)
}

fun StringBuilder.flushBuildersStrings(
    first: String,
    second: String,
    target: StringBuffer,
    third: String,
) = apply {
    append(first)
    append(second)
    target.append(toString())
}.let {
    StringBuilder().append(third)
}

fun StringBuilder.flushBuilderPair(
    first: String,
    target: StringBuilder,
    second: String,
) = apply {
    append(first)
    target.append(toString())
}.let {
    StringBuilder().append(second)
}

/**
 * Replaces any list already under key, dropping it from the map, and returns the new empty list so
 * callers can fill it in place.
 */
fun LinkedHashMap<Any, ArrayList<Any>>.putNewListLinked(key: Any) =
    ArrayList<Any>().also { put(key, it) }

fun MutableMap<Any, ArrayList<Any>>.putNewList(key: Any) =
    ArrayList<Any>().also { put(key, it) }

/**
 * Pops the canvas save stack back to the given count, as returned by an earlier save call.
 */
fun Canvas.restoreCanvas(value: Int) = restoreToCount(value)

fun StringBuilder.appendSeparated(a: String, separator: Char, b: String) {
    append(a).append(separator).append(b)
}

fun StringBuilder.appendFour(a: String, b: String, c: String, d: String) {
    append(a).append(b).append(c).append(d)
}

// A null receiver counts as the text "null"
fun String?.lengthPlus(extra: Int) = toString().length + extra

fun newBuilderIntString(first: String, second: Int, third: String) =
    StringBuilder().append(first).append(second).append(third)

fun newBuilderTwo(first: String, second: String) = StringBuilder().append(first).append(second)

fun newBuilderThree(first: String, second: String, third: String) =
    StringBuilder().append(first).append(second).append(third)

fun newBuilderFive(a: String, b: String, c: String, d: String, e: String) =
    StringBuilder().append(a).append(b).append(c).append(d).append(e)

fun String.logFragment(fragment: Fragment?, tag: String) =
    Log.v(tag, this + fragment)

/**
 * A null message is appended as null, and the builder keeps the message after logging.
 */
fun StringBuilder.logBuilderMessage(message: String?, tag: String) =
    LogUtil.i(tag, append(message).toString())

fun String.singletonMap(value: String) = HashMap<String, String>().also {
    it[this] = value
}

/**
 * The qualified this names the receiver string, since inside apply a plain this is the Bundle.
 */
fun String.createStringBundle(value: String) = Bundle().apply {
    putString(this@createStringBundle, value)
}

/**
 * The helpers in the shapes their callers use, Java and Kotlin alike: receivers come first, and a
 * name argument labels the receiver that must not be null.
 */
object CommonUtils {
    @JvmStatic fun newBuilder(value: String) = app.helpers.newBuilder(value)

    @JvmStatic fun startBuilder(value: String) = app.helpers.newBuilder(value)

    @JvmStatic fun newBuilderTwo(first: String, second: String) = app.helpers.newBuilderTwo(first, second)

    @JvmStatic fun newBuilderThree(first: String, second: String, third: String) =
        app.helpers.newBuilderThree(first, second, third)

    @JvmStatic fun logBuilderMessage(builder: StringBuilder, message: String?, tag: String) =
        builder.logBuilderMessage(message, tag)

    @JvmStatic fun appendFour(builder: StringBuilder, a: String, b: String, c: String, d: String) =
        builder.appendFour(a, b, c, d)

    @JvmStatic fun appendAndBuild(builder: StringBuilder, value: Int, suffix: Char) =
        builder.appendIntChar(value, suffix)

    @JvmStatic fun concatStrings(value: String, other: String) = value.concatStrings(other)

    @JvmStatic fun concat(value: String, other: String) = value.concatStrings(other)

    @JvmStatic fun concat(value: String, first: String, second: String) = value.concatThree(first, second)

    /**
     * A null dialog throws IllegalArgumentException whose message is name.
     */
    @JvmStatic fun dialogDipToPx(dialog: Dialog?, name: String, value: Float) =
        requireNotNull(dialog) { name }.dialogDipToPx(value)

    @JvmStatic fun getDialogResources(dialog: Dialog?, name: String, contextName: String) =
        requireNotNull(dialog) { name }.getDialogResources()

    @JvmStatic fun lerpFloat(a: Float, b: Float, t: Float, c: Float) = app.helpers.lerpFloat(a, b, t, c)
}
