/*
 * Holds one coin change entry that Gson parses from the server's JSON keys, and turns it into
 * display values for the record list. Every field is a string, including the timestamp and the
 * score. Date labels are computed from ctime on first request and cached in the inherited
 * transient fields.
 */
package com.obsanor.record.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.obsanor.base.util.AndroidUtil;
import com.obsanor.record.R;

@Keep
public class CoinRecord extends AbsRecord {

    @SerializedName("action_id")
    public String action_id;

    @SerializedName("action_type")
    public String action_type;

    @SerializedName("action_name")
    public String action_name;

    /**
     * Kept as a string and passed to the date helpers in getCategory and getDateText.
     */
    @SerializedName("ctime")
    public String ctime;

    @SerializedName("detail")
    public String detail;

    @SerializedName("dt")
    public String dt;

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("score")
    public String score;

    public String getAction_id() {
        return action_id;
    }

    public String getAction_name() {
        return action_name;
    }

    public String getAction_type() {
        return action_type;
    }

    @Override
    public String getCategory() {
        // Computed once from ctime and then cached; calling setCategory with null or empty makes
        // the next call compute the date again.
        if (TextUtils.isEmpty(category)) {
            category = AndroidUtil.TimeStamp2Date(ctime);
        }
        return category;
    }

    public String getCtime() {
        return ctime;
    }

    @Override
    public String getData() {
        return score;
    }

    @Override
    public String getDataText(Context context) {
        if (!TextUtils.isEmpty(score)) {
            // A score that already carries a minus sign is returned unchanged. Any other non-empty
            // score, such as "50", becomes the argument of the task_center_add_common format
            // string, and a null or empty score yields an empty string.
            if (score.contains("-")) {
                return score;
            } else {
                return context.getString(R.string.task_center_add_common, score);
            }
        }
        return "";
    }

    @Override
    public String getDateText() {
        // Same lazy caching as getCategory, but stores the date-and-time form of ctime.
        if (TextUtils.isEmpty(dateText)) {
            dateText = AndroidUtil.TimeStamp2DateTime(ctime);
        }
        return dateText;
    }

    public String getDetail() {
        return detail;
    }

    public String getDt() {
        return dt;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getName(Context context) {
        return name;
    }

    @Override
    public int getNameColor(Context context) {
        return ContextCompat.getColor(context, R.color.color_212121);
    }

    public String getScore() {
        return score;
    }

    @Override
    public int getType() {
        // Type code 2 marks coin entries; WithdrawRecord returns 1.
        return 2;
    }

    public void setAction_id(String action_id) {
        this.action_id = action_id;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
