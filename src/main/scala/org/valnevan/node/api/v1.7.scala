package org.valnevan.node.api

import cats.Show
import cats.kernel.Eq

/**
 * Each derived Eq and Show needs instances for every field type, ByteArray included.
 */
object v1 {
  import cats.derived.*

  /**
   * Derived Eq treats None and Some(Nil) as unequal for keys and tickets.
   */
  case class GammaS(keys: Option[List[ByteArray]], tickets: Option[List[TicketBody]]) derives Eq, Show

  case class Gamma(
                  gamma_k: List[PublicKeyValidator],
                  gamma_a: List[TicketBody],
                  gamma_s: GammaS,
                  gamma_z: ByteArray
  ) derives Eq, Show

  case class CoreAuthorizer(core: Int,   auth_hash: ByteArray) derives Eq, Show
  
  case class Key(
    hash: ByteArray,   
    length: Int
  )  derives Eq, Show

  case class LookupMeta(
    key: Key,
    value: List[Int] 
  )  derives Eq, Show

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
  ) derives Eq, Show
}
