package com.syroro.base;

/**
 * Reports an action's outcome, either onSuccess with its value or onFailure with a SyroRoError.
 */
public interface ActionCallback<T>{
    void onSuccess(T v);
    void onFailure(SyroRoError err);
}
