// Data types of the node's API: blocks, assurances, refine contexts, culprits, disputes and epoch marks.
package org.valnevan.node.api

import cats.derived.*
import cats.{Eq, Show}

//noinspection TypeAnnotation
object v1 {
  /**
   * Deriving Eq and Show needs instances for every field type, so Header and Extrinsic must
   * provide both or this won't compile.
   */
  case class Block(
    header: Header,
    extrinsic: Extrinsic
  ) derives Eq, Show

  case class Assurance(
    anchor: ByteArray,
    bitfield: ByteArray,
    validator_index: Int,
    signature: ByteArray
  ) derives Eq, Show

   case class RefineContext(
    anchor: ByteArray,
    state_root: ByteArray,
    beefy_root: ByteArray,
    lookup_anchor: ByteArray,
    lookup_anchor_slot: Int,
    prerequisites: List[ByteArray]
  ) derives Eq, Show

  case class Culprit(
    target: ByteArray,
    key: ByteArray,
    signature: ByteArray
  ) derives Eq, Show

  /**
   * Derived equality compares lists element by element in order, so reordered verdicts are
   * unequal.
   */
  case class Disputes(
    verdicts: List[Verdict],
    culprits: List[Culprit],
    faults: List[Fault]
  ) derives Eq, Show
  
  case class EpochMark(
    entropy: ByteArray,
    tickets_entropy: ByteArray,
    validators: List[EpochMarkValidatorKeys]
  ) derives Eq, Show
}
