/*
 * Builds RxJava ObservableTransformers for use with compose(), either as a type-checked map with
 * an optional debounce or by wrapping a stream function that keeps or changes the element type.
 */
package com.hx.tv.common.logic

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import java.util.concurrent.TimeUnit

open class BaseLogic<T, R> {

    /**
     * Items that are of type A go through method, and any other item becomes the fixed error value
     * instead of failing the stream; A is reified so the is-check works at runtime.
     */
    inline fun <reified A : T> createSimpleLogic(
        crossinline method: (A) -> R,
        error: R,
        timeout: Long = 0
    ): ObservableTransformer<T, R> {
        return object : ObservableTransformer<T, R> {
            override fun apply(upstream: Observable<T>): ObservableSource<R> {
                // A timeout above zero debounces by that many milliseconds before mapping, so only
                // the last item of a burst is mapped; with 300, an item followed by another within
                // 300 ms is dropped.
                return if (timeout > 0) {
                    upstream.debounce(timeout, TimeUnit.MILLISECONDS).map {
                        if (it is A) {
                            method.invoke(it)
                        } else {
                            error
                        }
                    }
                } else {
                    upstream.map {
                        if (it is A) {
                            method.invoke(it)
                        } else {
                            error
                        }
                    }
                }
            }
        }
    }

    fun composeUpstream(method: (Observable<T>) -> Observable<R>): ObservableTransformer<T, R> {
        return object : ObservableTransformer<T, R> {
            override fun apply(upstream: Observable<T>): ObservableSource<R> {
                return method.invoke(upstream)
            }
        }
    }

    fun composeSameType(method: (Observable<T>) -> Observable<T>): ObservableTransformer<T, T> {
        return object : ObservableTransformer<T, T> {
            override fun apply(upstream: Observable<T>): ObservableSource<T> {
                return method.invoke(upstream)
            }
        }
    }

}
