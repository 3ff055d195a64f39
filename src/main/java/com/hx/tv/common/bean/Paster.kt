/*
 * Holds one integer, frequency, which stays 0 until it is set.
 */
package com.hx.tv.common.bean

class Paster {
    var frequency = 0
}
