package org.valnevan.node.api

import cats.Show
import cats.derived.*
import cats.kernel.Eq

object v1:

  /**
   * Fields are optional, so an absent section differs from an empty list under the derived Eq.
   */
  case class ServiceAccountData(
    service: Option[ServiceInfo],
    storage: Option[List[StorageKeyValue]],
    preimages: Option[List[PreImage]],
    lookup_meta: Option[List[LookupMeta]]
  ) derives Eq, Show
  case class StorageKeyValue(key: ByteArray, value: ByteArray) derives Eq, Show

  case class ServiceAccount(
    id: Int,
    data: ServiceAccountData
  ) derives Eq, Show

  /**
   * Peaks are optional per slot, so None marks an empty slot without shifting later positions.
   */
  case class MerkleMountainRange(
    peaks: List[Option[ByteArray]] // Hash
  ) derives Eq, Show

  case class ReportedWorkPackage(
    hash: ByteArray,        // Hash
    exports_root: ByteArray // Hash
  ) derives Eq, Show

  case class BlockDetails(
    header_hash: ByteArray, // Hash
    beefy_root: ByteArray,  // Hash
    state_root: ByteArray,  // Hash
    reported: List[ReportedWorkPackage],
  ) derives Eq, Show
