/*
 * Gathers ArrayInstances into one object, all, importable from the instances package object.
 */
package org.valnevan.node.api

package object instances {
  object all
    extends ArrayInstances
}
