/*
 * Plain holder of three report strings with preset default values.
 */
package com.hx.tv.common.bean

class PayReportBean {
    var land = "vip"
    var from = "info"
    var entrance = "10000"
}
