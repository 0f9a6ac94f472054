package org.valnevan.node.api.circe

package object instances {
  /**
   * Importing all._ brings every AllInstances member into scope together.
   */
  object all extends AllInstances
}
