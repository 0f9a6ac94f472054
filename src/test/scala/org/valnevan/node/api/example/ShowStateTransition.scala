package org.valnevan.node.api.example

import cats.syntax.all.*
import io.circe.parser.decode
import org.valnevan.node.api.circe.instances.all.given
import org.valnevan.node.api.duna.StateTransition

import java.nio.file.{Files, Path}

/**
 * Example: decodes the duna state-transition JSON file named on the command line and prints it with
 * cats Show, or prints the DecodingFailure when it does not decode.
 */
object ShowStateTransition:
  def main(args: Array[String]): Unit =
    decode[StateTransition](Files.readString(Path.of(args(0)))) match
      case Right(transition) => println(transition.show)
      case Left(failure) => println(failure)
