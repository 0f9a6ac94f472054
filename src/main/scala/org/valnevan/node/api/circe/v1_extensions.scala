/*
 * Exposes everything V1CirceExtensions defines as one object, importable through v1_extensions._.
 */
package org.valnevan.node.api.circe

object v1_extensions extends V1CirceExtensions {}
