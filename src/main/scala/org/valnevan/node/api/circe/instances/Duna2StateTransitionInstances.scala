/*
 * Supplies circe JSON encoders and decoders for the duna2 state-transition model types. Each pair
 * is derived at compile time with circe's configured derivation, so field naming and sum-type
 * encoding follow the given Configuration visible where derivation happens.
 */
package org.valnevan.node.api.circe.instances

import io.circe.derivation.{ConfiguredDecoder, ConfiguredEncoder}
import io.circe.{Decoder, Encoder}
import org.valnevan.node.api.circe.V1CirceExtensions
import org.valnevan.node.api.duna2._

trait Duna2StateTransitionInstances extends V1CirceExtensions {

  /**
   * Scala 3 initializes these given aliases lazily, so declaration order among them does not
   * matter.
   */
  given StateTransitionEncoder: Encoder[StateTransition] = ConfiguredEncoder.derived
  given StateTransitionDecoder: Decoder[StateTransition] = ConfiguredDecoder.derived

  given GenesisStateEncoder: Encoder[GenesisState] = ConfiguredEncoder.derived
  given GenesisStateDecoder: Decoder[GenesisState] = ConfiguredDecoder.derived

  given StateEncoder: Encoder[State] = ConfiguredEncoder.derived
  given StateDecoder: Decoder[State] = ConfiguredDecoder.derived

  given KeyValueEncoder: Encoder[KeyValue] = ConfiguredEncoder.derived
  given KeyValueDecoder: Decoder[KeyValue] = ConfiguredDecoder.derived

  given StateRequestEncoder: Encoder[StateRequest] = ConfiguredEncoder.derived
  given StateRequestDecoder: Decoder[StateRequest] = ConfiguredDecoder.derived
}
