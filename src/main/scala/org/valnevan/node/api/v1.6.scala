package org.valnevan.node.api

import cats.Show
import cats.derived.*
import cats.kernel.Eq

/**
 * Every case class here derives Eq and Show through cats.derived, so a given Eq and Show for
 * ByteArray must be in scope or compilation fails.
 */
object v1 {

  case class Verdict(
                      target: ByteArray,
                      age: Int,
                      votes: List[Judgement]
                    ) derives Eq, Show

  case class Judgement(
                        vote: Boolean,
                        index: Int,
                        signature: ByteArray
                      ) derives Eq, Show

  case class PublicKeyValidator(
                                 bandersnatch: ByteArray,
                                 ed25519: ByteArray,
                                 bls: ByteArray,
                                 metadata: ByteArray
                               ) derives Eq, Show

  case class Chi(
                  chi_m: Int,
                  chi_a: List[Int],
                  chi_v: Int,
                  chi_g: Map[Int, Int]
                ) derives Eq, Show

  /**
   * Unlike the Map in Chi.chi_g, always_acc is a list of pairs, so derived Eq treats a different
   * order or a repeated pair as unequal.
   */
  case class Privileges(
                         bless: Int,
                         assign: List[Int],
                         designate: Int,
                         always_acc: List[(Int, Int)]
                       ) derives Eq, Show

  case class DisputeExtrinsic(
                               good: List[ByteArray],
                               bad: List[ByteArray],
                               wonky: List[ByteArray],
                               offenders: List[ByteArray]
                             ) derives Eq, Show

}
