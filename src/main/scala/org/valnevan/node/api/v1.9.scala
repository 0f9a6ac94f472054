package org.valnevan.node.api

object v1 {

  import cats._
  import cats.implicits._

  import org.valnevan.node.api.ByteArray

  case class HistoryBlocks(
                            history: Vector[BlockDetails],
                            mmr: MerkleMountainRange
                          ) derives Eq, Show

  /**
   * Equality compares the map's key-value entries, so insertion order never changes the result.
   */
  case class AccumulationCommitment(value: Map[Int, ByteArray] ) derives Eq, Show

  /**
   * Deriving Eq and Show here requires every field type, including Gamma, Chi and the nested
   * lists, to have both instances; a field type without them stops compilation.
   */
  case class State(
    alpha: List[List[ByteArray]], // authorizer hashes for each core
    varphi: List[List[ByteArray]],
    beta: HistoryBlocks, // recent history
    gamma: Gamma,
    psi: DisputeExtrinsic,
    tau: Int, // most recent block's timeslot
    eta: List[ByteArray], // Entropy accumulator and epochal randomness
    lambda: List[PublicKeyValidator], // validator keys and metadata which were active in the previous epoch (λ')
    kappa: List[PublicKeyValidator], // validator keys and metadata currently active (κ')
    iota: List[PublicKeyValidator], // validator keys and metadata queued for next epoch (ι')
    rho: List[Option[WorkReportWithTimeSlot]], // each entry representing a single report
    chi: Chi,
    pi: ValidatorStatistics,
    theta: List[List[ReadyRecord]],
    xi: List[List[ByteArray]], // Xi, the  accumulated work-package hash set
    theta2: AccumulationCommitment,
    accounts: List[ServiceAccount] // all service accounts on blockchain
  ) derives Eq, Show

  case class ReadyRecord(report: WorkReport, dependencies: List[ByteArray]) derives Eq, Show

  case class WorkReportWithTimeSlot(report: WorkReport, timeout: Int) derives Eq, Show
}
