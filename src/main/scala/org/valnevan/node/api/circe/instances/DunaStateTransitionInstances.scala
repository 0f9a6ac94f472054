/*
 * Provides circe codecs for Duna state transitions: the encoders and the transition decoder are
 * derived with the default configuration, while the state and key-value decoders are written by
 * hand. Each keyvals entry is a four-string array of key hex, value hex, data type and metadata
 * text. The hex becomes bytes, and the type and text go to parseMetadata, which picks a regex by
 * data type to build a metadata case. Parse errors are thrown and caught by a Try, becoming
 * decoding failures.
 */
package org.valnevan.node.api.circe.instances

import io.circe.derivation.{Configuration, ConfiguredDecoder, ConfiguredEncoder}
import io.circe.{Decoder, DecodingFailure, Encoder}
import org.valnevan.node.api.circe.V1CirceExtensions
import org.valnevan.node.api.duna.*

import java.util.HexFormat
import scala.util.Try

/**
 * JSON codecs for Duna state transitions.
 */
trait DunaStateTransitionInstances extends V1CirceExtensions {
  /**
   * Used through extractor patterns, which must match the whole metadata string, so any extra or
   * missing text makes parsing throw.
   */
  private val accountLookupPattern = """s=(\d+)\|h=0x([a-fA-F0-9]+) l=(\d+)\|t=\[([\d ]*)\] tlen=(\d+)""".r
  private val accountPreimagePattern = """s=(\d+)\|h=0x([a-fA-F0-9]+)\|plen=(\d+)""".r
  private val serviceAccountPattern =
    """s=(\d+)\|c=0x([a-fA-F0-9]+) b=(\d+) g=(\d+) m=(\d+) l=(\d+) i=(\d+)\|clen=\d+""".r
  private val accountStoragePattern = """s=(\d+)\|hk=0x([a-fA-F0-9]+) k=0x([a-fA-F0-9]+)""".r

  given jamtestnetStateTransitionEncoder: Encoder[StateTransition] =
    ConfiguredEncoder.derived(using Configuration.default)

  given jamtestnetStateTransitionDecoder: Decoder[StateTransition] =
    ConfiguredDecoder.derived(using Configuration.default)

  given jamtestnetStateEncoder: Encoder[State] =
    ConfiguredEncoder.derived(using Configuration.default)

  /**
   * Handles keyvals entries inline rather than through the KeyValue decoder, so a bad entry
   * reports its message with the history of the keyvals field, not of the entry.
   */
  given jamtestnetStateDecoder: Decoder[State] = { c =>
    for {
      stateRoot <- c.downField("state_root")
        .as(Decoder[String].emap(h => Try(hexToBytes(h)).toEither.left.map(_.getMessage)))
      keyvalsRaw <- c.downField("keyvals").as[List[List[String]]]
      // Decoding stops at the first entry that throws; no partial keyvals list is kept.
      keyvals <- Try(keyvalsRaw.map {
        case List(k, v, t, m) =>
          KeyValue(
            hexToBytes(k),
            hexToBytes(v),
            t,
            parseMetadata(t, m, v)
          )
        // A wrong-sized entry, bad hex or bad metadata throws; the Try turns it into a
        // DecodingFailure.
        case _ => throw new Exception("Malformed keyvals entry")
      }).toEither.left.map(e => DecodingFailure(e.getMessage, c.downField("keyvals").history))
    } yield State(stateRoot, keyvals)
  }

  given jamtestnetKeyValueEncoder: Encoder[KeyValue] =
    ConfiguredEncoder.derived(using Configuration.default)

  given jamtestnetKeyValueDecoder: Decoder[KeyValue] =
    // A list of any size other than four is rejected with the count it got; hex or metadata errors
    // come back as the thrown message.
    Decoder[List[String]].emap { list =>
      list match {
        case List(key, value, dataType, metadata) =>
          Try(
            KeyValue(
              hexToBytes(key),
              hexToBytes(value),
              dataType,
              parseMetadata(dataType, metadata, value)
            )
          ).toEither.left.map(_.getMessage)
        case _ =>
          Left(
            s"Invalid keyvals structure: Expected exactly 4 elements per entry, got ${list.size}"
          )
      }
    }

  given jamtestnetMetadataEncoder: Encoder[Metadata] =
    ConfiguredEncoder.derived(using Configuration.default)

  /**
   * Throws for a data type it does not know or for metadata that does not fit that type's pattern;
   * callers rely on a Try to catch this.
   */
  private def parseMetadata(dataType: String, metadata: String, value: String): Metadata = {
    dataType match {
      case "account_preimage" =>
        metadata match {
          case accountPreimagePattern(s, h, plen) =>
            AccountPreimageMetadata(
              serviceIndex = s.toLong,
              codeHash = hexToBytes(h),
              length = plen.toInt
            )
          case _ =>
            throw new Exception(s"Invalid metadata format for account_preimage: $metadata")
        }

      case "account_lookup" =>
        metadata match {
          case accountLookupPattern(s, h, l, t, tlen) =>
            AccountLookupMetadata(
              serviceIndex = s.toLong,
              codeHash = hexToBytes(h),
              blobLength = l.toInt,
              history = if (t.isEmpty) Nil else t.split(" ").map(_.toInt).toList,
              historyLength = tlen.toInt
            )
          case _ =>
            throw new Exception(s"Invalid metadata format for account_lookup: $metadata")
        }

      case "account_storage" =>
        metadata match {
          // The hashed-key group is matched but dropped, and the stored value is taken from the
          // entry's value hex, not from the metadata.
          case accountStoragePattern(s, _, k) =>
            AccountStorageMetadata(
              serviceIndex = s.toLong,
              key = hexToBytes(k),
              value = hexToBytes(value)
            )
          case _ =>
            throw new Exception(s"Invalid metadata format for account_storage: $metadata")
        }

      // Any data type starting with "c" gets NoMetadata and its metadata text is ignored. The
      // types matched above all start with "a", and "service_account" starts with "s", so this
      // guard catches none of them.
      case dt if dt.startsWith("c") => NoMetadata

      case "service_account" =>
        metadata match {
          // The clen number is required by the pattern but not captured.
          case serviceAccountPattern(s, c, b, g, m, l, i) =>
            // Fields not present in the metadata string default to 0
            ServiceAccountMetadata(
              serviceIndex = s.toLong,
              codeHash = hexToBytes(c),
              balance = b.toLong,
              gasAccumulate = g.toInt,
              gasOnTransfer = m.toInt,
              bytes = l.toInt,
              depositOffset = 0,
              items = i.toInt,
              creationSlot = 0,
              lastAccumulationSlot = 0,
              parentService = 0
            )
          case _ =>
            throw new Exception(s"Invalid metadata format for service_account: $metadata")
        }

      case _ =>
        throw new Exception(s"Unknown dataType: $dataType")
    }
  }

  private def hexToBytes(hex: String): Array[Byte] = {
    // Lowercases and removes every "0x", so "0x1F" and "1f" both give one byte of 31. Odd-length
    // or non-hex input throws.
    HexFormat.of().parseHex(hex.toLowerCase().replace("0x", ""))
  }
}
