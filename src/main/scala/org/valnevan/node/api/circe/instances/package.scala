/*
 * Puts AllInstances into one object, all, so `import instances.all._` brings its members into
 * scope.
 */
package org.valnevan.node.api.circe

package object instances {

  object all extends AllInstances

}
