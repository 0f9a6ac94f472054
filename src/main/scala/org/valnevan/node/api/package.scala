/*
 * Wraps raw bytes so that equality, hashing and printing follow content, and adds hex parsing,
 * cats Eq/Show instances and implicit array conversions.
 */
package org.valnevan.node

import java.util
import java.util.HexFormat

package object api:
  final case class ByteArray(bytes: Array[Byte]):
    /**
     * Arrays compare by reference, so content comparison is needed for wrappers of equal bytes to
     * match; hashCode agrees with it.
     */
    override def equals(obj: scala.Any): Boolean = obj match
      case ByteArray(other) =>
        util.Arrays.equals(bytes, other)
      case _ => false

    override def hashCode(): Int = util.Arrays.hashCode(bytes)

    /**
     * Lowercase hex: bytes 1 and -1 print as "0x01ff".
     */
    override def toString: String = "0x" + HexFormat.of().formatHex(bytes)

  /**
   * Parsing lowercases and deletes every "0x", so "0xAB" gives one byte; odd-length or non-hex
   * input throws.
   */
  object ByteArray:
    // the parsed bytes are turned into a ByteArray by the conversion below
    def apply(s: String): ByteArray = HexFormat.of().parseHex(s.toLowerCase.replace("0x", ""))

    /**
     * cats
     */
    given eqByteArray: cats.Eq[ByteArray] = cats.Eq.instance((a, b) => util.Arrays.equals(a.bytes, b.bytes))

    given byteArrayShow: cats.Show[ByteArray] = cats.Show.show(_.toString)

    given Conversion[Array[Byte], ByteArray] with
      def apply(x: Array[Byte]): ByteArray = ByteArray(x)
    given Conversion[ByteArray, Array[Byte]] with
      def apply(x: ByteArray): Array[Byte] = x.bytes
    given Conversion[List[ByteArray], List[Array[Byte]]] with
      def apply(x: List[ByteArray]): List[Array[Byte]] = x.map(_.bytes)
