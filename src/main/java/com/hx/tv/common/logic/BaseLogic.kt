package com.hx.tv.common.logic

import io.reactivex.h_2
import java.util.concurrent.TimeUnit
import za.u_2
import za.v_2

open class BaseLogic<T, R> {

    /**
     * Items that are not A map to error instead of failing the stream.
     */
    inline fun <reified A : T> createSimpleLogic(
        crossinline method: (A) -> R,
        error: R,
        timeout: Long = 0
    ): v_2<T, R> {
        return object : v_2<T, R> {
            override fun f(upstream: h_2<T>): u_2<R> {
                // A positive timeout debounces first, so only the last item of each burst within
                // timeout milliseconds reaches method. Zero or less maps every item.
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

    fun composeUpstream(method: (h_2<T>) -> h_2<R>): v_2<T, R> {
        return object : v_2<T, R> {
            override fun f(upstream: h_2<T>): u_2<R> {
                return method.invoke(upstream)
            }
        }
    }

    fun composeSameType(method: (h_2<T>) -> h_2<T>): v_2<T, T> {
        return object : v_2<T, T> {
            override fun f(upstream: h_2<T>): u_2<T> {
                return method.invoke(upstream)
            }
        }
    }

}
