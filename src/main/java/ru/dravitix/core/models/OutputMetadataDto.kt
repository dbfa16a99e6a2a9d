/*
 * Models a serializable metadata record of application id, variant, version, artifact kind and
 * output elements, each naming an output file with its version code.
 */
package ru.dravitix.core.models

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails whenever any field is absent.
 */
@Serializable
data class OutputMetadataDto(
    val applicationId: String,
    val artifactType: ArtifactType,
    val elementType: String,
    val elements: List<Element>,
    val variantName: String,
    val version: Int
) {
    @Serializable
    data class ArtifactType(
        val kind: String,
        val type: String
    )

    @Serializable
    data class Element(
        val attributes: List<String>,
        val filters: List<String>,
        val outputFile: String,
        val type: String,
        val versionCode: Int,
        val versionName: String
    )
}
