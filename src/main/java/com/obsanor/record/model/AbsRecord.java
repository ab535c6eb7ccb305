/*
 * Defines the shared shape of a history list entry: each subclass supplies its display name,
 * amount text, raw data, name color and an integer type code. The transient fields carry per-item
 * display state, which Gson skips when serializing or parsing.
 */
package com.obsanor.record.model;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public abstract class AbsRecord {

    /**
     * The coin and withdraw subclasses fill category and dateText lazily from their timestamps,
     * inside the matching getters.
     */
    public transient String category;
    public transient String dateText;
    public transient boolean isLast;
    public transient StringBuilder totalScoreText;

    public StringBuilder getTotalScoreText() {
        return totalScoreText;
    }

    public boolean isLast() {
        return isLast;
    }

    public abstract String getName(Context context);

    public abstract String getCategory();

    public abstract String getDateText();

    public abstract String getDataText(Context context);

    public abstract String getData();

    public abstract int getNameColor(Context context);

    public abstract int getType();

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public void setTotalScoreText(StringBuilder totalScoreText) {
        this.totalScoreText = totalScoreText;
    }
}
