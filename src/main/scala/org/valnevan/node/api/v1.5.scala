package org.valnevan.node.api

import cats.Show
import cats.derived.*
import cats.kernel.Eq

object v1:

  /** Outcome of executing a work item; `Ok` carries the output blob, the other cases are error kinds. */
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
  ) derives Eq, Show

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
  ) derives Eq, Show

  case class ValidatorSignature(
    validator_index: Int,
    signature: ByteArray
  ) derives Eq, Show

  case class TicketBody(
    id: ByteArray,
    attempt: Int
  ) derives Eq, Show

  case class TicketEnvelope(
    attempt: Int,
    signature: ByteArray
  ) derives Eq, Show
