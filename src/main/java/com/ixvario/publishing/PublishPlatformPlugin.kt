/*
 * Sets up publishing of a Gradle java-platform project as a Maven publication with signing.
 * `apply` first runs `checkPlatformPlugin`, then applies the maven-publish and signing plugins,
 * then creates or checks the `publishPlatform` extension, and only after that wires the
 * publication and signing. Coordinates, POM data, repositories and signing are each handed to a
 * separate configurer, and every configurer gets the same extension name.
 */
package com.ixvario.publishing

import com.ixvario.checkPlatformPlugin
import com.ixvario.publishing.configurer.CoordinatesDataConfigurer
import com.ixvario.publishing.configurer.PomDataConfigurer
import com.ixvario.publishing.configurer.RepositoryDataConfigurer
import com.ixvario.publishing.configurer.SigningDataConfigurer
import com.ixvario.publishing.extension.PublishExtension
import com.ixvario.withJavaPlatformPlugin
import com.ixvario.withMavenPublishPlugin
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.publish.PublishingExtension
import org.gradle.api.publish.maven.MavenPublication
import org.gradle.kotlin.dsl.configure
import org.gradle.kotlin.dsl.getByType
import org.gradle.plugins.signing.SigningExtension

class PublishPlatformPlugin : Plugin<Project> {

    override fun apply(project: Project) {
        project.checkPlatformPlugin()
        // The plugins are applied before configuring so that the `PublishingExtension` and
        // `SigningExtension` lookups later in `configure` can find their extensions.
        initRequiredPlugins(project)
        initExtension(project)
        configure(project)
    }

    private fun initRequiredPlugins(project: Project) {
        project.plugins.apply(com.ixvario.Plugin.MavenPublish.id)
        project.plugins.apply(com.ixvario.Plugin.Signing.id)
    }

    private fun initExtension(project: Project) {
        val existing = project.extensions.findByName(EXTENSION_NAME)

        if (existing == null) {
            project.extensions.create(
                EXTENSION_NAME,
                PublishExtension::class.java,
                project
            )
        } else {
            // A same-named extension of another type makes `check` throw `IllegalStateException`
            // and stops the plugin. One that is already a `PublishExtension` is reused.
            check(existing is PublishExtension) {
                "Extension '$EXTENSION_NAME' already exists " +
                        "with type ${existing::class.java.name}, " +
                        "but ${PublishExtension::class.java.name} was requested."
            }
        }
    }

    private fun configure(project: Project) {
        configurePublication(project)
        configureSigning(project)
    }

    private fun configurePublication(project: Project) {
        project.withMavenPublishPlugin {
            project.withJavaPlatformPlugin {
                val publishing: PublishingExtension = project.extensions.getByType()

                // An existing `platform` publication is left as it is and gets no coordinates or
                // POM data from here, but repositories are still configured below either way.
                if (publishing.publications.names.contains(PUBLICATION_NAME).not()) {
                    // `register` is lazy, so this block only runs when Gradle realizes the
                    // publication. `getByName` throws if there is no `javaPlatform` component at
                    // that point.
                    publishing.publications.register(PUBLICATION_NAME, MavenPublication::class.java) {
                        from(project.components.getByName(JAVA_PLATFORM_COMPONENT_NAME))
                        configureCoordinates(this, project)
                        configurePom(this, project)
                    }
                }

                configureRepositories(publishing, project)
            }
        }
    }

    private fun configureSigning(project: Project) {
        // The typed `configure` throws if no `SigningExtension` exists. Applying the signing
        // plugin in `initRequiredPlugins` is what provides it.
        project.extensions.configure<SigningExtension> {
            configureSigningExtension(this, this.project)
        }
    }

    private fun configureSigningExtension(
        signing: SigningExtension,
        project: Project
    ) {
        SigningDataConfigurer(project, EXTENSION_NAME).configure(signing)
    }

    private fun configureCoordinates(
        publication: MavenPublication,
        project: Project
    ) {
        CoordinatesDataConfigurer(project, EXTENSION_NAME).configure(publication)
    }

    private fun configureRepositories(
        publishing: PublishingExtension,
        project: Project
    ) {
        RepositoryDataConfigurer(project, EXTENSION_NAME).configure(publishing)
    }

    private fun configurePom(
        publication: MavenPublication,
        project: Project
    ) {
        PomDataConfigurer(project, EXTENSION_NAME).configure(publication)
    }

    companion object {
        /**
         * This is public so the name can be read from outside this class, and it is the name
         * passed to every configurer.
         */
        const val EXTENSION_NAME = "publishPlatform"

        private const val PUBLICATION_NAME = "platform"
        private const val JAVA_PLATFORM_COMPONENT_NAME = "javaPlatform"
    }
}
