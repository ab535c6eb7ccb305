/*
 * Holds one withdrawal entry that Gson parses, with a numeric amount, timestamps and a status, and
 * maps them to list display values. The status code drives both the label text and its color. The
 * amount is shown rounded to a whole number without its sign. Date labels are computed from ctime
 * once and cached in the inherited transient fields.
 */
package com.obsanor.record.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.obsanor.base.util.AndroidUtil;
import com.obsanor.record.R;

import java.util.IllegalFormatException;

@Keep
public class WithdrawRecord extends AbsRecord {

    public static final int STATUS_FREEZE = 0;//冻结
    public static final int STATUS_SUCCESS = 1;//成功
    public static final int STATUS_RETURN = 2;//退回
    /**
     * getName and getNameColor switch on the literal values of these constants, not on the
     * constant names.
     */
    public static final int STATUS_ERROR = -1;

    @SerializedName("activity_id")
    public int activity_id;
    @SerializedName("amount")
    public double amount;
    /**
     * Numeric timestamp used to derive the category and date labels.
     */
    @SerializedName("ctime")
    public long ctime;
    @SerializedName("score")
    public long score;
    @SerializedName("status")
    public int status;
    @SerializedName("utime")
    public long utime;

    public int getActivity_id() {
        return activity_id;
    }

    public double getAmount() {
        return amount;
    }

    @Override
    public String getCategory() {
        // Computed once from ctime and then cached; resetting category to null or empty makes the
        // next call compute it again.
        if (TextUtils.isEmpty(category)) {
            category = AndroidUtil.TimeStamp2Date(ctime);
        }
        return category;
    }

    public long getCtime() {
        return ctime;
    }

    @Override
    public String getData() {
        return String.valueOf(amount);
    }

    @Override
    public String getDataText(Context context) {
        String text;
        try {
            // %.0f rounds to the nearest whole number and the minus sign is then stripped. For
            // example, an amount of -3.4 becomes "-3", then "3", which fills the
            // task_center_user_amount_text format string.
            text = String.format("%.0f", amount);
            if (!TextUtils.isEmpty(text)) {
                text = text.replace("-", "");
                return context.getString(R.string.task_center_user_amount_text, text);
            } else {
                return "";
            }
        }
        catch (IllegalFormatException ie) {
            ie.getStackTrace();
            return "";
        }
    }

    @Override
    public String getDateText() {
        if (TextUtils.isEmpty(dateText)) {
            dateText = AndroidUtil.TimeStamp2DateTime(ctime);
        }
        return dateText;
    }

    @Override
    public String getName(Context context) {
        String name;
        // Status -1 and any code outside -1..2 both fall back to the error label; 0, 1 and 2 map
        // to the freeze, success and return labels.
        switch (status) {
            case -1:
                name = context.getString(R.string.withdraw_status_error);
                break;
            case 0:
                name = context.getString(R.string.withdraw_status_freeze);
                break;
            case 1:
                name = context.getString(R.string.withdraw_status_success);
                break;
            case 2:
                name = context.getString(R.string.withdraw_status_return);
                break;
            default:
                name = context.getString(R.string.withdraw_status_error);
                break;
        }
        return name;
    }

    @Override
    public int getNameColor(Context context) {
        int color;
        // Only statuses 0 and 1 get their own colors; 2, -1 and every unknown code share the
        // return color.
        switch (status) {
            case 0:
                color = context.getResources().getColor(R.color.color_212121);
                break;
            case 1:
                color = context.getResources().getColor(R.color.cash_color);
                break;
            case 2:
            case -1:
            default:
                color = context.getResources().getColor(R.color.color_withdraw_status_return);
                break;
        }
        return color;
    }

    public long getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public long getUtime() {
        return utime;
    }

    @Override
    public int getType() {
        // Type code 1 marks withdraw entries; CoinRecord returns 2.
        return 1;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
