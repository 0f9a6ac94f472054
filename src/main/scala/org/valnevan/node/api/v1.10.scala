package org.valnevan.node.api

import cats.Show
import cats.derived.*
import cats.kernel.Eq

object v1 {
    
  /**
   * Each counter is a 32-bit signed Int.
   */
  case class ValidatorStatistic(
    blocks: Int,
    tickets: Int,
    pre_images: Int,
    pre_images_size: Int,
    guarantees: Int,
    assurances: Int
  ) derives Eq, Show

    /**
     * Derived Eq needs all eight counters to match for two cores to be equal.
     */
    case class CoreStatistic(
      gas_used: Int,
      imports: Int,         // i:  Number of segments imported from DA made.
      extrinsic_count: Int, // x:  Number of extrinsics used by Guarantees.
      extrinsic_size: Int,  // z:  Total size of extrinsics used by Guarantees.
      exports: Int,         // e:  Number of segments exported into DA made.
      bundle_size: Int,     // b:  Work-package bundle size that was guaranteed.
      da_load: Int,         // d:  bytes*gas the guaranteeing validators paid to import/verify/audit.
      popularity: Int       // p:  Number of validators which formed super-majority for assurance.
    ) derives Eq, Show

  /**
   * Derived Eq compares each list element by element in order, so the same entries in another
   * order, or lists of different length, make two values unequal.
   */
  case class ValidatorStatistics(
    vals_current: List[ValidatorStatistic],
    vals_last: List[ValidatorStatistic],
    cores: List[CoreStatistic],
    services: List[ServicesStatisticsMapEntry]
  ) derives Eq, Show

  /**
   * Nothing here keeps id unique, so a list of these may hold the same id twice.
   */
  case class ServicesStatisticsMapEntry(
    id: Int,
    record: ServiceActivityRecord
  ) derives Eq, Show

  case class ServiceActivityRecord(
    provided_count: Int,
    provided_size: Int,
    refinement_count: Int,         // r.0: Number of work-items refined.
    refinement_gas_used: Int,      // r.1: Total gas used by Refine Logic.
    imports: Int,                  // i:   Number of segments imported from the DA made by Refine Logic.
    extrinsic_count: Int,          // x.0: Number of extrinsics used by Refine Logic.
    extrinsic_size: Int,           // x.1: Total size of extrinsics used by Refine Logic.
    exports: Int,                  // e:   Number of segments exported into the DA made by Refine Logic.
    accumulate_count: Int,         // a.0: Number of Accumulate Items accumulated.
    accumulate_gas_used: Int,      // a.1: Total gas used by Accumulate Logic.
    on_transfers_count: Int,       // t.0: Number of Transfers processed by Accumulate Logic.
    on_transfers_gas_used: Int     // t.1: Total gas used by OnTransfers Logic.
  ) derives Eq, Show

}
