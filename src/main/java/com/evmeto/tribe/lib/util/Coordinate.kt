/*
 * Latitude/longitude pair whose equality uses Double.compareTo, with a matching hash and a
 * readable string.
 */
package com.evmeto.tribe.lib.util

data class Coordinate(
        val latitude : Double,
        val longitude : Double
){

  override fun equals(obj: Any?): Boolean {
    if (obj === this) {
      return true
    } else if (obj !is Coordinate) {
      return false
    } else {
      // compareTo counts NaN as equal to NaN and 0.0 as unequal to -0.0, which agrees with
      // Double.hashCode.
      return this.latitude.compareTo(obj.latitude) == 0 && this.longitude.compareTo(obj.longitude) == 0
    }
  }

  override fun hashCode(): Int {
    var result: Int = latitude.hashCode()
    result = result * 31 + longitude.hashCode()
    return result
  }

  override fun toString(): String {
    return "Coordinate(lat=$latitude, lgt=$longitude)"
  }

}
