package org.valnevan.node.api

import cats._
import cats.derived._

/**
 * Each case class derives Eq and Show, so any field added to these types needs Eq and Show
 * instances for its type, or derivation fails at compile time.
 */
object v1 {

  case class EpochMarkValidatorKeys(bandersnatch: ByteArray, ed25519: ByteArray) derives Eq, Show
  case class Extrinsic(tickets: List[TicketEnvelope], preimages: List[PreImageWithServiceIndex], guarantees: List[Guarantee], assurances: List[Assurance], disputes: Disputes) derives Eq, Show
  case class Fault(target: ByteArray, vote: Boolean, key: ByteArray, signature: ByteArray) derives Eq, Show
  case class Guarantee(report: WorkReport, slot: Int, signatures: List[ValidatorSignature]) derives Eq, Show
  /**
   * The optional marks derive through Option, so EpochMark and TicketBody each need their own Eq
   * and Show instances.
   */
  case class Header(
                     parent: ByteArray,
                     parent_state_root: ByteArray,
                     extrinsic_hash: ByteArray,
                     slot: Int,
                     epoch_mark: Option[EpochMark],
                     tickets_mark: Option[List[TicketBody]],
                     author_index: Int,
                     entropy_source: ByteArray,
                     offenders_mark: List[ByteArray],
                     seal: ByteArray
                   ) derives Eq, Show

}
