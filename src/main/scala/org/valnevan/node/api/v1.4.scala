package org.valnevan.node.api

import cats._
import cats.derived._

object v1 {
  /**
   * length and exports_count are Int, so values above Int.MaxValue cannot be represented.
   */
  case class WorkPackageSpec(
    hash: ByteArray, // work-package hash
    length: Int, // work-bundle length
    erasure_root: ByteArray, // erasure-root
    exports_root: ByteArray, // segment-tree-root
    exports_count: Int
  ) derives Eq, Show

  case class PreImage(hash: ByteArray, blob: ByteArray) derives Eq, Show

  case class PreImageWithServiceIndex(requester: Int, blob: ByteArray) derives Eq, Show

  case class SegmentRootLookup(work_package_hash: ByteArray, segment_tree_root: ByteArray) derives Eq, Show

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
  ) derives Eq, Show

}
