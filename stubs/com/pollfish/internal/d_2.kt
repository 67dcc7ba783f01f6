// Stand-in for another SDK's connection type, which no registry here serves.
package com.pollfish.internal

enum class d_2 {
    CELLULAR_DATA,
    WIFI,
    NONE;

    @JvmField
    val a: String = name
}
