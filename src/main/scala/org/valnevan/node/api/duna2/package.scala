/*
 * Declares immutable records for state transitions: a state holds a root and key-value pairs, a
 * transition links a pre-state and post-state through a block, and each record derives Eq and
 * Show.
 */
package org.valnevan.node.api

import cats.derived.*
import cats.{Eq, Show}
import org.valnevan.node.api.v1.*

import org.valnevan.node.api.ByteArray

package object duna2 {

  case class GenesisState() derives Eq, Show

  case class StateTransition(
       pre_state: State,
       block: Block,
       post_state: State,
     ) derives Eq, Show

  case class KeyValue(
    key: ByteArray,
    value: ByteArray,
  ) derives Eq, Show

  case class State(
     state_root: ByteArray,
     keyvals: List[KeyValue],
   ) derives Eq, Show

  case class StateRequest(
     keys: List[ByteArray],
  ) derives Eq, Show
}
