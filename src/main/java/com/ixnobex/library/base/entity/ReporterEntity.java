package com.ixnobex.library.base.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable event record that pairs an event code with a map of string parameters. The put
 * methods create the map if it is missing before writing to it, and toArray flattens the map into
 * alternating keys and values.
 */
public class ReporterEntity implements Serializable {
    public HashMap<String, String> mParams;
    public String mEventCode;

    public ReporterEntity(){
        mParams = new HashMap<>();
    }

    /**
     * The given map is stored as is, so later changes the caller makes to it show up here. A null
     * map is replaced by a new one on the next put or putAll.
     */
    public ReporterEntity( String eventCode, HashMap<String, String> params){
        mEventCode = eventCode;
        mParams = params;
    }

    public ReporterEntity(String eventCode){
        mEventCode = eventCode;
        mParams = new HashMap<>();
    }

    public void setEventCode(String eventCode) {
        mEventCode = eventCode;
    }

    public String getActionCode(){
        return mEventCode;
    }

    /**
     * Entries in map overwrite existing keys, and a null map argument makes HashMap.putAll throw.
     */
    public void putAll(HashMap<String, String > map){
        if(mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.putAll(map);
    }

    public String put(String key, String value) {
        if(mParams == null) {
            mParams = new HashMap<>();
        }
        // Returns the value previously stored under key, or null if there was none.
        return mParams.put(key, value);
    }

    public HashMap<String, String> getParams(){
        return mParams;
    }

    /**
     * For example, {a=1, b=2} becomes [a, 1, b, 2], in the HashMap's iteration order, which is not
     * fixed. A null map gives an empty array.
     */
    public String[] toArray(){
        if(mParams != null) {
            String[] data = new String[mParams.size() * 2];
            int index = 0;
            for (Map.Entry<String, String> entry: mParams.entrySet()) {
                data[index] = entry.getKey();
                index++;
                data[index] = entry.getValue();
                index++;
            }
            return data;
        }
        return new String[0];
    }

    @Override
    public String toString() {
        return "ReporterEntity{" +
                "mEventCode='" + mEventCode + '\'' +
                ", mParams=" + mParams +
                '}';
    }
}
