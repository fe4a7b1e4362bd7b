/*
 * Holds what a build script sets in the publishing block: Gradle properties for coordinates and
 * signing, plus lists that record pom and repository actions in order so the configurers can
 * replay them after evaluation.
 */
package com.ixvario.publishing.extension

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.artifacts.repositories.MavenArtifactRepository
import org.gradle.api.provider.Property
import org.gradle.api.publish.maven.MavenPom

/** The `publishPlatform { }` block of a build script. */
abstract class PublishExtension(project: Project) {
    abstract val groupId: Property<String>
    abstract val artifactId: Property<String>
    abstract val version: Property<String>
    abstract val signingKey: Property<String>
    abstract val signingPassword: Property<String>
    val pomActions = mutableListOf<Action<in MavenPom>>()
    val repositoryActions = mutableListOf<Action<in MavenArtifactRepository>>()

    /**
     * Returns the list's add result, which is always true.
     */
    fun pom(action: Action<in MavenPom>) = pomActions.add(action)

    fun repository(action: Action<in MavenArtifactRepository>) = repositoryActions.add(action)
}
