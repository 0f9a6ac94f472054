/*
 * Supplies circe JSON encoders and decoders for the v1 API model, so blocks, headers, work
 * reports, service accounts and whole node state can be written to and read back from JSON. Nearly
 * every codec is derived from its type's shape under one shared Configuration. Each derived codec
 * finds the codecs for its field types among the givens in scope, including the rest of this
 * trait. WorkExecResult is the exception: its encoder and decoder are written by hand and must
 * agree on the same set of snake_case keys. Mixing the trait into an object and importing its
 * givens brings all of these codecs into scope together.
 */
package org.valnevan.node.api.circe

import io.circe.*
import io.circe.derivation.{Configuration, ConfiguredDecoder, ConfiguredEncoder}
import org.valnevan.node.api.{ByteArray, v1}

trait V1CirceExtensions extends ByteArrayExtensions:
  import io.circe.syntax.*

  /**
   * Every derivation below picks up this single anonymous Configuration, so changing it changes
   * the JSON shape of all derived types at once. The default keeps field and constructor names
   * exactly as declared in Scala, does not fill in field defaults, and wraps sum-type cases in a
   * single-key object named after the case rather than using a discriminator field.
   */
  given Configuration = Configuration.default

  /**
   * Each derived instance needs an Encoder or Decoder for every field type of its target, and
   * compilation fails if one is missing. These given aliases are initialised lazily, so a codec
   * may refer to one declared further down and the declaration order does not matter.
   */
  given blockEncoder: Encoder[v1.Block] = ConfiguredEncoder.derived
  given blockDecoder: Decoder[v1.Block] = ConfiguredDecoder.derived

  given disputesEncoder: Encoder[v1.Disputes] = ConfiguredEncoder.derived
  given disputesDecoder: Decoder[v1.Disputes] = ConfiguredDecoder.derived

  given extrinsicEncoder: Encoder[v1.Extrinsic] = ConfiguredEncoder.derived
  given extrinsicDecoder: Decoder[v1.Extrinsic] = ConfiguredDecoder.derived

  given ticketEnvelopeEncoder: Encoder[v1.TicketEnvelope] = ConfiguredEncoder.derived
  given ticketEnvelopeDecoder: Decoder[v1.TicketEnvelope] = ConfiguredDecoder.derived

  /**
   * This pair is for PreImageWithServiceIndex, while preImageEncoder and preImageDecoder further
   * down are for PreImage. The names differ only in letter case, so take care to keep them apart
   * when editing.
   */
  given preimageEncoder: Encoder[v1.PreImageWithServiceIndex] = ConfiguredEncoder.derived
  given preimageDecoder: Decoder[v1.PreImageWithServiceIndex] = ConfiguredDecoder.derived

  given guaranteeEncoder: Encoder[v1.Guarantee] = ConfiguredEncoder.derived
  given guaranteeDecoder: Decoder[v1.Guarantee] = ConfiguredDecoder.derived

  given headerEncoder: Encoder[v1.Header] = ConfiguredEncoder.derived
  given headerDecoder: Decoder[v1.Header] = ConfiguredDecoder.derived

  given epochMarkEncoder: Encoder[v1.EpochMark] = ConfiguredEncoder.derived
  given epochMarkDecoder: Decoder[v1.EpochMark] = ConfiguredDecoder.derived

  given epochMarkValidatorKeysEncoder: Encoder[v1.EpochMarkValidatorKeys] = ConfiguredEncoder.derived
  given epochMarkValidatorKeysDecoder: Decoder[v1.EpochMarkValidatorKeys] = ConfiguredDecoder.derived

  given assuranceEncoder: Encoder[v1.Assurance] = ConfiguredEncoder.derived
  given assuranceDecoder: Decoder[v1.Assurance] = ConfiguredDecoder.derived

  given verdictEncoder: Encoder[v1.Verdict] = ConfiguredEncoder.derived
  given verdictDecoder: Decoder[v1.Verdict] = ConfiguredDecoder.derived

  given culpritEncoder: Encoder[v1.Culprit] = ConfiguredEncoder.derived
  given culpritDecoder: Decoder[v1.Culprit] = ConfiguredDecoder.derived

  given faultEncoder: Encoder[v1.Fault] = ConfiguredEncoder.derived
  given faultDecoder: Decoder[v1.Fault] = ConfiguredDecoder.derived

  given segmentRootLookupEncoder: Encoder[v1.SegmentRootLookup] = ConfiguredEncoder.derived
  given segmentRootLookupDecoder: Decoder[v1.SegmentRootLookup] = ConfiguredDecoder.derived

  given refineLoadEncoder: Encoder[v1.RefineLoad] = ConfiguredEncoder.derived
  given refineLoadDecoder: Decoder[v1.RefineLoad] = ConfiguredDecoder.derived

  /**
   * Givens are resolved by type, not by name, so these instances serve WorkResult even though
   * their names say reportResult. Renaming them does not affect any call site that relies on
   * implicit lookup.
   */
  given reportResultEncoder: Encoder[v1.WorkResult] = ConfiguredEncoder.derived
  given reportResultDecoder: Decoder[v1.WorkResult] = ConfiguredDecoder.derived

  given signatureEncoder: Encoder[v1.ValidatorSignature] = ConfiguredEncoder.derived
  given signatureDecoder: Decoder[v1.ValidatorSignature] = ConfiguredDecoder.derived

  given coreAuthorizerEncoder: Encoder[v1.CoreAuthorizer] = ConfiguredEncoder.derived
  given coreAuthorizerDecoder: Decoder[v1.CoreAuthorizer] = ConfiguredDecoder.derived

  given judgementEncoder: Encoder[v1.Judgement] = ConfiguredEncoder.derived
  given judgementDecoder: Decoder[v1.Judgement] = ConfiguredDecoder.derived

  given reportedWorkPackageEncoder: Encoder[v1.ReportedWorkPackage] = ConfiguredEncoder.derived
  given reportedWorkPackageDecoder: Decoder[v1.ReportedWorkPackage] = ConfiguredDecoder.derived

  given recentBlockDetailsEncoder: Encoder[v1.BlockDetails] = ConfiguredEncoder.derived
  given recentBlockDetailsDecoder: Decoder[v1.BlockDetails] = ConfiguredDecoder.derived

  given privilegesEncoder: Encoder[v1.Privileges] = ConfiguredEncoder.derived
  given privilegesDecoder: Decoder[v1.Privileges] = ConfiguredDecoder.derived

  given mmrEncoder: Encoder[v1.MerkleMountainRange] = ConfiguredEncoder.derived
  given mmrDecoder: Decoder[v1.MerkleMountainRange] = ConfiguredDecoder.derived

  given publicKeyValidatorEncoder: Encoder[v1.PublicKeyValidator] = ConfiguredEncoder.derived
  given publicKeyValidatorDecoder: Decoder[v1.PublicKeyValidator] = ConfiguredDecoder.derived

  given ticketBodyEncoder: Encoder[v1.TicketBody] = ConfiguredEncoder.derived
  given ticketBodyDecoder: Decoder[v1.TicketBody] = ConfiguredDecoder.derived

  given workPackageSpecEncoder: Encoder[v1.WorkPackageSpec] = ConfiguredEncoder.derived
  given workPackageSpecDecoder: Decoder[v1.WorkPackageSpec] = ConfiguredDecoder.derived

  given refineContextEncoder: Encoder[v1.RefineContext] = ConfiguredEncoder.derived
  given refineContextDecoder: Decoder[v1.RefineContext] = ConfiguredDecoder.derived

  given workReportEncoder: Encoder[v1.WorkReport] = ConfiguredEncoder.derived
  given workReportDecoder: Decoder[v1.WorkReport] = ConfiguredDecoder.derived

  given workReportWithTimeSlotEncoder: Encoder[v1.WorkReportWithTimeSlot] = ConfiguredEncoder.derived
  given workReportWithTimeSlotDecoder: Decoder[v1.WorkReportWithTimeSlot] = ConfiguredDecoder.derived

  given readyRecordEncoder: Encoder[v1.ReadyRecord] = ConfiguredEncoder.derived
  given readyRecordDecoder: Decoder[v1.ReadyRecord] = ConfiguredDecoder.derived

  given gammaSEncoder: Encoder[v1.GammaS] = ConfiguredEncoder.derived
  given gammaSDecoder: Decoder[v1.GammaS] = ConfiguredDecoder.derived

  given gammaEncoder: Encoder[v1.Gamma] = ConfiguredEncoder.derived
  given gammaDecoder: Decoder[v1.Gamma] = ConfiguredDecoder.derived

  given DisputeEncoder: Encoder[v1.DisputeExtrinsic] = ConfiguredEncoder.derived
  given DisputeDecoder: Decoder[v1.DisputeExtrinsic] = ConfiguredDecoder.derived

  given chiEncoder: Encoder[v1.Chi] = ConfiguredEncoder.derived
  given chiDecoder: Decoder[v1.Chi] = ConfiguredDecoder.derived

  given validatorStatisticEncoder: Encoder[v1.ValidatorStatistic] = ConfiguredEncoder.derived
  given validatorStatisticDecoder: Decoder[v1.ValidatorStatistic] = ConfiguredDecoder.derived

  given coreStatisticEncoder: Encoder[v1.CoreStatistic] = ConfiguredEncoder.derived
  given coreStatisticDecoder: Decoder[v1.CoreStatistic] = ConfiguredDecoder.derived

  given validatorStatisticsEncoder: Encoder[v1.ValidatorStatistics] = ConfiguredEncoder.derived
  given validatorStatisticsDecoder: Decoder[v1.ValidatorStatistics] = ConfiguredDecoder.derived

  given servicesStatisticsMapEntryEncoder: Encoder[v1.ServicesStatisticsMapEntry] = ConfiguredEncoder.derived
  given servicesStatisticsMapEntryDecoder: Decoder[v1.ServicesStatisticsMapEntry] = ConfiguredDecoder.derived

  given serviceActivityRecordEncoder: Encoder[v1.ServiceActivityRecord] = ConfiguredEncoder.derived
  given serviceActivityRecordDecoder: Decoder[v1.ServiceActivityRecord] = ConfiguredDecoder.derived

  given serviceInfoEncoder: Encoder[v1.ServiceInfo] = ConfiguredEncoder.derived
  given serviceInfoDecoder: Decoder[v1.ServiceInfo] = ConfiguredDecoder.derived

  given storageKeyValueEncoder: Encoder[v1.StorageKeyValue] = ConfiguredEncoder.derived
  given storageKeyValueDecoder: Decoder[v1.StorageKeyValue] = ConfiguredDecoder.derived

  given preImageEncoder: Encoder[v1.PreImage] = ConfiguredEncoder.derived
  given preImageDecoder: Decoder[v1.PreImage] = ConfiguredDecoder.derived

  given keyEncoder: Encoder[v1.Key] = ConfiguredEncoder.derived
  given keyDecoder: Decoder[v1.Key] = ConfiguredDecoder.derived

  given lookupMetaEncoder: Encoder[v1.LookupMeta] = ConfiguredEncoder.derived
  given lookupMetaDecoder: Decoder[v1.LookupMeta] = ConfiguredDecoder.derived

  given serviceAccountDataEncoder: Encoder[v1.ServiceAccountData] = ConfiguredEncoder.derived
  given serviceAccountDataDecoder: Decoder[v1.ServiceAccountData] = ConfiguredDecoder.derived

  given serviceAccountEncoder: Encoder[v1.ServiceAccount] = ConfiguredEncoder.derived
  given serviceAccountDecoder: Decoder[v1.ServiceAccount] = ConfiguredDecoder.derived

  given historyBlocksEncoder: Encoder[v1.HistoryBlocks] = ConfiguredEncoder.derived
  given historyBlocksDecoder: Decoder[v1.HistoryBlocks] = ConfiguredDecoder.derived

  given accumulationCommitmentEncoder: Encoder[v1.AccumulationCommitment] = ConfiguredEncoder.derived
  given accumulationCommitmentDecoder: Decoder[v1.AccumulationCommitment] = ConfiguredDecoder.derived

  /**
   * State is derived like the rest, so its JSON fields are exactly its Scala field names. Decoding
   * fails as soon as a field is missing or any nested codec rejects its value.
   */
  given stateEncoder: Encoder[v1.State] = ConfiguredEncoder.derived
  given stateDecoder: Decoder[v1.State] = ConfiguredDecoder.derived

  given ImportSpecEncoder: Encoder[v1.ImportSpec] = ConfiguredEncoder.derived
  given ImportSpecDecoder: Decoder[v1.ImportSpec] = ConfiguredDecoder.derived

  given ExtrinsicSpecEncoder: Encoder[v1.ExtrinsicSpec] = ConfiguredEncoder.derived
  given ExtrinsicSpecDecoder: Decoder[v1.ExtrinsicSpec] = ConfiguredDecoder.derived

  given WorkItemEncoder: Encoder[v1.WorkItem] = ConfiguredEncoder.derived
  given WorkItemDecoder: Decoder[v1.WorkItem] = ConfiguredDecoder.derived

  given AuthorizerEncoder: Encoder[v1.Authorizer] = ConfiguredEncoder.derived
  given AuthorizerDecoder: Decoder[v1.Authorizer] = ConfiguredDecoder.derived

  given WorkPackageEncoder: Encoder[v1.WorkPackage] = ConfiguredEncoder.derived
  given WorkPackageDecoder: Decoder[v1.WorkPackage] = ConfiguredDecoder.derived

  // Each result is a single-key object; error variants carry NaN, which circe writes as null.
  given workExecResultEncoder: Encoder[v1.WorkExecResult] with
    /**
     * The Ok case writes its bytes with whatever Encoder[ByteArray] is in scope. Each error case
     * becomes an object whose only key is its snake_case name. For example, Panic encodes as an
     * object with the single key panic. If a case is added to WorkExecResult, it needs a branch
     * here and a matching key in the decoder below.
     */
    def apply(v: v1.WorkExecResult): Json = v match
      case v1.WorkExecResult.Ok(bytes) => Map("ok" -> bytes.asJson).asJson
      case v1.WorkExecResult.OutOfGas => Map("out_of_gas" -> Double.NaN).asJson
      case v1.WorkExecResult.Panic => Map("panic" -> Double.NaN).asJson
      case v1.WorkExecResult.BadCode => Map("bad_code" -> Double.NaN).asJson
      case v1.WorkExecResult.CodeOversize => Map("code_oversize" -> Double.NaN).asJson
      case v1.WorkExecResult.InvalidNumberExports => Map("invalid_number_exports" -> Double.NaN).asJson
      case v1.WorkExecResult.SizeRefinementOutputOversize => Map("size_refinement_output_oversize" -> Double.NaN).asJson

  /**
   * keys is empty when the cursor is not on a JSON object, so toList.flatten yields Nil and the
   * input falls through to the failure case. An object yields its key names in order, and only an
   * object with exactly one recognised key can decode.
   */
  given workExecResultDecoder: Decoder[v1.WorkExecResult] = c =>
    c.keys.toList.flatten match
      // Only the ok branch reads the value under its key. It decodes that value as a ByteArray and
      // wraps it in Ok, so a value the ByteArray decoder rejects gives that decoder's failure.
      case key :: Nil if key == "ok" => c.downField("ok").as[ByteArray].map(v1.WorkExecResult.Ok.apply)
      // The error branches never read the value under their key. An object whose only key is
      // out_of_gas decodes to OutOfGas whether that value is null, a number or anything else.
      case key :: Nil if key == "out_of_gas" => Right(v1.WorkExecResult.OutOfGas)
      case key :: Nil if key == "panic" => Right(v1.WorkExecResult.Panic)
      case key :: Nil if key == "bad_code" => Right(v1.WorkExecResult.BadCode)
      case key :: Nil if key == "code_oversize" => Right(v1.WorkExecResult.CodeOversize)
      case key :: Nil if key == "invalid_number_exports" => Right(v1.WorkExecResult.InvalidNumberExports)
      case key :: Nil if key == "size_refinement_output_oversize" => Right(v1.WorkExecResult.SizeRefinementOutputOversize)
      // This case is reached for an empty object, a non-object, several keys or one unknown key.
      // The message embeds the list that was matched. For example, an object with the keys ok and
      // panic reports List(ok, panic).
      case other => Left(DecodingFailure(DecodingFailure.Reason.CustomReason(s"[WorkExecResult] Missing required field in $other"), c))
