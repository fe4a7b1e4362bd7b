/*
 * Copies settings from a named PublishExtension into Gradle's publishing and signing models. Each
 * configurer holds the project and extension name, and its configure call only registers an
 * afterEvaluate hook, so the extension is read once the build script has filled it. The cast in
 * afterExtensionSet throws if that name belongs to anything other than a PublishExtension.
 */
package com.ixvario.publishing.configurer

import com.ixvario.publishing.extension.PublishExtension
import org.gradle.api.Project
import org.gradle.api.publish.PublishingExtension
import org.gradle.api.publish.maven.MavenPublication
import org.gradle.plugins.signing.SigningExtension

// Reads the extension once the build script has set it.
private fun Project.afterExtensionSet(extensionName: String, action: PublishExtension.() -> Unit) =
    afterEvaluate { (extensions.getByName(extensionName) as PublishExtension).action() }

class CoordinatesDataConfigurer(private val project: Project, private val extensionName: String) {

    fun configure(publication: MavenPublication) = project.afterExtensionSet(extensionName) {
        // An unset property leaves the publication's existing value alone; with only version set,
        // for example, groupId and artifactId stay as they were.
        groupId.orNull?.let { publication.groupId = it }
        artifactId.orNull?.let { publication.artifactId = it }
        version.orNull?.let { publication.version = it }
    }
}

class PomDataConfigurer(private val project: Project, private val extensionName: String) {

    fun configure(publication: MavenPublication) = project.afterExtensionSet(extensionName) {
        // Recorded pom blocks run in the order the build script added them.
        pomActions.forEach(publication::pom)
    }
}

class RepositoryDataConfigurer(private val project: Project, private val extensionName: String) {

    fun configure(publishing: PublishingExtension) = project.afterExtensionSet(extensionName) {
        // Each recorded action creates a separate Maven repository.
        repositoryActions.forEach(publishing.repositories::maven)
    }
}

class SigningDataConfigurer(private val project: Project, private val extensionName: String) {

    fun configure(signing: SigningExtension) = project.afterExtensionSet(extensionName) {
        // Signing is set up only when a key is given; the password may stay null.
        signingKey.orNull?.let {
            signing.useInMemoryPgpKeys(it, signingPassword.orNull)
            // Signs every publication in the project, which yields one sign task per publication.
            signing.sign(project.extensions.getByType(PublishingExtension::class.java).publications)
        }
    }
}
