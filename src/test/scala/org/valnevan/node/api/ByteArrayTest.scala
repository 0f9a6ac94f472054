/*
 * Tests the hex-backed byte wrapper and its helpers. It covers parsing with or without a 0x prefix
 * in either case, lowercase printing, equality and hashing by content, and implicit conversion to
 * and from Array[Byte]. It also covers rejection of bad hex, the cats Eq and Show instances for
 * plain arrays, and the circe codec that writes 0x strings.
 */
package org.valnevan.node.api

import cats.syntax.all.*
import io.circe.Json
import io.circe.syntax.*
import org.valnevan.node.api.circe.byte_array.given
import org.valnevan.node.api.instances.all.given

class ByteArrayTest extends munit.FunSuite:

  test("ByteArray parses hex with or without 0x in either case, prints lowercase and compares by content") {
    val parsed = ByteArray("0x0AFF")
    // "0x0AFF" yields the bytes 0x0a and 0xff, and the second reads as -1 because Byte is signed.
    assertEquals(parsed.bytes.toList, List[Byte](0x0a, -1))
    assertEquals(parsed.toString, "0x0aff")
    assertEquals(parsed.show, "0x0aff")
    val other = ByteArray("0aff")
    assertEquals(parsed, other)
    assertEquals(parsed.hashCode, other.hashCode)
    assert(parsed === other)
    assert(parsed =!= ByteArray("0x0a"))
    // The type ascriptions trigger the given conversions in both directions without any explicit
    // call.
    val converted: ByteArray = Array[Byte](1, 2)
    val back: Array[Byte] = converted
    assertEquals(converted, ByteArray("0102"))
    assertEquals(back.toList, List[Byte](1, 2))
  }

  test("ByteArray rejects odd-length and non-hex input") {
    // Three hex digits cannot fill whole bytes, so odd length fails just as non-hex does.
    intercept[IllegalArgumentException](ByteArray("0x0af"))
    intercept[IllegalArgumentException](ByteArray("zz"))
  }

  test("instances.all gives Eq and Show for arrays of bytes, ints and int pairs") {
    assert(Array[Byte](1, -1) === Array[Byte](1, -1))
    assert(Array[Byte](1) =!= Array[Byte](2))
    assertEquals(Array[Byte](1, -1).show, "0x01ff")
    assert(Array(1, 2) === Array(1, 2))
    assert(Array(1, 2) =!= Array(1))
    assertEquals(Array(1, 2).show, "[1,2]")
    assert(Array((1, 2)) === Array((1, 2)))
    assert(Array((1, 2)) =!= Array((2, 1)))
    assertEquals(Array((1, 2)).show, "[(1,2)]")
  }

  test("byte_array encodes a ByteArray as a 0x string, decodes it back and rejects non-hex") {
    assertEquals(ByteArray("0AFF").asJson, Json.fromString("0x0aff"))
    assertEquals(Json.fromString("0x0aff").as[ByteArray], Right(ByteArray("0aff")))
    // swap moves the decoding failure to the Right side, so toOption.get can extract it.
    val failure = Json.fromString("0xzz").as[ByteArray].swap.toOption.get
    assert(failure.getMessage.contains("Invalid hex string"), failure.getMessage)
  }
