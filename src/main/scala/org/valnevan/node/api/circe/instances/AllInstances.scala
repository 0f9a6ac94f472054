/*
 * Mixes both state-transition codec traits into one, exposing all their givens.
 */
package org.valnevan.node.api.circe.instances

trait AllInstances extends DunaStateTransitionInstances with Duna2StateTransitionInstances
