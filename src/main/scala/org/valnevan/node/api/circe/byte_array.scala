/*
 * Encodes ByteArray as a 0x-prefixed hex JSON string and decodes such strings back.
 */
package org.valnevan.node.api.circe

import io.circe._
import org.valnevan.node.api.ByteArray

import scala.util.Try

object byte_array extends ByteArrayExtensions

trait ByteArrayExtensions {
  given byteArrayEncoder: Encoder[ByteArray] with {
    def apply(a: ByteArray): Json = Encoder.encodeString(a.toString)
  }

  given byteArrayDecoder: Decoder[ByteArray] with {
    def apply(c: HCursor): Decoder.Result[ByteArray] =
      c.as[String].flatMap { str =>
        // Any parse exception, e.g. odd-length input like "0xabc", becomes a DecodingFailure
        // carrying the cursor history.
        Try(ByteArray(str)).toEither.left.map(err =>
          DecodingFailure(s"Invalid hex string: $err", c.history))
      }
  }
}
