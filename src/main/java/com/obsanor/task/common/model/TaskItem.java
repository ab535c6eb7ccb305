/*
 * Task record parsed by Gson from JSON and passed between Android components as a Parcelable. Gson
 * fills the top-level fields and the nested ExtInfo, ExtMap, Schedules and TaskRewardInfo objects
 * by their @SerializedName keys. Each Parcelable type writes its fields in writeToParcel and reads
 * them back in its Parcel constructor, so both must list the same fields in the same order and
 * with matching read and write calls. clone gives a shallow copy that shares nested objects and
 * lists with the source.
 */
package com.obsanor.task.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Implementing Cloneable is what lets super.clone() in clone() copy the object instead of throwing
 * CloneNotSupportedException.
 */
public class TaskItem implements Parcelable, Cloneable {

    @SerializedName("act")
    public String act;
    @SerializedName("act_count")
    public int act_count;
    @SerializedName("action")
    public String action;
    @SerializedName("activity_id")
    public String activity_id;
    @SerializedName("desc")
    public String desc;
    @SerializedName("image")
    public String image;
    /**
     * Flags are kept as raw ints exactly as parsed; only is_receive gets a boolean view, through
     * isReceive().
     */
    @SerializedName("is_done")
    public int is_done;
    @SerializedName("is_receive")
    public int is_receive;
    @SerializedName("name")
    public String name;
    @SerializedName("rece_count")
    public int rece_count;
    @SerializedName("reward_info")
    public TaskRewardInfo reward_info;
    @SerializedName("target")
    public String target;
    @SerializedName("task_id")
    public String task_id;
    @SerializedName("un_receive_count")
    public int un_receive_count;
    /**
     * Here the JSON key "ext_info" differs from the Java name extInfo, so a search by key will not
     * find the field by name.
     */
    @SerializedName("ext_info")
    public ExtInfo extInfo;
    @SerializedName("ext_map")
    public ExtMap ext_map;
    @SerializedName("receive_quota")
    public String receive_quota;
    @SerializedName("total_quota")
    public String total_quota;
    @SerializedName("type")
    public int type;
    /**
     * Gson builds each element as a Schedules through its no-argument constructor; a missing key
     * leaves the list null rather than empty.
     */
    @SerializedName("schedules")
    public List<Schedules> schedules;
    /**
     * Reuses the Schedules type for a single object, so it is parcelled with writeParcelable
     * rather than as part of the typed list.
     */
    @SerializedName("ach_stage")
    public Schedules ach_stage;
    /**
     * JSON key "reward_dist_type" maps to the camel-case field rewardDistType, and "ach_type" to
     * achType below.
     */
    @SerializedName("reward_dist_type")
    public int rewardDistType;
    @SerializedName("ach_type")
    public int achType;

    /**
     * Object.clone copies field values only, so the clone shares reward_info, extInfo, ext_map,
     * ach_stage and the schedules list with the original, and changing one of those objects shows
     * through both.
     */
    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getAchType() {
        return achType;
    }

    public Schedules getAch_stage() {
        return ach_stage;
    }

    public String getAct() {
        return act;
    }

    public int getAct_count() {
        return act_count;
    }

    public String getAction() {
        return action;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public String getDesc() {
        return desc;
    }

    public ExtInfo getExtInfo() {
        return extInfo;
    }

    public ExtMap getExt_map() {
        return ext_map;
    }

    public String getImage() {
        return image;
    }

    public int getIs_done() {
        return is_done;
    }

    public int getIs_receive() {
        return is_receive;
    }

    public String getName() {
        return name;
    }

    public int getRece_count() {
        return rece_count;
    }

    public String getReceive_quota() {
        return receive_quota;
    }

    public int getRewardDistType() {
        return rewardDistType;
    }

    public TaskRewardInfo getReward_info() {
        return reward_info;
    }

    public List<Schedules> getSchedules() {
        return schedules;
    }

    public String getTarget() {
        return target;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTotal_quota() {
        return total_quota;
    }

    public int getType() {
        return type;
    }

    public int getUn_receive_count() {
        return un_receive_count;
    }

    /**
     * True only when is_receive is exactly 1; 0, 2 or a missing key (default 0) all give false.
     */
    public boolean isReceive() {
        return is_receive == 1;
    }

    public void setAchType(int achType) {
        this.achType = achType;
    }

    public void setAch_stage(Schedules ach_stage) {
        this.ach_stage = ach_stage;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public void setAct_count(int act_count) {
        this.act_count = act_count;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    public void setExt_map(ExtMap ext_map) {
        this.ext_map = ext_map;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIs_done(int is_done) {
        this.is_done = is_done;
    }

    public void setIs_receive(int is_receive) {
        this.is_receive = is_receive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRece_count(int rece_count) {
        this.rece_count = rece_count;
    }

    public void setReceive_quota(String receive_quota) {
        this.receive_quota = receive_quota;
    }

    public void setRewardDistType(int rewardDistType) {
        this.rewardDistType = rewardDistType;
    }

    public void setReward_info(TaskRewardInfo reward_info) {
        this.reward_info = reward_info;
    }

    public void setSchedules(List<Schedules> schedules) {
        this.schedules = schedules;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTotal_quota(String total_quota) {
        this.total_quota = total_quota;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUn_receive_count(int un_receive_count) {
        this.un_receive_count = un_receive_count;
    }

    /**
     * Two string lists from the "ext_info" JSON object, parcelled in the order extraScore then
     * score.
     */
    public static class ExtInfo implements android.os.Parcelable {
        @SerializedName("extra_score")
        public List<String> extraScore;
        @SerializedName("score")
        public List<String> score;

        public List<String> getExtraScore() {
            return extraScore;
        }

        public List<String> getScore() {
            return score;
        }

        public void setExtraScore(List<String> extraScore) {
            this.extraScore = extraScore;
        }

        public void setScore(List<String> score) {
            this.score = score;
        }

        /**
         * Zero means the parcelled data holds no file descriptors; the other Parcelable types here
         * return the same.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeStringList marks a null list, so createStringArrayList in the constructor below
         * gives null back rather than an empty list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(this.extraScore);
            dest.writeStringList(this.score);
        }

        public ExtInfo() {
        }

        /**
         * Reads extraScore before score to mirror writeToParcel; swapping either side would put
         * each list into the other field.
         */
        public ExtInfo(Parcel in) {
            this.extraScore = in.createStringArrayList();
            this.score = in.createStringArrayList();
        }

        /**
         * Android calls createFromParcel to rebuild an ExtInfo from a Parcel, and newArray when it
         * needs a typed array of them.
         */
        public static final Creator<ExtInfo> CREATOR = new Creator<ExtInfo>() {
            @Override
            public ExtInfo createFromParcel(Parcel source) {
                return new ExtInfo(source);
            }

            @Override
            public ExtInfo[] newArray(int size) {
                return new ExtInfo[size];
            }
        };
    }

    /**
     * Timing data from the "ext_map" JSON object; act_interval and last_act are boxed Longs so an
     * absent key stays null, while countdown and interval default to 0.
     */
    public static class ExtMap implements android.os.Parcelable {
        @SerializedName("act_interval")
        public Long act_interval;
        @SerializedName("last_act")
        public Long last_act;
        @SerializedName("show_quota")
        public String show_quota;
        /**
         * A primitive long, so parcelling uses writeLong/readLong, unlike the boxed fields above.
         */
        @SerializedName("countdown")
        public long countdown;
        @SerializedName("interval")
        public long interval;
        @SerializedName("score")
        public List<String> score;

        public Long getAct_interval() {
            return act_interval;
        }

        public long getCountdown() {
            return countdown;
        }

        public long getInterval() {
            return interval;
        }

        public Long getLast_act() {
            return last_act;
        }

        public List<String> getScore() {
            return score;
        }

        public String getShow_quota() {
            return show_quota;
        }

        public void setAct_interval(Long act_interval) {
            this.act_interval = act_interval;
        }

        public void setCountdown(long countdown) {
            this.countdown = countdown;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public void setLast_act(Long last_act) {
            this.last_act = last_act;
        }

        public void setScore(List<String> score) {
            this.score = score;
        }

        public void setShow_quota(String show_quota) {
            this.show_quota = show_quota;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue records the type and allows null, so the boxed Longs keep a null through
            // the Parcel; writeLong could not accept one.
            dest.writeValue(this.act_interval);
            dest.writeValue(this.last_act);
            dest.writeString(this.show_quota);
            dest.writeLong(this.countdown);
            dest.writeLong(this.interval);
            dest.writeStringList(this.score);
        }

        public ExtMap() {
        }

        public ExtMap(Parcel in) {
            // readValue returns whatever writeValue stored, including null, so the cast to Long is
            // safe only while writeToParcel writes these two fields with writeValue in this
            // position.
            this.act_interval = (Long) in.readValue(Long.class.getClassLoader());
            this.last_act = (Long) in.readValue(Long.class.getClassLoader());
            this.show_quota = in.readString();
            // Order here must match writeToParcel: act_interval, last_act, show_quota, countdown,
            // interval, score.
            this.countdown = in.readLong();
            this.interval = in.readLong();
            this.score = in.createStringArrayList();
        }

        public static final Creator<ExtMap> CREATOR = new Creator<ExtMap>() {
            @Override
            public ExtMap createFromParcel(Parcel source) {
                return new ExtMap(source);
            }

            @Override
            public ExtMap[] newArray(int size) {
                return new ExtMap[size];
            }
        };
    }

    /**
     * One stage of a task; elements of the schedules list and the single ach_stage object share
     * this shape.
     */
    public static class Schedules implements Parcelable {
        /**
         * The JSON key "target" fills the field named schedule, which is unrelated to TaskItem's
         * own String target field.
         */
        @SerializedName("target")
        public int schedule;
        @SerializedName("type")
        public int type;
        @SerializedName("quota")
        public String quota;
        @SerializedName("index")
        public int index;

        public int getIndex() {
            return index;
        }

        public String getQuota() {
            return quota;
        }

        public int getSchedule() {
            return schedule;
        }

        public int getType() {
            return type;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setQuota(String quota) {
            this.quota = quota;
        }

        public void setSchedule(int schedule) {
            this.schedule = schedule;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as int, int, String, int; the Parcel constructor reads them back in that
            // same sequence.
            dest.writeInt(this.schedule);
            dest.writeInt(this.type);
            dest.writeString(this.quota);
            dest.writeInt(this.index);
        }

        public Schedules() {
        }

        /**
         * A mismatch with writeToParcel would not fail loudly: it would read the quota string's
         * bytes as ints and shift every later field.
         */
        public Schedules(Parcel in) {
            this.schedule = in.readInt();
            this.type = in.readInt();
            this.quota = in.readString();
            this.index = in.readInt();
        }

        public static final Creator<Schedules> CREATOR = new Creator<Schedules>() {
            @Override
            public Schedules createFromParcel(Parcel source) {
                return new Schedules(source);
            }

            @Override
            public Schedules[] newArray(int size) {
                return new Schedules[size];
            }
        };
    }

    /**
     * Named int constants grouped under one holder class; nothing in TaskItem itself checks type
     * against them.
     */
    public static class TYPE {
        public final static int DAILY_TASK = 1;
        public final static int ONE_NEW_TASK = 3;
        public final static int LIMIT_TASK = 31;
        public final static int SPECIAL_TASK = 32;
        public final static int ONE_TIME_TASK = 39;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field is written here in declaration order, and the Parcel constructor below must read
     * them back in exactly that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.act);
        dest.writeInt(this.act_count);
        dest.writeString(this.action);
        dest.writeString(this.activity_id);
        dest.writeString(this.desc);
        dest.writeString(this.image);
        dest.writeInt(this.is_done);
        dest.writeInt(this.is_receive);
        dest.writeString(this.name);
        dest.writeInt(this.rece_count);
        // writeParcelable stores the class name before the object, so a null reward_info is
        // recorded and read back as null.
        dest.writeParcelable(this.reward_info, flags);
        dest.writeString(this.target);
        dest.writeString(this.task_id);
        dest.writeInt(this.un_receive_count);
        dest.writeParcelable(this.extInfo, flags);
        dest.writeParcelable(this.ext_map, flags);
        dest.writeString(this.receive_quota);
        dest.writeString(this.total_quota);
        dest.writeInt(this.type);
        // writeTypedList writes a count and each element through Schedules.writeToParcel; a null
        // list is marked so it comes back as null.
        dest.writeTypedList(this.schedules);
        dest.writeParcelable(this.ach_stage, flags);
        dest.writeInt(this.rewardDistType);
        dest.writeInt(this.achType);
    }

    public TaskItem() {
    }

    /**
     * Field-by-field mirror of writeToParcel; adding a field means adding it to both methods at
     * the same position.
     */
    public TaskItem(Parcel in) {
        this.act = in.readString();
        this.act_count = in.readInt();
        this.action = in.readString();
        this.activity_id = in.readString();
        this.desc = in.readString();
        this.image = in.readString();
        this.is_done = in.readInt();
        this.is_receive = in.readInt();
        this.name = in.readString();
        this.rece_count = in.readInt();
        // The class loader passed in lets the Parcel find TaskRewardInfo's CREATOR from the class
        // name stored by writeParcelable.
        this.reward_info = in.readParcelable(TaskRewardInfo.class.getClassLoader());
        this.target = in.readString();
        this.task_id = in.readString();
        this.un_receive_count = in.readInt();
        this.extInfo = in.readParcelable(ExtInfo.class.getClassLoader());
        this.ext_map = in.readParcelable(ExtMap.class.getClassLoader());
        this.receive_quota = in.readString();
        this.total_quota = in.readString();
        this.type = in.readInt();
        // Uses Schedules.CREATOR directly because writeTypedList stores no class names, only the
        // elements' own fields.
        this.schedules = in.createTypedArrayList(Schedules.CREATOR);
        this.ach_stage = in.readParcelable(Schedules.class.getClassLoader());
        this.rewardDistType = in.readInt();
        this.achType = in.readInt();
    }

    /**
     * Entry point Android uses to rebuild a TaskItem from a Parcel, for example when one is passed
     * in an Intent or Bundle.
     */
    public static final Parcelable.Creator<TaskItem> CREATOR = new Parcelable.Creator<TaskItem>() {
        @Override
        public TaskItem createFromParcel(Parcel source) {
            return new TaskItem(source);
        }

        @Override
        public TaskItem[] newArray(int size) {
            return new TaskItem[size];
        }
    };
}
