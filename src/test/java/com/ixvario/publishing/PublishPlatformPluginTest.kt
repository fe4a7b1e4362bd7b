/*
 * Tests the publish-platform plugin on a bare ProjectBuilder project, through the example build
 * run by the command-line helper, and by firing afterEvaluate by hand so the deferred signing hook
 * runs. JUnit creates a new test instance per method, so each test gets a fresh project.
 */
package com.ixvario.publishing

import com.ixvario.publishing.extension.PublishExtension
import gradle
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File

class PublishPlatformPluginTest {

    private val project = ProjectBuilder.builder().build() as ProjectInternal

    @Test
    fun `needs java-platform first and a free extension name`() {
        val error = assertThrows<IllegalStateException> { PublishPlatformPlugin().apply(project) }
        assertTrue("java-platform" in error.message!!)
        project.plugins.apply("java-platform")
        // Taking the extension name with a plain string makes the second apply fail even though
        // java-platform is now present.
        project.extensions.add(PublishPlatformPlugin.EXTENSION_NAME, "")
        assertThrows<IllegalStateException> { PublishPlatformPlugin().apply(project) }
    }

    @Test
    fun `publishes the example's pom`(@TempDir dir: File) {
        // The build runs in a temporary directory that also names the project, so the expected pom
        // path uses that directory name as the artifact name.
        File("example/build.gradle").copyTo(File(dir, "build.gradle"))
        gradle(dir, listOf("publish"))
        val pom = File(dir, "build/repo/org/example/${dir.name}/1.0/${dir.name}-1.0.pom").readText()
        assertTrue("<name>Example</name>" in pom && "<artifactId>junit</artifactId>" in pom)
    }

    @Test
    fun `signs with a signing key`() {
        project.plugins.apply("java-platform")
        project.plugins.apply("com.ixvario.publish-platform")
        project.extensions.getByType(PublishExtension::class.java).signingKey.set("key")
        // ProjectBuilder never evaluates the project, so afterEvaluate hooks are fired here, after
        // the key is set.
        project.projectEvaluationBroadcaster.afterEvaluate(project, project.state)
        // The signing plugin names this task from the publication, so it implies a publication
        // called platform.
        assertTrue(project.tasks.findByName("signPlatformPublication") != null)
    }
}
