/*
 * Tests the v1 model: structural Eq and field-named Show from cats, and the one-key object
 * encoding of WorkExecResult. It also checks JSON round trips of a Block taken from the resource
 * file and of a State built by hand. report(gas) builds a WorkReport in which only gas varies, so
 * two reports differ exactly when their gas does.
 */
package org.valnevan.node.api

import cats.syntax.all.*
import io.circe.Json
import io.circe.parser.{decode, parse}
import io.circe.syntax.*
import org.valnevan.node.api.circe.v1_extensions.given
import org.valnevan.node.api.v1.*

import java.nio.file.{Files, Path}

class V1Test extends munit.FunSuite:

  /**
   * gas is the fifth WorkReport argument; every other field is a fixed one-byte hex value, so
   * equality and shown output stay predictable.
   */
  private def report(gas: Int) = WorkReport(
    WorkPackageSpec(ByteArray("01"), 1, ByteArray("02"), ByteArray("03"), 1),
    RefineContext(ByteArray("04"), ByteArray("05"), ByteArray("06"), ByteArray("07"), 2, List(ByteArray("08"))),
    0, ByteArray("09"), gas, ByteArray("0a"), List(SegmentRootLookup(ByteArray("0b"), ByteArray("0c"))),
    List(WorkResult(1, ByteArray("0d"), ByteArray("0e"), 5, ok("0f"), RefineLoad(1, 2, 3, 4, 5)))
  )

  private def ok(hex: String): WorkExecResult = WorkExecResult.Ok(ByteArray(hex))

  test("v1 values compare structurally with === and show their field names and hex") {
    assert(report(3) === report(3))
    assert(report(3) =!= report(4))
    // None and Some(Nil) are unequal, so Eq does not treat an absent list as an empty one.
    assert(GammaS(None, None) =!= GammaS(Some(Nil), None))
    // Maps compare by content, so insertion order does not matter.
    assert(Chi(1, Nil, 2, Map(1 -> 2, 3 -> 4)) === Chi(1, Nil, 2, Map(3 -> 4, 1 -> 2)))
    assert(ok("01") =!= ok("02"))
    // The ascription makes the comparison use the Eq for WorkExecResult rather than one for a
    // single case.
    assert((WorkExecResult.Panic: WorkExecResult) =!= WorkExecResult.OutOfGas)
    assert(report(3).show.contains("authorizer_hash = 0x09"), report(3).show)
    assertEquals(ok("0f").show, "Ok(ok = 0x0f)")
    // Declaring lookup as duna.Metadata lets it be compared with NoMetadata under the same Eq.
    val lookup: duna.Metadata = duna.AccountLookupMetadata(1, ByteArray("ab"), 2, List(3), 1)
    assert(lookup === duna.AccountLookupMetadata(1, ByteArray("ab"), 2, List(3), 1))
    assert(lookup =!= duna.NoMetadata)
    assert(lookup.show.contains("codeHash = 0xab"), lookup.show)
  }

  test("a Block decoded from JSON re-encodes to the same JSON") {
    val json = parse(Files.readString(Path.of("src/test/resources/state_transition.json")))
      .flatMap(_.hcursor.downField("block").as[Json]).toOption.get
    val block = json.as[Block]
    assertEquals(block.map(_.header.seal), Right(ByteArray("14")))
    // Equality of the whole Json means every decoded field is written back under the same name
    // with the same value.
    assertEquals(block.map(_.asJson), Right(json))
  }

  test("a v1.State encodes and decodes back equal") {
    val key = PublicKeyValidator(ByteArray("01"), ByteArray("02"), ByteArray("03"), ByteArray("04"))
    val statistic = ValidatorStatistic(1, 2, 3, 4, 5, 6)
    // The state mixes None and Some in optional fields, nested lists, a Vector and Maps, so the
    // round trip exercises those codecs alongside the plain fields.
    val state = State(
      alpha = List(List(ByteArray("01"))),
      varphi = Nil,
      beta = HistoryBlocks(
        Vector(BlockDetails(ByteArray("01"), ByteArray("02"), ByteArray("03"), List(ReportedWorkPackage(ByteArray("04"), ByteArray("05"))))),
        MerkleMountainRange(List(None, Some(ByteArray("06"))))
      ),
      gamma = Gamma(List(key), List(TicketBody(ByteArray("07"), 1)), GammaS(Some(List(ByteArray("08"))), None), ByteArray("09")),
      psi = DisputeExtrinsic(List(ByteArray("0a")), Nil, Nil, Nil),
      tau = 12,
      eta = List(ByteArray("0b")),
      lambda = List(key),
      kappa = Nil,
      iota = Nil,
      rho = List(None, Some(WorkReportWithTimeSlot(report(3), 9))),
      chi = Chi(1, List(2), 3, Map(4 -> 5)),
      pi = ValidatorStatistics(List(statistic), Nil, List(CoreStatistic(1, 2, 3, 4, 5, 6, 7, 8)),
        List(ServicesStatisticsMapEntry(1, ServiceActivityRecord(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12)))),
      theta = List(List(ReadyRecord(report(3), List(ByteArray("0c"))))),
      xi = List(Nil),
      theta2 = AccumulationCommitment(Map(1 -> ByteArray("0d"))),
      accounts = List(ServiceAccount(1, ServiceAccountData(
        Some(ServiceInfo(ByteArray("0e"), 100L, 1, 2, 3, 4, 5, 6, 7, 8)),
        Some(List(StorageKeyValue(ByteArray("0f"), ByteArray("10")))),
        None,
        Some(List(LookupMeta(Key(ByteArray("11"), 2), List(1, 2))))
      )))
    )
    val json = state.asJson
    assertEquals(json.hcursor.downField("tau").as[Int], Right(12))
    // exists is true only when decoding succeeds and the result equals the original under ===.
    assert(json.as[State].exists(_ === state))
  }

  test("WorkExecResult is a one-key object and rejects unknown or several keys") {
    // ok carries its bytes as a 0x string, while a case without a payload encodes as null.
    assertEquals(ok("0aff").asJson.noSpaces, """{"ok":"0x0aff"}""")
    assertEquals((WorkExecResult.Panic: WorkExecResult).asJson.noSpaces, """{"panic":null}""")
    assertEquals(decode[WorkExecResult]("""{"ok":"0x0aff"}"""), Right(ok("0aff")))
    assertEquals(decode[WorkExecResult]("""{"panic":null}"""), Right(WorkExecResult.Panic))
    // The value under a payload-free key is ignored on decode, so out_of_gas with 0 still decodes.
    assertEquals(decode[WorkExecResult]("""{"out_of_gas":0}"""), Right(WorkExecResult.OutOfGas))
    val unknown = decode[WorkExecResult]("""{"crash":null}""").swap.toOption.get
    // The failure message lists the object's keys, so both an unknown key and too many keys are
    // reported by naming them.
    assert(unknown.getMessage.contains("List(crash)"), unknown.getMessage)
    val several = decode[WorkExecResult]("""{"ok":"0x01","panic":null}""").swap.toOption.get
    assert(several.getMessage.contains("List(ok, panic)"), several.getMessage)
  }
