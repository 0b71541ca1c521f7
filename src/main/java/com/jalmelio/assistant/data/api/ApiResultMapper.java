/*
 * Unwraps a response envelope inside an RxJava map step, passing data through on code 200 and
 * otherwise throwing ApiException, which reaches the subscriber's onError.
 */
package com.jalmelio.assistant.data.api;

import com.jalmelio.assistant.data.entity.ApiResultEntity;

import rx.functions.Func1;

public class ApiResultMapper<T> implements Func1<ApiResultEntity<T>, T> {

    @Override
    public T call(ApiResultEntity<T> result) {
        if (result.code != 200) {
            throw new ApiException(result.code, result.message);
        }
        return result.data;
    }
}
