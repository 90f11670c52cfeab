package com.eltalor.common.base.mvp;

/**
 * T is the presenter type this view accepts.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
