package org.valnevan.node.api

import cats.Eq
import cats.Show
import cats.derived.*

/**
 * Every type here derives Eq and Show structurally, so each field type, ByteArray included, needs
 * its own Eq and Show instance in scope; a field without one stops derivation from compiling.
 */
object v1 {
  case class Block(
      header: Header,
      extrinsic: Extrinsic
  ) derives Eq,
        Show

  case class Assurance(
      anchor: ByteArray,
      bitfield: ByteArray,
      validator_index: Int,
      signature: ByteArray
  ) derives Eq,
        Show

  case class RefineContext(
      anchor: ByteArray,
      state_root: ByteArray,
      beefy_root: ByteArray,
      lookup_anchor: ByteArray,
      lookup_anchor_slot: Int,
      prerequisites: List[ByteArray]
  ) derives Eq,
        Show

  case class Culprit(
      target: ByteArray,
      key: ByteArray,
      signature: ByteArray
  ) derives Eq,
        Show

  case class Disputes(
      verdicts: List[Verdict],
      culprits: List[Culprit],
      faults: List[Fault]
  ) derives Eq,
        Show

  case class EpochMark(
      entropy: ByteArray,
      tickets_entropy: ByteArray,
      validators: List[EpochMarkValidatorKeys]
  ) derives Eq,
        Show

  case class EpochMarkValidatorKeys(bandersnatch: ByteArray, ed25519: ByteArray) derives Eq, Show

  case class Extrinsic(
      tickets: List[TicketEnvelope],
      preimages: List[PreImageWithServiceIndex],
      guarantees: List[Guarantee],
      assurances: List[Assurance],
      disputes: Disputes
  ) derives Eq,
        Show

  case class Fault(
      target: ByteArray,
      vote: Boolean,
      key: ByteArray,
      signature: ByteArray
  ) derives Eq,
        Show

  case class Guarantee(
      report: WorkReport,
      slot: Int,
      signatures: List[ValidatorSignature]
  ) derives Eq,
        Show

  /**
   * Derived Eq treats tickets_mark = None and Some(Nil) as different values, and epoch_mark
   * likewise.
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
  ) derives Eq,
        Show

  case class WorkPackageSpec(
      hash: ByteArray,
      length: Int,
      erasure_root: ByteArray,
      exports_root: ByteArray,
      exports_count: Int
  ) derives Eq,
        Show

  case class PreImage(
      hash: ByteArray,
      blob: ByteArray
  ) derives Eq,
        Show

  case class PreImageWithServiceIndex(
      requester: Int,
      blob: ByteArray
  ) derives Eq,
        Show

  case class SegmentRootLookup(
      work_package_hash: ByteArray,
      segment_tree_root: ByteArray
  ) derives Eq,
        Show

  case class WorkReport(
      package_spec: WorkPackageSpec,
      context: RefineContext,
      core_index: Int,
      authorizer_hash: ByteArray,
      auth_gas_used: Int,
      auth_output: ByteArray,
      segment_root_lookup: List[SegmentRootLookup],
      results: List[WorkResult]
  ) derives Eq,
        Show

  /**
   * Only Ok carries a payload. Derived Eq compares the case first and then, for Ok, the bytes. The
   * other cases are singletons, so any two values of the same case are equal.
   */
  enum WorkExecResult derives Eq, Show:
    case Ok(ok: ByteArray)
    case OutOfGas
    case Panic
    case BadCode
    case CodeOversize
    case InvalidNumberExports
    case SizeRefinementOutputOversize

  case class RefineLoad(
      gas_used: Int,
      imports: Int,
      extrinsic_count: Int,
      extrinsic_size: Int,
      exports: Int
  ) derives Eq,
        Show

  case class WorkResult(
      service_id: Int,
      code_hash: ByteArray,
      payload_hash: ByteArray,
      accumulate_gas: Int,
      result: WorkExecResult,
      refine_load: RefineLoad
  ) derives Eq,
        Show

  case class ValidatorSignature(
      validator_index: Int,
      signature: ByteArray
  ) derives Eq,
        Show

  case class TicketBody(
      id: ByteArray,
      attempt: Int
  ) derives Eq,
        Show

  case class TicketEnvelope(
      attempt: Int,
      signature: ByteArray
  ) derives Eq,
        Show

  case class Verdict(
      target: ByteArray,
      age: Int,
      votes: List[Judgement]
  ) derives Eq,
        Show

  case class Judgement(
      vote: Boolean,
      index: Int,
      signature: ByteArray
  ) derives Eq,
        Show

  case class PublicKeyValidator(
      bandersnatch: ByteArray,
      ed25519: ByteArray,
      bls: ByteArray,
      metadata: ByteArray
  ) derives Eq,
        Show

  /**
   * chi_g is a Map, so equality ignores entry order. Duplicate keys collapse to the last value
   * written.
   */
  case class Chi(
      chi_m: Int,
      chi_a: List[Int],
      chi_v: Int,
      chi_g: Map[Int, Int]
  ) derives Eq,
        Show

  /**
   * always_acc is a List of pairs, so unlike a Map, equality depends on order and duplicate
   * service ids are kept.
   */
  case class Privileges(
      bless: Int,
      assign: List[Int],
      designate: Int,
      always_acc: List[(Int, Int)]
  ) derives Eq,
        Show

  case class DisputeExtrinsic(
      good: List[ByteArray],
      bad: List[ByteArray],
      wonky: List[ByteArray],
      offenders: List[ByteArray]
  ) derives Eq,
        Show

  /**
   * Both fields are optional. Derived Eq and Show keep None apart from Some(Nil).
   */
  case class GammaS(
      keys: Option[List[ByteArray]],
      tickets: Option[List[TicketBody]]
  ) derives Eq,
        Show

  case class Gamma(
      gamma_k: List[PublicKeyValidator],
      gamma_a: List[TicketBody],
      gamma_s: GammaS,
      gamma_z: ByteArray
  ) derives Eq,
        Show

  case class CoreAuthorizer(
      core: Int,
      auth_hash: ByteArray
  ) derives Eq,
        Show

  case class Key(
      hash: ByteArray,
      length: Int
  ) derives Eq,
        Show

  case class LookupMeta(
      key: Key,
      value: List[Int]
  ) derives Eq,
        Show

  /**
   * balance is the only Long in the account record. The other counters are Int and hold at most
   * 2147483647.
   */
  case class ServiceInfo(
      code_hash: ByteArray,
      balance: Long,
      min_item_gas: Int,
      min_memo_gas: Int,
      bytes: Int,
      deposit_offset: Int,
      items: Int,
      creation_slot: Int,
      last_accumulation_slot: Int,
      parent_service: Int
  ) derives Eq,
        Show

  /**
   * Each part is optional on its own, so a service may carry storage without info. None and
   * Some(Nil) compare unequal.
   */
  case class ServiceAccountData(
      service: Option[ServiceInfo],
      storage: Option[List[StorageKeyValue]],
      preimages: Option[List[PreImage]],
      lookup_meta: Option[List[LookupMeta]]
  ) derives Eq,
        Show

  case class StorageKeyValue(
      key: ByteArray,
      value: ByteArray
  ) derives Eq,
        Show

  case class ServiceAccount(
      id: Int,
      data: ServiceAccountData
  ) derives Eq,
        Show

  /**
   * Empty peaks are kept as None in place, so a peak's index stays meaningful. [None, Some(h)] and
   * [Some(h)] are different ranges.
   */
  case class MerkleMountainRange(
      peaks: List[Option[ByteArray]]
  ) derives Eq, Show

  case class ReportedWorkPackage(
      hash: ByteArray,
      exports_root: ByteArray
  ) derives Eq,
        Show

  case class BlockDetails(
      header_hash: ByteArray,
      beefy_root: ByteArray,
      state_root: ByteArray,
      reported: List[ReportedWorkPackage]
  ) derives Eq,
        Show

  case class HistoryBlocks(
      history: Vector[BlockDetails],
      mmr: MerkleMountainRange
  ) derives Eq,
        Show

  /**
   * Backed by a Map, so two commitments with the same entries in a different order are equal.
   */
  case class AccumulationCommitment(value: Map[Int, ByteArray]) derives Eq, Show

  /**
   * Equality and Show cover every field in declaration order. Lists such as rho are compared
   * element by element, so position matters, and a None slot still counts toward length.
   */
  case class State(
      alpha: List[List[ByteArray]],
      varphi: List[List[ByteArray]],
      beta: HistoryBlocks,
      gamma: Gamma,
      psi: DisputeExtrinsic,
      tau: Int,
      eta: List[ByteArray],
      lambda: List[PublicKeyValidator],
      kappa: List[PublicKeyValidator],
      iota: List[PublicKeyValidator],
      rho: List[Option[WorkReportWithTimeSlot]],
      chi: Chi,
      pi: ValidatorStatistics,
      theta: List[List[ReadyRecord]],
      xi: List[List[ByteArray]],
      theta2: AccumulationCommitment,
      accounts: List[ServiceAccount]
  ) derives Eq,
        Show

  /**
   * Pairs a report with the hashes it still depends on. Equality compares the dependencies in list
   * order.
   */
  case class ReadyRecord(
    report: WorkReport,
    dependencies: List[ByteArray]
  ) derives Eq,
  Show

  case class WorkReportWithTimeSlot(
    report: WorkReport,
    timeout: Int
  ) derives Eq,
  Show

  case class ValidatorStatistic(
      blocks: Int,
      tickets: Int,
      pre_images: Int,
      pre_images_size: Int,
      guarantees: Int,
      assurances: Int
  ) derives Eq, Show

  case class CoreStatistic(
      gas_used: Int,
      imports: Int,
      extrinsic_count: Int,
      extrinsic_size: Int,
      exports: Int,
      bundle_size: Int,
      da_load: Int,
      popularity: Int
  ) derives Eq, Show

  /**
   * services is a List of entries rather than a Map, so the same id may appear twice, and
   * reordering the entries changes equality.
   */
  case class ValidatorStatistics(
      vals_current: List[ValidatorStatistic],
      vals_last: List[ValidatorStatistic],
      cores: List[CoreStatistic],
      services: List[ServicesStatisticsMapEntry]
  ) derives Eq,
        Show

  case class ServicesStatisticsMapEntry(id: Int, record: ServiceActivityRecord) derives Eq, Show

  case class ServiceActivityRecord(
      provided_count: Int,
      provided_size: Int,
      refinement_count: Int,
      refinement_gas_used: Int,
      imports: Int,
      extrinsic_count: Int,
      extrinsic_size: Int,
      exports: Int,
      accumulate_count: Int,
      accumulate_gas_used: Int,
      on_transfers_count: Int,
      on_transfers_gas_used: Int
  ) derives Eq, Show

  case class ImportSpec(
      tree_root: ByteArray,
      index: Int
  ) derives Eq,
        Show

  case class ExtrinsicSpec(
      hash: ByteArray,
      len: Int
  ) derives Eq,
        Show

  case class WorkItem(
      service: Int,
      code_hash: ByteArray,
      refine_gas_limit: Int,
      accumulate_gas_limit: Int,
      export_count: Int,
      payload: ByteArray,
      import_segments: List[ImportSpec],
      extrinsic: List[ExtrinsicSpec]
  ) derives Eq,
        Show

  case class Authorizer(
      code_hash: ByteArray,
      params: ByteArray
  ) derives Eq,
        Show

  case class WorkPackage(
      auth_code_host: Int,
      auth_code_hash: ByteArray,
      context: RefineContext,
      authorization: ByteArray,
      authorizer_config: ByteArray,
      items: List[WorkItem]
  ) derives Eq,
        Show
}
