// Stand-in for the Gradle command line: `DIR TASK...` runs DIR/build.gradle, then each task after its dependencies.
import org.gradle.api.Task
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.testfixtures.ProjectBuilder
import java.io.File
import kotlin.system.exitProcess

fun gradle(dir: File, tasks: List<String>) {
    val project = ProjectBuilder.builder().withName(dir.name).withProjectDir(dir).build() as ProjectInternal
    project.apply(mapOf("from" to "build.gradle"))
    project.projectEvaluationBroadcaster.afterEvaluate(project, project.state)
    val done = mutableSetOf<Task>()
    fun run(task: Task) {
        if (done.add(task)) {
            task.taskDependencies.getDependencies(task).forEach(::run)
            println("> Task ${task.path}")
            // Runs each action directly, unlike Gradle, which also skips up-to-date tasks and
            // those whose onlyIf is false.
            task.actions.forEach { it.execute(task) }
        }
    }
    tasks.forEach { run(project.tasks.getByName(it)) }
}

fun main(args: Array<String>) {
    val result = runCatching { gradle(File(args[0]), args.drop(1)) }
    result.exceptionOrNull()?.printStackTrace()
    exitProcess(if (result.isSuccess) 0 else 1)
}
