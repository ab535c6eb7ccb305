/*
 * Generic envelope for a server reply: a numeric status, a message, a tag string, a typed data
 * payload and a next value, each with a plain getter and setter.
 */
package com.ixnobex.library.base.entity;

public class BaseRequestEntity<T> {
    public int status;
    public String msg;
    public String abtag;
    public T data;
    public int next;

    public BaseRequestEntity() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAbtag() {
        return abtag;
    }

    public void setAbtag(String abtag) {
        this.abtag = abtag;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }

    @Override
    public String toString() {
        // The next field is left out of this text.
        return "BaseRequestEntity{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", abtag='" + abtag + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Only status 1 counts as success. Any other value, including the default 0 of a new instance,
     * counts as failure.
     */
    public boolean isSuccess(){
        return status == 1;
    }
}
