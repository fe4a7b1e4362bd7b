/*
 * Names the plugin ids this code relies on, and wraps Gradle's plugin lookups so the plugin can
 * require java-platform up front or defer work until a plugin appears.
 */
package com.ixvario

import org.gradle.api.Project

enum class Plugin(val id: String) { MavenPublish("maven-publish"), Signing("signing"), JavaPlatform("java-platform") }

fun Project.checkPlatformPlugin() = check(plugins.hasPlugin(Plugin.JavaPlatform.id)) {
    "Apply the '${Plugin.JavaPlatform.id}' plugin before this one."
}

/**
 * Gradle's withId runs the action at once if the plugin is already applied, otherwise when it gets
 * applied.
 */
fun Project.withMavenPublishPlugin(action: () -> Unit) = plugins.withId(Plugin.MavenPublish.id) { action() }

fun Project.withJavaPlatformPlugin(action: () -> Unit) = plugins.withId(Plugin.JavaPlatform.id) { action() }
