/*
 * Wraps one value of any type T as the data of a request; data stays null when the no-argument
 * constructor is used.
 */
package com.bravito.evvilix.databean.base;

public class BaseRequestParams <T> extends BaseBean {
  private T data;

    public BaseRequestParams(T data) {
        this.data = data;
    }

    public BaseRequestParams() {
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
