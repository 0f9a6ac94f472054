/*
 * cats Eq and Show instances for byte, int and int-pair arrays, comparing contents rather than JVM
 * array references.
 */
package org.valnevan.node.api.instances

import cats.{Eq, Show}

trait ArrayInstances {

  given byteArrayEq: Eq[Array[Byte]] = Eq.instance((x, y) => java.util.Arrays.equals(x, y))
  /**
   * Example: Array(1, -1) shows as 0x01ff, and an empty array shows as 0x.
   */
  given byteArrayShow: Show[Array[Byte]] = Show.show(a => "0x" + java.util.HexFormat.of().formatHex(a))

  /**
   * The length check matters because zip truncates, so [1,2] and [1,2,3] would otherwise match.
   */
  given intArrayEq: Eq[Array[Int]] = Eq.instance((x, y) => x.length == y.length && x.zip(y).forall((x, y) => x == y))
  given intArrayShow: Show[Array[Int]] = Show.show(a => a.mkString("[", ",", "]"))

  given intTupleArrayEq: Eq[Array[(Int, Int)]] = Eq.instance((x, y) => x.length == y.length && x.zip(y).forall((x, y) => x == y))
  given intTupleArrayShow: Show[Array[(Int, Int)]] = Show.show(a => a.mkString("[", ",", "]"))
}
