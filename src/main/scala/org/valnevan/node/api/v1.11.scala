package org.valnevan.node.api

import cats.{Eq, Show}
import cats.derived.*

object v1:

  /**
   * Two specs are equal only when tree_root and index both match.
   */
  case class ImportSpec(
    /// The hash of the root of an arbitrary Merke tree with an arbitrary segment size.
    tree_root: ByteArray,
    /// An index into the tree.
    index: Int,
  ) derives Eq, Show

  case class ExtrinsicSpec(
    /// A blake hash of an arbitrary blob.
    hash: ByteArray,
    /// The length of the aforementioned blob.
    len: Int,
  ) derives Eq, Show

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
  ) derives Eq, Show

  /// The authorization token and configuation which may be used by a work package
  /// to be authorized for refinement.
  case class Authorizer(
    code_hash: ByteArray,
    params: ByteArray
  ) derives Eq, Show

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
  ) derives Eq, Show
