package com.hx.tv.common.util

import android.os.Build

class MacAddressHelper {
    object DeviceSerial {
        /**
         * The hardware serial number, or "" when the system doesn't give one.
         */
        @Suppress("DEPRECATION")
        fun getSerialNumber(): String {
            val serial = Build.SERIAL
            return if (serial == null || serial == Build.UNKNOWN) "" else serial
        }
    }
}
