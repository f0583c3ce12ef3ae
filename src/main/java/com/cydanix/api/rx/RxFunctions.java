/*
 * ignoreError turns any upstream error into plain completion and drops the error.
 */
package com.cydanix.api.rx;

import rx.Observable;

public final class RxFunctions {

  public static <T> Observable.Transformer<T, T> ignoreError() {
    return observable -> observable.onErrorResumeNext(Observable.empty());
  }
}
