// Data types of the node's API: blocks, assurances, refine contexts, culprits, disputes and epoch marks.
package org.valnevan.node.api

import cats.Eq
import cats.Show
import cats.derived.*

/**
 * Every type here derives Eq and Show structurally, so each field type, ByteArray included, needs
 * its own Eq and Show instance in scope; a field without one stops derivation from compiling.
 * Each case class derives Eq and Show, so any field added to these types needs Eq and Show
 * instances for its type, or derivation fails at compile time.
 * Every case class here derives Eq and Show through cats.derived, so a given Eq and Show for
 * ByteArray must be in scope or compilation fails.
 * Each derived Eq and Show needs instances for every field type, ByteArray included.
 */
//noinspection TypeAnnotation
object v1 {
  /**
   * Deriving Eq and Show needs instances for every field type, so Header and Extrinsic must
   * provide both or this won't compile.
   */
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

  /**
   * Derived equality compares lists element by element in order, so reordered verdicts are
   * unequal.
   */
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
   * likewise. The optional marks derive through Option, so EpochMark and TicketBody each need
   * their own Eq and Show instances.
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

  /**
   * length and exports_count are Int, so values above Int.MaxValue cannot be represented.
   */
  case class WorkPackageSpec(
      hash: ByteArray, // work-package hash
      length: Int, // work-bundle length
      erasure_root: ByteArray, // erasure-root
      exports_root: ByteArray, // segment-tree-root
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

  /**
   * Derived Eq and Show need Eq and Show instances for RefineContext, WorkResult and ByteArray in
   * scope, or this will not compile.
   */
  case class WorkReport(
      package_spec: WorkPackageSpec, // work-package specification
      context: RefineContext, // Refinement context
      core_index: Int, // Core index
      authorizer_hash: ByteArray, // Authorizer hash
      auth_gas_used: Int, // Authorizer Gas used of validating an authorizer
      auth_output: ByteArray, // Authorizer trace
      segment_root_lookup: List[SegmentRootLookup],
      results: List[WorkResult] // Results
  ) derives Eq,
        Show

  /**
   * Outcome of executing a work item; `Ok` carries the output blob, the other cases are error kinds.
   * Only Ok carries a payload. Derived Eq compares the case first and then, for Ok, the bytes. The
   * other cases are singletons, so any two values of the same case are equal.
   */
  enum WorkExecResult derives Eq, Show:
    /**
     * Under derived Eq, two Ok values are equal only when their blobs are equal.
     */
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

  /**
   * Derived Eq and Show need instances for every field, so this relies on those derived for
   * WorkExecResult and RefineLoad and on ByteArray instances in scope.
   */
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
   * Unlike the Map in Chi.chi_g, always_acc is a list of pairs, so derived Eq treats a different
   * order or a repeated pair as unequal.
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
   * Derived Eq treats None and Some(Nil) as unequal for keys and tickets.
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
   * Fields are optional, so an absent section differs from an empty list under the derived Eq.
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
   * Peaks are optional per slot, so None marks an empty slot without shifting later positions.
   */
  case class MerkleMountainRange(
      peaks: List[Option[ByteArray]] // Hash
  ) derives Eq, Show

  case class ReportedWorkPackage(
      hash: ByteArray,        // Hash
      exports_root: ByteArray // Hash
  ) derives Eq,
        Show

  case class BlockDetails(
      header_hash: ByteArray, // Hash
      beefy_root: ByteArray,  // Hash
      state_root: ByteArray,  // Hash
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
   * Equality compares the map's key-value entries, so insertion order never changes the result.
   */
  case class AccumulationCommitment(value: Map[Int, ByteArray]) derives Eq, Show

  /**
   * Equality and Show cover every field in declaration order. Lists such as rho are compared
   * element by element, so position matters, and a None slot still counts toward length.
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

  /**
   * Each counter is a 32-bit signed Int.
   */
  case class ValidatorStatistic(
      blocks: Int,
      tickets: Int,
      pre_images: Int,
      pre_images_size: Int,
      guarantees: Int,
      assurances: Int
  ) derives Eq, Show

  /**
   * Derived Eq needs all eight counters to match for two cores to be equal.
   */
  case class CoreStatistic(
      gas_used: Int,
      imports: Int,         // i:  Number of segments imported from DA made.
      extrinsic_count: Int, // x:  Number of extrinsics used by Guarantees.
      extrinsic_size: Int,  // z:  Total size of extrinsics used by Guarantees.
      exports: Int,         // e:  Number of segments exported into DA made.
      bundle_size: Int,     // b:  Work-package bundle size that was guaranteed.
      da_load: Int,         // d:  bytes*gas the guaranteeing validators paid to import/verify/audit.
      popularity: Int       // p:  Number of validators which formed super-majority for assurance.
  ) derives Eq, Show

  /**
   * services is a List of entries rather than a Map, so the same id may appear twice, and
   * reordering the entries changes equality.
   * Derived Eq compares each list element by element in order, so the same entries in another
   * order, or lists of different length, make two values unequal.
   */
  case class ValidatorStatistics(
      vals_current: List[ValidatorStatistic],
      vals_last: List[ValidatorStatistic],
      cores: List[CoreStatistic],
      services: List[ServicesStatisticsMapEntry]
  ) derives Eq,
        Show

  /**
   * Nothing here keeps id unique, so a list of these may hold the same id twice.
   */
  case class ServicesStatisticsMapEntry(id: Int, record: ServiceActivityRecord) derives Eq, Show

  case class ServiceActivityRecord(
      provided_count: Int,
      provided_size: Int,
      refinement_count: Int,         // r.0: Number of work-items refined.
      refinement_gas_used: Int,      // r.1: Total gas used by Refine Logic.
      imports: Int,                  // i:   Number of segments imported from the DA made by Refine Logic.
      extrinsic_count: Int,          // x.0: Number of extrinsics used by Refine Logic.
      extrinsic_size: Int,           // x.1: Total size of extrinsics used by Refine Logic.
      exports: Int,                  // e:   Number of segments exported into the DA made by Refine Logic.
      accumulate_count: Int,         // a.0: Number of Accumulate Items accumulated.
      accumulate_gas_used: Int,      // a.1: Total gas used by Accumulate Logic.
      on_transfers_count: Int,       // t.0: Number of Transfers processed by Accumulate Logic.
      on_transfers_gas_used: Int     // t.1: Total gas used by OnTransfers Logic.
  ) derives Eq, Show

  /**
   * Two specs are equal only when tree_root and index both match.
   */
  case class ImportSpec(
      /// The hash of the root of an arbitrary Merke tree with an arbitrary segment size.
      tree_root: ByteArray,
      /// An index into the tree.
      index: Int
  ) derives Eq,
        Show

  case class ExtrinsicSpec(
      /// A blake hash of an arbitrary blob.
      hash: ByteArray,
      /// The length of the aforementioned blob.
      len: Int
  ) derives Eq,
        Show

  /**
   * The derived Eq compares import_segments and extrinsic as ordered lists, so the same entries in
   * a different order make two items unequal.
   */
  case class WorkItem(
      /// A identifier of the service to which this item belongs.
      service: Int,
      code_hash: ByteArray,
      /// The gas limit with which to invoke the service's refine entry-point.
      refine_gas_limit: Int,
      /// The gas limit with which to invoke the service's accumulate entry-point.
      accumulate_gas_limit: Int,
      /// The number of segments to be exported by this work item.
      export_count: Int,
      /// A opaque blob.
      payload: ByteArray,
      /// Imported segments.
      import_segments: List[ImportSpec],
      /// Xt's extrinsic data.
      extrinsic: List[ExtrinsicSpec]
  ) derives Eq,
        Show

  /// The authorization token and configuation which may be used by a work package
  /// to be authorized for refinement.
  case class Authorizer(
      code_hash: ByteArray,
      params: ByteArray
  ) derives Eq,
        Show

  /**
   * Deriving Eq and Show needs instances for RefineContext and each nested type, so any new field
   * type must be given both.
   */
  case class WorkPackage(
      /// A service index whose code is responsible for providing authorization.
      auth_code_host: Int,
      /// Authorization code hash.
      auth_code_hash: ByteArray,
      /// Context for refinement.
      context: RefineContext,
      /// An authorization token.
      authorization: ByteArray,
      /// A configuration blob specific to the authorizer and useful for the authorizer's execution.
      authorizer_config: ByteArray,
      /// A sequence of work items.
      items: List[WorkItem]
  ) derives Eq,
        Show
}
