/*
 * Immutable records describing a state transition: a pre-state and post-state around a v1 Block,
 * each state being a root plus key-value entries that carry one Metadata variant. Eq and Show are
 * derived so whole transitions can be compared and printed.
 */
package org.valnevan.node.api

import cats.Show
import cats.derived.*
import cats.kernel.Eq
import org.valnevan.node.api.v1.Block

package object duna {
  case class StateTransition(
    pre_state: State,
    block: Block,
    post_state: State
  ) derives Eq, Show

  case class State(
    state_root: ByteArray,
    keyvals: List[KeyValue]
  ) derives Eq, Show

  case class KeyValue(
    key: ByteArray,
    value: ByteArray,
    dataType: String,
    metadata: Metadata
  ) derives Eq, Show

  /**
   * Sealed, so the derived Eq and Show cover the five variants below, and values of different
   * variants are never equal.
   */
  sealed trait Metadata derives Eq, Show

  case class AccountLookupMetadata(
    serviceIndex: Long,
    codeHash: ByteArray,
    blobLength: Int,
    history: List[Int],
    historyLength: Int
  ) extends Metadata

  case class AccountPreimageMetadata(
    serviceIndex: Long,
    codeHash: ByteArray,
    length: Int
  ) extends Metadata

  case class AccountStorageMetadata(
    serviceIndex: Long,
    key: ByteArray,
    value: ByteArray
  ) extends Metadata

  case class ServiceAccountMetadata(
    serviceIndex: Long,
    codeHash: ByteArray,
    balance: Long,
    gasAccumulate: Int,
    gasOnTransfer: Int,
    bytes: Int,
    depositOffset: Int,
    items: Int,
    creationSlot: Int,
    lastAccumulationSlot: Int,
    parentService: Int
  ) extends Metadata

  /**
   * The only variant without fields, so any two uses compare equal.
   */
  case object NoMetadata extends Metadata
}
