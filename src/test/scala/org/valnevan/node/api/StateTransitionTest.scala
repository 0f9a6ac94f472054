/*
 * Tests JSON decoding and encoding of the duna and duna2 state-transition models, using a resource
 * file and inline JSON. A keyvals entry is a four-element array whose metadata string is parsed
 * according to its dataType. Failures surface as a Left whose message, including the cursor path,
 * the tests pin down. The last test runs the example's main with Console output captured, once on
 * the resource and once on a copy with post_state removed.
 */
package org.valnevan.node.api

import cats.syntax.all.*
import io.circe.Json
import io.circe.parser.{decode, parse}
import io.circe.syntax.*
import org.valnevan.node.api.circe.instances.all.given
import org.valnevan.node.api.example.ShowStateTransition

import java.io.ByteArrayOutputStream
import java.nio.file.{Files, Path}

class StateTransitionTest extends munit.FunSuite:

  private val example = "src/test/resources/state_transition.json"

  /**
   * Fixes the key and value, so only the dataType and metadata strings vary between cases.
   */
  private def entry(dataType: String, metadata: String) =
    decode[duna.KeyValue](s"""["0x01", "0x02", "$dataType", "$metadata"]""")

  test("a duna transition decodes with the metadata of every branch") {
    val transition = decode[duna.StateTransition](Files.readString(Path.of(example))).toOption.get
    assertEquals(transition.pre_state.state_root, ByteArray("01"))
    assertEquals(transition.block.header.slot, 1)
    // Concatenating the pre and post metadata into one ordered list checks every branch, and their
    // order in the file, in a single comparison.
    assertEquals(transition.pre_state.keyvals.map(_.metadata) ++ transition.post_state.keyvals.map(_.metadata), List(
      duna.AccountPreimageMetadata(7, ByteArray("abcd"), 2),
      duna.AccountLookupMetadata(7, ByteArray("abcd"), 2, List(3, 7), 2),
      duna.AccountStorageMetadata(7, key = ByteArray("0304"), value = ByteArray("0405")),
      duna.NoMetadata,
      duna.AccountLookupMetadata(7, ByteArray("abcd"), 2, Nil, 0),
      duna.ServiceAccountMetadata(7, ByteArray("abcd"), 100, 10, 20, 30, 0, 4, 0, 0, 0)
    ))
  }

  test("a keyvals entry or State with an unknown type, off-pattern metadata, three elements or bad hex is a Left") {
    // "c9" with empty metadata decodes to NoMetadata. A known type whose metadata does not match
    // its pattern, such as "s=1" for account_preimage, is a Left.
    assertEquals(entry("c9", "").map(_.metadata), Right(duna.NoMetadata))
    assert(entry("zz", "").swap.exists(_.getMessage.contains("Unknown dataType: zz")))
    assert(entry("account_preimage", "s=1").swap.exists(_.getMessage.contains("Invalid metadata format for account_preimage")))
    val short = decode[duna.KeyValue]("""["0x01", "0x02", "c1"]""").swap.toOption.get
    assert(short.getMessage.contains("Expected exactly 4 elements per entry, got 3"), short.getMessage)
    val state = decode[duna.State]("""{"state_root": "0x01", "keyvals": [["0x01", "0x02", "c1"]]}""")
    // Inside a State, the entry's own message is replaced by "Malformed keyvals entry" and the
    // failure path points at .keyvals.
    assertEquals(state.left.map(_.toString), Left("DecodingFailure at .keyvals: Malformed keyvals entry"))
    // "0x1" has a single hex digit, so state_root fails with the even-length message.
    assertEquals(decode[duna.State]("""{"state_root": "0x1", "keyvals": []}""").left.map(_.toString), Left("DecodingFailure at .state_root: string length not even: 1"))
  }

  test("a duna State encodes its keyvals and metadata") {
    val state = duna.State(ByteArray("01"), List(duna.KeyValue(ByteArray("02"), ByteArray("03"), "c1", duna.NoMetadata)))
    val keyValue = state.asJson.hcursor.downField("keyvals").downArray
    assertEquals(state.asJson.hcursor.downField("state_root").as[String], Right("0x01"))
    assertEquals(keyValue.downField("dataType").as[String], Right("c1"))
    // NoMetadata encodes as an object keyed by its branch name, holding an empty object.
    assertEquals(keyValue.downField("metadata").as[Json], Right(Json.obj("NoMetadata" -> Json.obj())))
  }

  test("duna2 StateTransition round-trips, GenesisState is {} and StateRequest decodes") {
    // Only the block is decoded from the resource, as v1.Block, because duna2 reuses that block
    // type.
    val block = parse(Files.readString(Path.of(example))).flatMap(_.hcursor.downField("block").as[v1.Block]).toOption.get
    val state = duna2.State(ByteArray("01"), List(duna2.KeyValue(ByteArray("02"), ByteArray("03"))))
    val transition = duna2.StateTransition(state, block, state.copy(keyvals = Nil))
    assertEquals(transition.asJson.hcursor.downField("pre_state").downField("keyvals").downArray.downField("key").as[String], Right("0x02"))
    // The round trip is checked with cats ===, so it needs an Eq for duna2.StateTransition in
    // scope.
    assert(transition.asJson.as[duna2.StateTransition].exists(_ === transition))
    assertEquals(duna2.GenesisState().asJson, Json.obj())
    assertEquals(decode[duna2.StateRequest]("""{"keys":["0x01"]}"""), Right(duna2.StateRequest(List(ByteArray("01")))))
  }

  test("the example prints the decoded transition, or the failure for a file without post_state") {
    def run(path: String) =
      val out = ByteArrayOutputStream()
      // Console.withOut sends the println inside main to the buffer, and only for this call.
      Console.withOut(out)(ShowStateTransition.main(Array(path)))
      out.toString
    assert(run(example).startsWith("StateTransition(pre_state = State(state_root = 0x01"))
    val broken = Files.createTempFile("transition", ".json")
    // Removing post_state from the top-level object leaves otherwise valid JSON that lacks one
    // required field.
    val withoutPostState = parse(Files.readString(Path.of(example))).toOption.get.mapObject(_.remove("post_state"))
    Files.writeString(broken, withoutPostState.noSpaces)
    assertEquals(run(broken.toString).trim, "DecodingFailure at .post_state: Missing required field")
    Files.delete(broken)
  }
